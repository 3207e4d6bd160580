/*
 * Builds every app directory path from the external storage root plus one fixed app folder, so
 * moving that folder means changing only getDefaultPath; the other methods append a subfolder or a
 * file name to it.
 */
package com.tj.cn.commonutils;

import android.os.Environment;

/**
 * 应用在外部存储上的目录。不依赖 Context，可在静态字段初始化时调用。
 * 目录都以 "/" 结尾。
 */
public class AppEnvironment {

    /**
     * 应用根目录，SplashScreenActivity 用 mkdirs 建立
     */
    public static String getDefaultPath() {
        // Evaluated on every call, so the result follows the current external storage root;
        // nothing here creates the folder.
        return Environment.getExternalStorageDirectory().getPath() + "/deepPile/";
    }

    /**
     * Logo 目录，根目录的直接子目录（Splash 用 mkdir 建立）
     */
    public static String getLogoDir() {
        return getDefaultPath() + "Logo/";
    }

    /**
     * 日志目录就是根目录：Logger 在其下 mkdir Frame/Stream/State/Custom，LogToFile 写 Log/
     */
    public static String getLogDir() {
        return getDefaultPath();
    }

    /**
     * DB_BASE 所在目录（打开数据库时建立）
     */
    public static String getDbPath() {
        return getDefaultPath() + "DB/";
    }

    /**
     * DB_CONFIG 所在目录（打开数据库时建立）
     */
    public static String getConfigPath() {
        return getDefaultPath() + "Config/";
    }

    /**
     * 配置导入用的 Properties 文件
     */
    public static String getConfigFilePath() {
        return getConfigPath() + "config.properties";
    }
}
