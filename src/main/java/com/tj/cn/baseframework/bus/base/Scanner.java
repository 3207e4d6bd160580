/*
 * Finds the classes under a package that carry a given annotation. getAnnotationClasses first
 * collects top-level class names from directory entries on the class path. If that finds none, it
 * falls back to the class entries in the installed APK's dex. Each name is then loaded without
 * running static initializers, and only annotated classes are kept. A class that fails to load is
 * logged and skipped, so one broken class never stops the scan.
 */
package com.tj.cn.baseframework.bus.base;

import android.content.Context;
import android.util.Log;

import com.tj.cn.commonutils.utils.BaseContext;

import java.io.File;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import dalvik.system.DexFile;

/**
 * 扫描运行时类路径中某个包下带指定注解的类
 * JVM类路径(目录)按资源查找；找不到时(Android)读取APK中所有dex的类名(minSdk 21起classesN.dex都在APK中)
 * 类只加载不初始化
 */
public class Scanner {
    private static final String TAG = "Scanner";

    public Iterable<Class<?>> getAnnotationClasses(String packageName, Class<? extends Annotation> annotation) {
        List<Class<?>> classes = new ArrayList<>();
        // The same loader is used for the resource lookup and for Class.forName, so the names it
        // finds resolve in the same class space.
        ClassLoader loader = Scanner.class.getClassLoader();
        Set<String> names = scanClassPath(packageName, loader);
        // The fallback runs only when the class-path scan finds nothing; a single class found in a
        // directory disables the dex scan.
        if (names.isEmpty()) {
            names = scanDex(packageName);
        }
        for (String name : names) {
            try {
                // initialize=false keeps static blocks from running just because a class was
                // scanned.
                Class<?> clazz = Class.forName(name, false, loader);
                if (clazz.isAnnotationPresent(annotation)) {
                    classes.add(clazz);
                }
            } catch (Throwable e) {
                Log.e(TAG, name + ":" + e.getMessage());
            }
        }
        return classes;
    }

    /**
     * 类路径中的目录
     */
    private Set<String> scanClassPath(String packageName, ClassLoader loader) {
        Set<String> names = new TreeSet<>();
        String path = packageName.replace('.', '/');
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                // Only file: URLs are walked; any other protocol, such as jar:, is passed over.
                if ("file".equals(url.getProtocol())) {
                    scanDir(new File(url.toURI()), packageName, names);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "scanClassPath:" + e.getMessage());
        }
        return names;
    }

    private void scanDir(File dir, String packageName, Set<String> names) {
        File[] files = dir.listFiles();
        // listFiles returns null for something that is not a directory or on an I/O error, which
        // ends that branch.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The package name grows by one segment per directory level: with root "a.b", the
                // file c/D.class becomes "a.b.c.D".
                scanDir(file, packageName + "." + file.getName(), names);
            } else {
                addClassName(packageName + "." + file.getName(), names);
            }
        }
    }

    /**
     * 只取顶层类，内部类/匿名类(含'$')跳过
     */
    private void addClassName(String fileName, Set<String> names) {
        // "a.b.D.class" becomes "a.b.D", while "a.b.D$1.class" is skipped.
        if (fileName.endsWith(".class") && !fileName.contains("$")) {
            names.add(fileName.substring(0, fileName.length() - ".class".length()));
        }
    }

    /**
     * APK中的类名
     */
    private Set<String> scanDex(String packageName) {
        Set<String> names = new TreeSet<>();
        Context context = BaseContext.getAppContext();
        // Without an application context there is no APK path, so an empty set is returned.
        if (context == null) {
            return names;
        }
        String path = context.getApplicationInfo().sourceDir;
        DexFile dexFile = null;
        try {
            dexFile = new DexFile(path);
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement();
                // The trailing '.' keeps a package such as "a.bc" from matching the prefix "a.b".
                if (name.startsWith(packageName + ".")) {
                    // Dex entries have no extension, so ".class" is appended to pass them through
                    // the same filter that drops '$' names.
                    addClassName(name + ".class", names);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "scanDex " + path + ":" + e.getMessage());
        } finally {
            // The dex file is closed even when enumerating its entries throws.
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }
        return names;
    }
}
