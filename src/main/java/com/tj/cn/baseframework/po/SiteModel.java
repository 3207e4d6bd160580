/*
 * Holds one work site row: its database name, zone and area, site code, start, end and centre
 * mileage, and the area and site ids, all as strings. getContentValues writes every field under a
 * column of the same name. fromDdCursor fills the fields back from a cursor by position, so the
 * two methods and the table layout must list the nine columns in the same order.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 工点，表SiteModel
 */
public class SiteModel extends DatabaseModel {
    private String DbName;
    private String ZoneCode;
    private String AreaName;
    private String SiteCode;
    /**
     * Mileage is kept as text, so nothing here parses it or checks its range; callers that compare
     * mileages must convert them first.
     */
    private String SiteStartMile;
    private String SiteEndMile;
    private String SiteCenterMile;
    private String AreaId;
    private String SiteId;

    public String getDbName() {
        return DbName;
    }

    public void setDbName(String dbName) {
        DbName = dbName;
    }

    public String getZoneCode() {
        return ZoneCode;
    }

    public void setZoneCode(String zoneCode) {
        ZoneCode = zoneCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        SiteCode = siteCode;
    }

    public String getSiteStartMile() {
        return SiteStartMile;
    }

    public void setSiteStartMile(String siteStartMile) {
        SiteStartMile = siteStartMile;
    }

    public String getSiteEndMile() {
        return SiteEndMile;
    }

    public void setSiteEndMile(String siteEndMile) {
        SiteEndMile = siteEndMile;
    }

    public String getSiteCenterMile() {
        return SiteCenterMile;
    }

    public void setSiteCenterMile(String siteCenterMile) {
        SiteCenterMile = siteCenterMile;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    @Override
    public ContentValues getContentValues() {
        // Every field is put even when it is null, so an insert or update writes SQL NULL to that
        // column rather than leaving the column out.
        ContentValues values = new ContentValues();
        values.put("DbName", DbName);
        values.put("ZoneCode", ZoneCode);
        values.put("AreaName", AreaName);
        values.put("SiteCode", SiteCode);
        values.put("SiteStartMile", SiteStartMile);
        values.put("SiteEndMile", SiteEndMile);
        values.put("SiteCenterMile", SiteCenterMile);
        values.put("AreaId", AreaId);
        values.put("SiteId", SiteId);
        return values;
    }

    /**
     * 按建表时的列顺序读取
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        // Indexes 0 to 8 must match DbName through SiteId in creation order; a projection in
        // another order, or with fewer than nine columns, puts values in the wrong fields or
        // throws.
        this.DbName = cursor.getString(0);
        this.ZoneCode = cursor.getString(1);
        this.AreaName = cursor.getString(2);
        this.SiteCode = cursor.getString(3);
        this.SiteStartMile = cursor.getString(4);
        this.SiteEndMile = cursor.getString(5);
        this.SiteCenterMile = cursor.getString(6);
        this.AreaId = cursor.getString(7);
        this.SiteId = cursor.getString(8);
    }
}
