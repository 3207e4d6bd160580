/*
 * Holds one Name/Value setting with its UpdateTime. It converts to ContentValues for writes and is
 * rebuilt from a cursor for reads.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 配置项，表ConfigModel(DB_CONFIG)
 */
public class ConfigModel extends DatabaseModel {
    private String Name;
    private String Value;
    private long UpdateTime;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    /**
     * UpdateTime has no getter: it leaves the object only through getContentValues and comes in
     * only through this setter or fromDdCursor.
     */
    public void setUpdateTime(long updateTime) {
        UpdateTime = updateTime;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("Name", Name);
        values.put("Value", Value);
        values.put("UpdateTime", UpdateTime);
        return values;
    }

    /**
     * 按建表时的列顺序读取
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        // Indices 0 to 2 follow the key order in getContentValues, so the cursor must return Name,
        // Value and UpdateTime in that order.
        this.Name = cursor.getString(0);
        this.Value = cursor.getString(1);
        this.UpdateTime = cursor.getLong(2);
    }
}
