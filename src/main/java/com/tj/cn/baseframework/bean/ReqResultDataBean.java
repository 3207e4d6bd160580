/*
 * Holds one record of string ids and names, lengths and depths, time values, counters, and current
 * and design coordinates with offsets. It is a mutable bean that can pass between Android
 * components as a Parcelable. Values are set and read through plain getters and setters. The
 * Parcel constructor and writeToParcel must walk the same 26 fields in the same order with
 * matching read and write types, because a Parcel stores only the value stream and no field names.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqResultDataBean implements Parcelable {

    /**
     * Required by the Parcelable contract: the platform finds this static field by name to rebuild
     * instances, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<ReqResultDataBean> CREATOR = new Parcelable.Creator<ReqResultDataBean>() {
        @Override
        public ReqResultDataBean createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes the values in the order
            // writeToParcel produced them.
            return new ReqResultDataBean(in);
        }

        @Override
        public ReqResultDataBean[] newArray(int size) {
            // Returns an array of null slots of the requested size; no instances are created here.
            return new ReqResultDataBean[size];
        }
    };
    private String uuid;
    private String pileName;
    private String pileareaId;
    private double designLength;
    private double pileDiameter;
    private String sinksTime;
    private String sinkeTime;
    /**
     * Unlike the String time fields around it, this field and liftaTime are longs, handled with
     * writeLong and readLong; changing either type means changing both the read and the write
     * call.
     */
    private long sinkaTime;
    private String liftsTime;
    private String lifteTime;
    private long liftaTime;
    private double pileDepth;
    private int processCount;
    private int machineId;
    private int row;
    private int sequence;
    private double offsetX;
    private double offsetY;
    /**
     * These six coordinate fields start with a capital letter, and their setters assign them
     * without this. because the lowercase parameter names do not shadow them.
     */
    private double CurrentX;
    private double CurrentY;
    private double CurrentH;
    private double DesignX;
    private double DesignY;
    private double DesignH;
    private double speed;
    private double vertical;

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

    public String getPileareaId() {
        return pileareaId;
    }

    public void setPileareaId(String pileareaId) {
        this.pileareaId = pileareaId;
    }

    public double getDesignLength() {
        return designLength;
    }

    public void setDesignLength(double designLength) {
        this.designLength = designLength;
    }

    public double getPileDiameter() {
        return pileDiameter;
    }

    public void setPileDiameter(double pileDiameter) {
        this.pileDiameter = pileDiameter;
    }

    public String getSinksTime() {
        return sinksTime;
    }

    public void setSinksTime(String sinksTime) {
        this.sinksTime = sinksTime;
    }

    public String getSinkeTime() {
        return sinkeTime;
    }

    public void setSinkeTime(String sinkeTime) {
        this.sinkeTime = sinkeTime;
    }

    public long getSinkaTime() {
        return sinkaTime;
    }

    public void setSinkaTime(long sinkaTime) {
        this.sinkaTime = sinkaTime;
    }

    public String getLiftsTime() {
        return liftsTime;
    }

    public void setLiftsTime(String liftsTime) {
        this.liftsTime = liftsTime;
    }

    public String getLifteTime() {
        return lifteTime;
    }

    public void setLifteTime(String lifteTime) {
        this.lifteTime = lifteTime;
    }

    public long getLiftaTime() {
        return liftaTime;
    }

    public void setLiftaTime(long liftaTime) {
        this.liftaTime = liftaTime;
    }

    public double getPileDepth() {
        return pileDepth;
    }

    public void setPileDepth(double pileDepth) {
        this.pileDepth = pileDepth;
    }

    public int getProcessCount() {
        return processCount;
    }

    public void setProcessCount(int processCount) {
        this.processCount = processCount;
    }

    public int getMachineId() {
        return machineId;
    }

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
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

    public double getDesignX() {
        return DesignX;
    }

    public void setDesignX(double designX) {
        DesignX = designX;
    }

    public double getDesignY() {
        return DesignY;
    }

    public void setDesignY(double designY) {
        DesignY = designY;
    }

    public double getDesignH() {
        return DesignH;
    }

    public void setDesignH(double designH) {
        DesignH = designH;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getVertical() {
        return vertical;
    }

    public void setVertical(double vertical) {
        this.vertical = vertical;
    }

    /**
     * Leaves every string null and every number zero, so an instance can be filled field by field
     * through the setters.
     */
    public ReqResultDataBean() {
    }

    /**
     * Reads values back in exactly the order writeToParcel writes them: three strings, two
     * doubles, two strings, a long, two strings, a long, a double, four ints, then ten doubles.
     * Adding, removing or moving one field on only one side shifts every later read onto the wrong
     * bytes.
     */
    protected ReqResultDataBean(Parcel in) {
        uuid = in.readString();
        pileName = in.readString();
        pileareaId = in.readString();
        designLength = in.readDouble();
        pileDiameter = in.readDouble();
        sinksTime = in.readString();
        sinkeTime = in.readString();
        sinkaTime = in.readLong();
        liftsTime = in.readString();
        lifteTime = in.readString();
        liftaTime = in.readLong();
        pileDepth = in.readDouble();
        processCount = in.readInt();
        machineId = in.readInt();
        row = in.readInt();
        sequence = in.readInt();
        offsetX = in.readDouble();
        offsetY = in.readDouble();
        CurrentX = in.readDouble();
        CurrentY = in.readDouble();
        CurrentH = in.readDouble();
        DesignX = in.readDouble();
        DesignY = in.readDouble();
        DesignH = in.readDouble();
        speed = in.readDouble();
        vertical = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(pileName);
        dest.writeString(pileareaId);
        dest.writeDouble(designLength);
        dest.writeDouble(pileDiameter);
        dest.writeString(sinksTime);
        dest.writeString(sinkeTime);
        dest.writeLong(sinkaTime);
        dest.writeString(liftsTime);
        dest.writeString(lifteTime);
        dest.writeLong(liftaTime);
        dest.writeDouble(pileDepth);
        dest.writeInt(processCount);
        dest.writeInt(machineId);
        dest.writeInt(row);
        dest.writeInt(sequence);
        dest.writeDouble(offsetX);
        dest.writeDouble(offsetY);
        dest.writeDouble(CurrentX);
        dest.writeDouble(CurrentY);
        dest.writeDouble(CurrentH);
        dest.writeDouble(DesignX);
        dest.writeDouble(DesignY);
        dest.writeDouble(DesignH);
        dest.writeDouble(speed);
        dest.writeDouble(vertical);
    }

    @Override
    public int describeContents() {
        // Zero tells the platform that the parcelled data holds no file descriptors; every field
        // here is a string or a number.
        return 0;
    }
}
