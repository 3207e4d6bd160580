/*
 * Carries one designed pile point: design and actual coordinates, lengths, and grid and zone
 * identifiers. The same 26 fields move three ways. getContentValues sends them to the database,
 * fromDdCursor reads them back from a cursor by column position, and writeToParcel together with
 * the Parcel constructor (used by CREATOR) moves them between Android components. All three paths
 * share one field order, so adding, removing or reordering a field means changing all of them and
 * the table together. clone gives a field-by-field copy for callers that edit a point without
 * touching the original.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 桩点(设计桩位)，表PilePointModel；字段名与列名、服务器JSON一致
 */
public class PilePointModel extends DatabaseModel implements Parcelable, Cloneable {
    /**
     * Coordinates and MileValue are double, while heights and lengths are float. Each conversion
     * below uses the matching put, cursor getter and Parcel call for that type, so changing a
     * field's type means changing all of them.
     */
    private String UUID;
    private String PileName;//桩号
    private double DesignX;//设计坐标
    private double DesignY;
    private float DesignH;
    private float DesignLength;//设计桩长
    /**
     * IsFinish is kept as an int in all three formats rather than a boolean, so any int value
     * survives a round trip unchanged.
     */
    private int IsFinish;//是否完成
    private double InfactX;//实际坐标
    private double InfactY;
    private float InfactH;
    private int PileDiameter;//桩径(mm)
    private String Material;
    private int Row;
    private int Sequence;
    private String SiteIntervalId;//桩区ID
    private double MileValue;
    private float DpLength;
    private float CpLength;
    private int IsFirst;
    private String OldUUID;
    private float CooileTop;
    private float TopHeight;
    private String SiteId;
    private String AreaId;
    private String PilingZoneName;
    private long Rid;//所在网格

    /**
     * Android finds this public static field by the name CREATOR when unparceling; it hands the
     * Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<PilePointModel> CREATOR = new Parcelable.Creator<PilePointModel>() {
        @Override
        public PilePointModel createFromParcel(Parcel in) {
            return new PilePointModel(in);
        }

        @Override
        public PilePointModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as Parcelable array
            // creation expects.
            return new PilePointModel[size];
        }
    };

    /**
     * Leaves numbers at zero and strings null; getContentValues writes those defaults as they are.
     */
    public PilePointModel() {
    }

