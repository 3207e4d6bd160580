/*
 * Carries one piling measurement and lets Android pass it between components as a Parcel. The
 * measurement holds machine coordinates, capture time, pile name, verticality, depth, speed,
 * centre offsets, a point number, three free-text fields and the machine id. writeToParcel and the
 * Parcel constructor move all sixteen fields in one fixed order. vertical, depth and speed are
 * floats, while the coordinates and offsets are doubles, so the types on both sides must stay
 * paired.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * <pre>
 *  "params": {
 *             "CurrentX":0.0,
 *             "CurrentY":0.0,
 *             "CurrentH":0.0,
 *             "timeStemp": "2021-10-19 03:18:31",
 *             "uuid": "10018",
 *             "pileName": "桩点名称",
 *             "vertical": 0.0,
 *             "depth": 0.0,
 *             "speed": 0.0,
 *             "offsetX": 0.0,
 *             "offsetY": 0.0,
 *             "orderNumber": "测点序号",
 *             "Freedom1":"空桩时间",
 *             "Freedom2":"备用1",
 *             "Freedom3":"备用2",
 *             "MachineId": "1905"
 *        }
 * </pre>
 */

public class ReqPilingDataBean implements Parcelable {

    //机械坐标
    private double CurrentX;
    private double CurrentY;
    private double CurrentH;

    //采集时间
    private String timeStemp;
    /**
     * The sample gives it as a numeric string such as "10018"; it is kept as text.
     */
    private String uuid;
    //桩号
    private String pileName;

    //垂直度
    private float vertical;
    //深度
    private float depth;
    //速度
    private float speed;

    //中心X坐标偏移值
    private double offsetX;

    //中心Y坐标偏移值
    private double offsetY;

    //测点序号
    private int orderNumber;
    /**
     * Per the params sample, Freedom1 holds the empty-pile time, and Freedom2 and Freedom3 are
     * spares; all three are plain strings.
     */
    private String Freedom1;
    private String Freedom2;
    private String Freedom3;

    //设备编号
    private String MachineId;


    public ReqPilingDataBean() {
    }

    /**
     * Uses the same read order as writeToParcel: three doubles, three Strings, three floats, two
     * doubles, an int, then four Strings. Each read must use the type that was written, since a
     * Parcel stores values without names; reading depth as a double instead of a float would
     * misalign every field after it.
     */
    protected ReqPilingDataBean(Parcel in) {
        CurrentX = in.readDouble();
        CurrentY = in.readDouble();
        CurrentH = in.readDouble();
        timeStemp = in.readString();
        uuid = in.readString();
        pileName = in.readString();
        vertical = in.readFloat();
        depth = in.readFloat();
        speed = in.readFloat();
        offsetX = in.readDouble();
        offsetY = in.readDouble();
        orderNumber = in.readInt();
        Freedom1 = in.readString();
        Freedom2 = in.readString();
        Freedom3 = in.readString();
        MachineId = in.readString();
    }

    /**
     * Required by Parcelable. createFromParcel rebuilds an instance through the Parcel
     * constructor, and newArray allocates an empty typed array.
     */
    public static final Creator<ReqPilingDataBean> CREATOR = new Creator<ReqPilingDataBean>() {
        @Override
        public ReqPilingDataBean createFromParcel(Parcel in) {
            return new ReqPilingDataBean(in);
        }

        @Override
        public ReqPilingDataBean[] newArray(int size) {
            return new ReqPilingDataBean[size];
        }
    };

    public double getCurrentX() {
        return CurrentX;
    }

    public void setCurrentX(double currentX) {
        CurrentX = currentX;
    }

    public double getCurrentY() {
        return CurrentY;
    }

    public void setCurrentY(double currentY) {
        CurrentY = currentY;
    }

    public double getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(double currentH) {
        CurrentH = currentH;
    }

    public String getTimeStemp() {
        return timeStemp;
    }

    public void setTimeStemp(String timeStemp) {
        this.timeStemp = timeStemp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPileName() {
        return pileName;
    }

    public void setPileName(String pileName) {
        this.pileName = pileName;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getFreedom1() {
        return Freedom1;
    }

    public void setFreedom1(String freedom1) {
        Freedom1 = freedom1;
    }

    public String getFreedom2() {
        return Freedom2;
    }

    public void setFreedom2(String freedom2) {
        Freedom2 = freedom2;
    }

    public String getFreedom3() {
        return Freedom3;
    }

    public void setFreedom3(String freedom3) {
        Freedom3 = freedom3;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Change this order only together with the Parcel constructor, keeping each write's type
        // equal to the matching read.
        dest.writeDouble(CurrentX);
        dest.writeDouble(CurrentY);
        dest.writeDouble(CurrentH);
        dest.writeString(timeStemp);
        dest.writeString(uuid);
        dest.writeString(pileName);
        dest.writeFloat(vertical);
        dest.writeFloat(depth);
        dest.writeFloat(speed);
        dest.writeDouble(offsetX);
        dest.writeDouble(offsetY);
        dest.writeInt(orderNumber);
        dest.writeString(Freedom1);
        dest.writeString(Freedom2);
        dest.writeString(Freedom3);
        dest.writeString(MachineId);
    }
}
