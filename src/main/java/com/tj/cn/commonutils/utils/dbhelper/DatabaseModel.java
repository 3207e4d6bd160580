package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * 数据表模型。子类需有公有无参构造；可序列化，供 DeepClone 深拷贝。
 */
public abstract class DatabaseModel implements Serializable {

    //列名 -> 值，用于插入/更新
    public abstract ContentValues getContentValues();

    //从当前行读取（按建表的列顺序）
    public abstract void fromDdCursor(Cursor cursor);
}
