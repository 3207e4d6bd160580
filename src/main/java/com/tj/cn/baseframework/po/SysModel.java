package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 登录会话，表SysModel；BaseDBHelper按字段名读写，字段名即列名，不要加其他实例字段
 */
public class SysModel extends DatabaseModel {
    private String RandomCode;
    private String UserName;
    private String BidId;
    private String BidName;
    private String SiteId;
    private String SectName;
    private String AreaId;
    private String AreaName;
    private String SiteIntervalId;
    private String TerminalId;
    private String MachineId = "0";//管理员登录时没有机械编号
    private String Category;
    private String ProductKey;
    private String DeviceName;
    private String DeviceSecret;
    private long LoginTime;
    private int State;//1 已登录
    private String ProjectId;
    private int SiteTag;
    private int PileTag;

    public String getRandomCode() {
        return RandomCode;
    }

    public void setRandomCode(String randomCode) {
        RandomCode = randomCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getBidId() {
        return BidId;
    }

    public void setBidId(String bidId) {
        BidId = bidId;
    }

    public String getBidName() {
        return BidName;
    }

    public void setBidName(String bidName) {
        BidName = bidName;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getSectName() {
        return SectName;
    }

    public void setSectName(String sectName) {
        SectName = sectName;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        TerminalId = terminalId;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getProductKey() {
        return ProductKey;
    }

    public void setProductKey(String productKey) {
        ProductKey = productKey;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceSecret() {
        return DeviceSecret;
    }

    public void setDeviceSecret(String deviceSecret) {
        DeviceSecret = deviceSecret;
    }

    public long getLoginTime() {
        return LoginTime;
    }

    public void setLoginTime(long loginTime) {
        LoginTime = loginTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public int getSiteTag() {
        return SiteTag;
    }

    public void setSiteTag(int siteTag) {
        SiteTag = siteTag;
    }

    public int getPileTag() {
        return PileTag;
    }

    public void setPileTag(int pileTag) {
        PileTag = pileTag;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("RandomCode", RandomCode);
        values.put("UserName", UserName);
        values.put("BidId", BidId);
        values.put("BidName", BidName);
        values.put("SiteId", SiteId);
        values.put("SectName", SectName);
        values.put("AreaId", AreaId);
        values.put("AreaName", AreaName);
        values.put("SiteIntervalId", SiteIntervalId);
        values.put("TerminalId", TerminalId);
        values.put("MachineId", MachineId);
        values.put("Category", Category);
        values.put("ProductKey", ProductKey);
        values.put("DeviceName", DeviceName);
        values.put("DeviceSecret", DeviceSecret);
        values.put("LoginTime", LoginTime);
        values.put("State", State);
        values.put("ProjectId", ProjectId);
        values.put("SiteTag", SiteTag);
        values.put("PileTag", PileTag);
        return values;
    }

    /**
     * 按建表时的列顺序读取
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        this.RandomCode = cursor.getString(0);
        this.UserName = cursor.getString(1);
        this.BidId = cursor.getString(2);
        this.BidName = cursor.getString(3);
        this.SiteId = cursor.getString(4);
        this.SectName = cursor.getString(5);
        this.AreaId = cursor.getString(6);
        this.AreaName = cursor.getString(7);
        this.SiteIntervalId = cursor.getString(8);
        this.TerminalId = cursor.getString(9);
        this.MachineId = cursor.getString(10);
        this.Category = cursor.getString(11);
        this.ProductKey = cursor.getString(12);
        this.DeviceName = cursor.getString(13);
        this.DeviceSecret = cursor.getString(14);
        this.LoginTime = cursor.getLong(15);
        this.State = cursor.getInt(16);
        this.ProjectId = cursor.getString(17);
        this.SiteTag = cursor.getInt(18);
        this.PileTag = cursor.getInt(19);
    }
}
