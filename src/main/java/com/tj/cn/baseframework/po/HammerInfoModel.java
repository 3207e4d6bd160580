/*
 * Describes one hammer: an identifier, a name, a radius and a height, plus an integer key. The
 * class annotations map it to the HammerInfoModel table for the dbhelper library. Each hammer
 * moves through a Parcel, through ContentValues for writes and through a positional Cursor for
 * reads. The Parcel write and read must keep the same field order.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * The fieldName of each annotated field matches the key that getContentValues uses. Id is the
 * declared primary key, but it is only ever read back and never written.
 */
@Table(name = "HammerInfoModel")
public class HammerInfoModel extends DatabaseModel implements Parcelable {
    @Column(fieldName = "Id", type = FieldType.INTEGER, primaryKey = true)
    private int Id;
    @Column(fieldName = "HammerIdentify", type = FieldType.TEXT)
    private String HammerIdentify;//锤识别码
    @Column(fieldName = "HammerName", type = FieldType.TEXT)
    private String HammerName;//锤名称
    @Column(fieldName = "HammerRadius", type = FieldType.REAL)
    private float HammerRadius;//锤半径
    @Column(fieldName = "HammerHeight", type = FieldType.REAL)
    private float HammerHeight;//锤高度


    /**
     * Reads the fields in the exact order writeToParcel writes them: int, two Strings, then two
     * floats. Reordering either side alone would corrupt every value after the change.
     */
    protected HammerInfoModel(Parcel in) {
        Id = in.readInt();
        HammerIdentify = in.readString();
        HammerName = in.readString();
        HammerRadius = in.readFloat();
        HammerHeight = in.readFloat();
    }

    public static final Creator<HammerInfoModel> CREATOR = new Creator<HammerInfoModel>() {
        @Override
        public HammerInfoModel createFromParcel(Parcel in) {
            return new HammerInfoModel(in);
        }

        @Override
        public HammerInfoModel[] newArray(int size) {
            return new HammerInfoModel[size];
        }
    };

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getHammerIdentify() {
        return HammerIdentify;
    }

    public void setHammerIdentify(String hammerIdentify) {
        HammerIdentify = hammerIdentify;
    }

    public String getHammerName() {
        return HammerName;
    }

    public void setHammerName(String hammerName) {
        HammerName = hammerName;
    }

    public float getHammerRadius() {
        return HammerRadius;
    }

    public void setHammerRadius(float hammerRadius) {
        HammerRadius = hammerRadius;
    }

    public float getHammerHeight() {
        return HammerHeight;
    }

    public void setHammerHeight(float hammerHeight) {
        HammerHeight = hammerHeight;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("HammerIdentify", HammerIdentify);
        values.put("HammerName", HammerName);
        values.put("HammerRadius", HammerRadius);
        values.put("HammerHeight", HammerHeight);
        return values;
    }

    @Override
    public void fromDdCursor(Cursor cursor) {
        this.Id = cursor.getInt(0);
        this.HammerIdentify = cursor.getString(1);
        this.HammerName = cursor.getString(2);
        this.HammerRadius = cursor.getFloat(3);
        this.HammerHeight = cursor.getFloat(4);

    }

    public HammerInfoModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(HammerIdentify);
        dest.writeString(HammerName);
        dest.writeFloat(HammerRadius);
        dest.writeFloat(HammerHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
