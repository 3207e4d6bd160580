/*
 * Describes one piling zone: mileage range, pile type, length limits, spacing, diameter and design
 * count, stored in the PilingZoneModel table. getContentValues writes the 15 fields under their
 * column names. fromDdCursor reads them back by position in the same order, so both methods and
 * the table layout must change together. Type separates entries that came from the network from
 * ones entered by hand.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 桩区，表PilingZoneModel；字段名与列名、服务器JSON一致
 */
public class PilingZoneModel extends DatabaseModel {
    private String SiteIntervalId;
    private String SiteId;
    /**
     * StartMile and EndMile are held as strings, unlike the double MileValue of PilePointModel, so
     * callers must parse them before comparing or doing arithmetic. Neither field has a setter.
     * Within this class they are assigned only by fromDdCursor, so an instance built with new
     * writes them as null.
     */
    private String StartMile;
    private String EndMile;
    /**
     * Length, MinLength and MaxLength are stored independently, and their setters accept any
     * float.
     */
    private float Length;
    private int PileType;
    private float MinLength;
    private float MaxLength;
    private float VSpacing;
    private float HSpacing;
    /**
     * MakeType also has no setter; an instance built with new keeps it at 0 and writes 0.
     */
    private int MakeType;
    /**
     * PileDiameter is an int, the same type as PileDiameter in PilePointModel, so values copy
     * between the two without conversion.
     */
    private int PileDiameter;
    private int DesignNum;
    private int Type;//网络下载或手动
    private String PilingZoneName;

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getStartMile() {
        return StartMile;
    }

    public String getEndMile() {
        return EndMile;
    }

    public float getLength() {
        return Length;
    }

    public void setLength(float length) {
        Length = length;
    }

    public int getPileType() {
        return PileType;
    }

    public void setPileType(int pileType) {
        PileType = pileType;
    }

    public float getMinLength() {
        return MinLength;
    }

    public void setMinLength(float minLength) {
        MinLength = minLength;
    }

    public float getMaxLength() {
        return MaxLength;
    }

    public void setMaxLength(float maxLength) {
        MaxLength = maxLength;
    }

    public float getVSpacing() {
        return VSpacing;
    }

    public void setVSpacing(float vSpacing) {
        VSpacing = vSpacing;
    }

    public float getHSpacing() {
        return HSpacing;
    }

    public void setHSpacing(float hSpacing) {
        HSpacing = hSpacing;
    }

    public int getMakeType() {
        return MakeType;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public int getDesignNum() {
        return DesignNum;
    }

    public void setDesignNum(int designNum) {
        DesignNum = designNum;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    @Override
    public ContentValues getContentValues() {
        // Keys follow the column order used by fromDdCursor, from SiteIntervalId at 0 to
        // PilingZoneName at 14; renaming or moving a key needs the same change there and in the
        // table.
        ContentValues values = new ContentValues();
        values.put("SiteIntervalId", SiteIntervalId);
        values.put("SiteId", SiteId);
        values.put("StartMile", StartMile);
        values.put("EndMile", EndMile);
        values.put("Length", Length);
        values.put("PileType", PileType);
        values.put("MinLength", MinLength);
        values.put("MaxLength", MaxLength);
        values.put("VSpacing", VSpacing);
        values.put("HSpacing", HSpacing);
        values.put("MakeType", MakeType);
        values.put("PileDiameter", PileDiameter);
        values.put("DesignNum", DesignNum);
        values.put("Type", Type);
        values.put("PilingZoneName", PilingZoneName);
        return values;
    }

    /**
     * 按建表时的列顺序读取
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        // Each index matches the position of the same field's key in getContentValues; a cursor
        // with fewer or reordered columns would shift values into the wrong fields.
        this.SiteIntervalId = cursor.getString(0);
        this.SiteId = cursor.getString(1);
        this.StartMile = cursor.getString(2);
        this.EndMile = cursor.getString(3);
        this.Length = cursor.getFloat(4);
        this.PileType = cursor.getInt(5);
        this.MinLength = cursor.getFloat(6);
        this.MaxLength = cursor.getFloat(7);
        this.VSpacing = cursor.getFloat(8);
        this.HSpacing = cursor.getFloat(9);
        this.MakeType = cursor.getInt(10);
        this.PileDiameter = cursor.getInt(11);
        this.DesignNum = cursor.getInt(12);
        this.Type = cursor.getInt(13);
        this.PilingZoneName = cursor.getString(14);
    }
}
