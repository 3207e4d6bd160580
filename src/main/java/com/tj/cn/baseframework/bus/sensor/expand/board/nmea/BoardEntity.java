/*
 * Holds one parsed board reading: time, two GPS positions, second-GPS state, height anomaly,
 * heading, fix qualities, satellite count and speed. The fields are public, and BoardServer reads
 * them directly. It is Parcelable, so a reading can be written to and rebuilt from an Android
 * Parcel. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them, or values land in the wrong fields.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardEntity implements Parcelable {
    public long timestamp;
    public double latGps1;
    public double lngGps1;
    public double altGps1;
    public double latGps2;
    public double lngGps2;
    public double altGps2;
    /**
     * BoardServer compares this with DirectionGpsStateEnum.OPEN.getState() to decide whether the
     * second position is converted.
     */
    public int isOpenGps2;
    public double heightAnomaly;
    public double angle;
    public int GpsQuality1;
    public int GpsQuality2;
    public int numSatellites;
    public double speed;

    public BoardEntity() {

    }

    /**
     * Reads in the same sequence as writeToParcel, so a new field must go at the same position in
     * both methods.
     */
    protected BoardEntity(Parcel in) {
        timestamp = in.readLong();
        latGps1 = in.readDouble();
        lngGps1 = in.readDouble();
        altGps1 = in.readDouble();
        latGps2 = in.readDouble();
        lngGps2 = in.readDouble();
        altGps2 = in.readDouble();
        isOpenGps2 = in.readInt();
        heightAnomaly = in.readDouble();
        angle = in.readDouble();
        GpsQuality1 = in.readInt();
        GpsQuality2 = in.readInt();
        numSatellites = in.readInt();
        speed = in.readDouble();
    }

    /**
     * Parcelable needs this to rebuild entities and arrays of them from a Parcel.
     */
    public static final Creator<BoardEntity> CREATOR = new Creator<BoardEntity>() {
        @Override
        public BoardEntity createFromParcel(Parcel in) {
            return new BoardEntity(in);
        }

        @Override
        public BoardEntity[] newArray(int size) {
            return new BoardEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeDouble(latGps1);
        dest.writeDouble(lngGps1);
        dest.writeDouble(altGps1);
        dest.writeDouble(latGps2);
        dest.writeDouble(lngGps2);
        dest.writeDouble(altGps2);
        dest.writeInt(isOpenGps2);
        dest.writeDouble(heightAnomaly);
        dest.writeDouble(angle);
        dest.writeInt(GpsQuality1);
        dest.writeInt(GpsQuality2);
        dest.writeInt(numSatellites);
        dest.writeDouble(speed);
    }

    @Override
    public String toString() {
        return "BoardEntity{" +
                "timestamp=" + timestamp +
                ", latGps1=" + latGps1 +
                ", lngGps1=" + lngGps1 +
                ", altGps1=" + altGps1 +
                ", latGps2=" + latGps2 +
                ", lngGps2=" + lngGps2 +
                ", altGps2=" + altGps2 +
                ", isOpenGps2=" + isOpenGps2 +
                ", heightAnomaly=" + heightAnomaly +
                ", angle=" + angle +
                ", GpsQuality1=" + GpsQuality1 +
                ", GpsQuality2=" + GpsQuality2 +
                ", numSatellites=" + numSatellites +
                ", speed=" + speed +
                '}';
    }
}
