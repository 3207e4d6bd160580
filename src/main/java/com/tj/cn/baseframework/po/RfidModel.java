/*
 * Carries one RFID tag key and its order number between code and a database row through the
 * DatabaseModel write and read hooks.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * RFID标签与序号，表RfidModel(DB_CONFIG)
 */
public class RfidModel extends DatabaseModel {
    private String RfidKey;
    private int RfidOrder;

    public String getRfidKey() {
        return RfidKey;
    }

    public void setRfidKey(String rfidKey) {
        RfidKey = rfidKey;
    }

    public int getRfidOrder() {
        return RfidOrder;
    }

    public void setRfidOrder(int rfidOrder) {
        RfidOrder = rfidOrder;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("RfidKey", RfidKey);
        values.put("RfidOrder", RfidOrder);
        return values;
    }

    /**
     * 按建表时的列顺序读取
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        // Columns are read by index, not by name, so a query must select RfidKey first and
        // RfidOrder second; any other column order would put the values in the wrong fields or
        // fail the read.
        this.RfidKey = cursor.getString(0);
        this.RfidOrder = cursor.getInt(1);
    }
}