    /**
     * 顺序与writeToParcel一致
     */
    protected PilePointModel(Parcel in) {
        // Each read must match writeToParcel in both type and position. Reading a float where a
        // double was written would shift every later field. Strings written as null come back as
        // null.
        UUID = in.readString();
        PileName = in.readString();
        DesignX = in.readDouble();
        DesignY = in.readDouble();
        DesignH = in.readFloat();
        DesignLength = in.readFloat();
        IsFinish = in.readInt();
        InfactX = in.readDouble();
        InfactY = in.readDouble();
        InfactH = in.readFloat();
        PileDiameter = in.readInt();
        Material = in.readString();
        Row = in.readInt();
        Sequence = in.readInt();
        SiteIntervalId = in.readString();
        MileValue = in.readDouble();
        DpLength = in.readFloat();
        CpLength = in.readFloat();
        IsFirst = in.readInt();
        OldUUID = in.readString();
        CooileTop = in.readFloat();
        TopHeight = in.readFloat();
        SiteId = in.readString();
        AreaId = in.readString();
        PilingZoneName = in.readString();
        Rid = in.readLong();
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uUID) {
        UUID = uUID;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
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

    public float getDesignH() {
        return DesignH;
    }

    public void setDesignH(float designH) {
        DesignH = designH;
    }

    public float getDesignLength() {
        return DesignLength;
    }

    public void setDesignLength(float designLength) {
        DesignLength = designLength;
    }

    public int getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(int isFinish) {
        IsFinish = isFinish;
    }

    public double getInfactX() {
        return InfactX;
    }

    public void setInfactX(double infactX) {
        InfactX = infactX;
    }

    public double getInfactY() {
        return InfactY;
    }

    public void setInfactY(double infactY) {
        InfactY = infactY;
    }

    public float getInfactH() {
        return InfactH;
    }

    public void setInfactH(float infactH) {
        InfactH = infactH;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        Row = row;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public double getMileValue() {
        return MileValue;
    }

    public void setMileValue(double mileValue) {
        MileValue = mileValue;
    }

    public float getDpLength() {
        return DpLength;
    }

    public void setDpLength(float dpLength) {
        DpLength = dpLength;
    }

    public float getCpLength() {
        return CpLength;
    }

    public void setCpLength(float cpLength) {
        CpLength = cpLength;
    }

    public int getIsFirst() {
        return IsFirst;
    }

    public void setIsFirst(int isFirst) {
        IsFirst = isFirst;
    }

    public String getOldUUID() {
        return OldUUID;
    }

    public void setOldUUID(String oldUUID) {
        OldUUID = oldUUID;
    }

    public float getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(float cooileTop) {
        CooileTop = cooileTop;
    }

    public float getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(float topHeight) {
        TopHeight = topHeight;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    public long getRid() {
        return Rid;
    }

    public void setRid(long rid) {
        Rid = rid;
    }

    /**
     * Keys equal the column names and follow the same order as the cursor indices in fromDdCursor,
     * from UUID at 0 to Rid at 25.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("UUID", UUID);
        values.put("PileName", PileName);
        values.put("DesignX", DesignX);
        values.put("DesignY", DesignY);
        values.put("DesignH", DesignH);
        values.put("DesignLength", DesignLength);
        values.put("IsFinish", IsFinish);
        values.put("InfactX", InfactX);
        values.put("InfactY", InfactY);
        values.put("InfactH", InfactH);
        values.put("PileDiameter", PileDiameter);
        values.put("Material", Material);
        values.put("Row", Row);
        values.put("Sequence", Sequence);
        values.put("SiteIntervalId", SiteIntervalId);
        values.put("MileValue", MileValue);
        values.put("DpLength", DpLength);
        values.put("CpLength", CpLength);
        values.put("IsFirst", IsFirst);
        values.put("OldUUID", OldUUID);
        values.put("CooileTop", CooileTop);
        values.put("TopHeight", TopHeight);
        values.put("SiteId", SiteId);
        values.put("AreaId", AreaId);
        values.put("PilingZoneName", PilingZoneName);
        values.put("Rid", Rid);
        return values;
    }

    /**
     * 按建表时的列顺序读取
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        // Index i here matches the i-th key in getContentValues. A cursor with fewer columns or a
        // different column order would place values in the wrong fields.
        this.UUID = cursor.getString(0);
        this.PileName = cursor.getString(1);
        this.DesignX = cursor.getDouble(2);
        this.DesignY = cursor.getDouble(3);
        this.DesignH = cursor.getFloat(4);
        this.DesignLength = cursor.getFloat(5);
        this.IsFinish = cursor.getInt(6);
        this.InfactX = cursor.getDouble(7);
        this.InfactY = cursor.getDouble(8);
        this.InfactH = cursor.getFloat(9);
        this.PileDiameter = cursor.getInt(10);
        this.Material = cursor.getString(11);
        this.Row = cursor.getInt(12);
        this.Sequence = cursor.getInt(13);
        this.SiteIntervalId = cursor.getString(14);
        this.MileValue = cursor.getDouble(15);
        this.DpLength = cursor.getFloat(16);
        this.CpLength = cursor.getFloat(17);
        this.IsFirst = cursor.getInt(18);
        this.OldUUID = cursor.getString(19);
        this.CooileTop = cursor.getFloat(20);
        this.TopHeight = cursor.getFloat(21);
        this.SiteId = cursor.getString(22);
        this.AreaId = cursor.getString(23);
        this.PilingZoneName = cursor.getString(24);
        // Rid is read with getLong to match the long passed to put and to writeLong, so its full
        // range survives each path.
        this.Rid = cursor.getLong(25);
    }

    @Override
    public PilePointModel clone() {
        try {
            // Object.clone copies each field's value. Every field declared here is a primitive or
            // a String, so setters called on the copy never change the original. The checked
            // exception is rethrown unchecked so callers need no try block.
            return (PilePointModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the sequence the Parcel constructor reads back, ending with Rid;
        // keep the two lists aligned entry for entry.
        dest.writeString(UUID);
        dest.writeString(PileName);
        dest.writeDouble(DesignX);
        dest.writeDouble(DesignY);
        dest.writeFloat(DesignH);
        dest.writeFloat(DesignLength);
        dest.writeInt(IsFinish);
        dest.writeDouble(InfactX);
        dest.writeDouble(InfactY);
        dest.writeFloat(InfactH);
        dest.writeInt(PileDiameter);
        dest.writeString(Material);
        dest.writeInt(Row);
        dest.writeInt(Sequence);
        dest.writeString(SiteIntervalId);
        dest.writeDouble(MileValue);
        dest.writeFloat(DpLength);
        dest.writeFloat(CpLength);
        dest.writeInt(IsFirst);
        dest.writeString(OldUUID);
        dest.writeFloat(CooileTop);
        dest.writeFloat(TopHeight);
        dest.writeString(SiteId);
        dest.writeString(AreaId);
        dest.writeString(PilingZoneName);
        dest.writeLong(Rid);
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel carries no file descriptors.
        return 0;
    }
}
