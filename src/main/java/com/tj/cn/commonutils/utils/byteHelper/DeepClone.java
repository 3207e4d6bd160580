/*
 * Copies an object graph by writing it to an in-memory Java serialization stream and reading it
 * back, so every reachable object is recreated.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 通过序列化深拷贝，对象须实现 Serializable
 */
public class DeepClone {

    /**
     * @return 副本（null 得 null）；不能序列化时抛 IllegalArgumentException
     */
    public static Object deepClone(Object o) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(o);
            // Closing flushes the object stream into bos before its bytes are taken; without it
            // the read side could see a truncated stream.
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return ois.readObject();
        } catch (Exception e) {
            // Any failure, such as a non-serializable member or a class that cannot be resolved on
            // read, is rethrown unchecked with the cause attached.
            throw new IllegalArgumentException("deepClone: " + e.getMessage(), e);
        }
    }
}
