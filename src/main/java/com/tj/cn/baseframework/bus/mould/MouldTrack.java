/*
 * A Parcelable track for the mould. clone copies position, heading, geodetic position and fix
 * quality from a BoardTrack. The mould's east/north/up coordinates and tilt values are then set
 * separately through setters. Parceling writes and reads all fourteen fields in one fixed order.
 */
package com.tj.cn.baseframework.bus.mould;

import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;

/**
 * 模组轨迹：板卡轨迹加上模组(钻头)的东北天坐标和倾角
 */
public class MouldTrack implements Parcelable {
    /**
     * Board coordinates and heading have only getters, so they change only through clone or
     * unparceling.
     */
    private double X1, Y1, H1;
    private double Angle;
    private double Lat1, Lng1, AltGps;
    private int GpsQualitylnd1;
    //模组东北天
    private double MouldX, MouldY, MouldH;
    //倾角与垂直度
    private float DegreeX, DegreeY, Verticality;

    /**
     * All values stay 0 until clone and the setters fill them.
     */
    public MouldTrack() {
    }

    /**
     * 复制板卡轨迹中用到的部分
     */
    public void clone(BoardTrack track) {
        X1 = track.getX1();
        Y1 = track.getY1();
        H1 = track.getH1();
        Angle = track.getAngle();
        Lat1 = track.getLat1();
        Lng1 = track.getLng1();
        AltGps = track.getAltGps();
        GpsQualitylnd1 = track.getGpsQualitylnd1();
    }

    /**
     * Must read in exactly the order writeToParcel writes: seven doubles, the int quality, three
     * mould doubles, then three floats. Any mismatch shifts every field after it.
     */
    protected MouldTrack(Parcel in) {
        X1 = in.readDouble();
        Y1 = in.readDouble();
        H1 = in.readDouble();
        Angle = in.readDouble();
        Lat1 = in.readDouble();
        Lng1 = in.readDouble();
        AltGps = in.readDouble();
        GpsQualitylnd1 = in.readInt();
        MouldX = in.readDouble();
        MouldY = in.readDouble();
        MouldH = in.readDouble();
        DegreeX = in.readFloat();
        DegreeY = in.readFloat();
        Verticality = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(X1);
        dest.writeDouble(Y1);
        dest.writeDouble(H1);
        dest.writeDouble(Angle);
        dest.writeDouble(Lat1);
        dest.writeDouble(Lng1);
        dest.writeDouble(AltGps);
        dest.writeInt(GpsQualitylnd1);
        dest.writeDouble(MouldX);
        dest.writeDouble(MouldY);
        dest.writeDouble(MouldH);
        dest.writeFloat(DegreeX);
        dest.writeFloat(DegreeY);
        dest.writeFloat(Verticality);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so 0.
        return 0;
    }

    /**
     * The static field the framework needs to rebuild tracks from a parcel, through the protected
     * constructor.
     */
    public static final Creator<MouldTrack> CREATOR = new Creator<MouldTrack>() {
        @Override
        public MouldTrack createFromParcel(Parcel in) {
            return new MouldTrack(in);
        }

        @Override
        public MouldTrack[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework then fills.
            return new MouldTrack[size];
        }
    };

    public double getX1() {
        return X1;
    }

    public double getY1() {
        return Y1;
    }

    public double getH1() {
        return H1;
    }

    public double getAngle() {
        return Angle;
    }

    public void setLat1(double lat1) {
        Lat1 = lat1;
    }

    public void setLng1(double lng1) {
        Lng1 = lng1;
    }

    public double getAltGps() {
        return AltGps;
    }

    public void setAltGps(double altGps) {
        AltGps = altGps;
    }

    public int getGpsQualitylnd1() {
        return GpsQualitylnd1;
    }

    public void setGpsQualitylnd1(int gpsQualitylnd1) {
        GpsQualitylnd1 = gpsQualitylnd1;
    }

    public double getMouldX() {
        return MouldX;
    }

    public void setMouldX(double mouldX) {
        MouldX = mouldX;
    }

    public double getMouldY() {
        return MouldY;
    }

    public void setMouldY(double mouldY) {
        MouldY = mouldY;
    }

    public double getMouldH() {
        return MouldH;
    }

    public void setMouldH(double mouldH) {
        MouldH = mouldH;
    }

    public void setDegreeX(float degreeX) {
        DegreeX = degreeX;
    }

    public void setDegreeY(float degreeY) {
        DegreeY = degreeY;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }
}
