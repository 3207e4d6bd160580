/*
 * Carries one positioning sample: time, longitude, latitude, elevation, sensor tag, GNSS status
 * codes, delay, satellite count and course angle. It lets Android pass the sample between
 * components as a Parcel. The field names are spelled exactly like the keys of the params sample,
 * capitals included. writeToParcel and the Parcel constructor move the fields in one fixed order
 * that both must share, and nothing is checked or converted on the way.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定位消息实体类
 *
 *          <pre>
 *      "params":{
 *             "DateTime": "2022-08-10 11:09:16"，
 *            "Lon": 107.23020352，
 *            "Lat": 36.44147985，
 *            "Elevation": 404.6，
 *            "SensorAttribute": "C30443"，
 *            "GnssLocation": 3，
 *            "GnssOrienteering": 2，
 *            "GnssHigth": 2，
 *            "Differtime": 9，
 *            "SatCount": 40，
 *            "CourseAngle": 0
 *         }
 *          </pre>
 */
public class ReqLocationDataBean implements Parcelable {

    /**
     * Kept as formatted text like the sample's timestamp, not parsed into a time value.
     */
    private String DateTime;  //本地时间
    private double Lon;//  经度
    private double Lat;// 纬度
    private double Elevation;// 高程
    private String SensorAttribute;// 传感器标识
    private int GnssLocation;// 定位状态
    private int GnssOrienteering;//定向状态
    private int GnssHigth;// 高程状态
    private int Differtime;// 延时
    private int SatCount;// 卫星数量
    private double CourseAngle;//航向角


    public ReqLocationDataBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel stores no field
     * names, so adding, removing or reordering a field in one method but not the other shifts
     * every later value; for example, swapping the Lon and Lat reads would hand back the longitude
     * as latitude.
     */
    protected ReqLocationDataBean(Parcel in) {
        DateTime = in.readString();
        Lon = in.readDouble();
        Lat = in.readDouble();
        Elevation = in.readDouble();
        SensorAttribute = in.readString();
        GnssLocation = in.readInt();
        GnssOrienteering = in.readInt();
        GnssHigth = in.readInt();
        Differtime = in.readInt();
        SatCount = in.readInt();
        CourseAngle = in.readDouble();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates a typed array of nulls.
     */
    public static final Creator<ReqLocationDataBean> CREATOR = new Creator<ReqLocationDataBean>() {
        @Override
        public ReqLocationDataBean createFromParcel(Parcel in) {
            return new ReqLocationDataBean(in);
        }

        @Override
        public ReqLocationDataBean[] newArray(int size) {
            return new ReqLocationDataBean[size];
        }
    };

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public double getLon() {
        return Lon;
    }

    public void setLon(double lon) {
        Lon = lon;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getElevation() {
        return Elevation;
    }

    public void setElevation(double elevation) {
        Elevation = elevation;
    }

    public String getSensorAttribute() {
        return SensorAttribute;
    }

    public void setSensorAttribute(String sensorAttribute) {
        SensorAttribute = sensorAttribute;
    }

    public int getGnssLocation() {
        return GnssLocation;
    }

    public void setGnssLocation(int gnssLocation) {
        GnssLocation = gnssLocation;
    }

    public int getGnssOrienteering() {
        return GnssOrienteering;
    }

    public void setGnssOrienteering(int gnssOrienteering) {
        GnssOrienteering = gnssOrienteering;
    }

    public int getGnssHigth() {
        return GnssHigth;
    }

    public void setGnssHigth(int gnssHigth) {
        GnssHigth = gnssHigth;
    }

    public int getDiffertime() {
        return Differtime;
    }

    public void setDiffertime(int differtime) {
        Differtime = differtime;
    }

    public int getSatCount() {
        return SatCount;
    }

    public void setSatCount(int satCount) {
        SatCount = satCount;
    }

    public double getCourseAngle() {
        return CourseAngle;
    }

    public void setCourseAngle(double courseAngle) {
        CourseAngle = courseAngle;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor, the only content this flag marks.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: a String, three doubles, a String, five
        // ints, then a double.
        dest.writeString(DateTime);
        dest.writeDouble(Lon);
        dest.writeDouble(Lat);
        dest.writeDouble(Elevation);
        dest.writeString(SensorAttribute);
        dest.writeInt(GnssLocation);
        dest.writeInt(GnssOrienteering);
        dest.writeInt(GnssHigth);
        dest.writeInt(Differtime);
        dest.writeInt(SatCount);
        dest.writeDouble(CourseAngle);
    }
}
