/*
 * Holds one record of real-time piling and grouting readings together with the hole's parameters.
 * It converts that record to and from three forms: an Android Parcel (writeToParcel and the Parcel
 * constructor, reached through CREATOR), a ContentValues row for the dbhelper library
 * (getContentValues), and a database Cursor row (fromDdCursor). Because a Parcel carries no field
 * names, the write and read sequences must keep the same order and the same types. fromDdCursor
 * reads by column position, so the query it is given must return the columns in field order, with
 * Id first and PTAQ2 last.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 上传到AB采集器上的实时数据
 *
 */
public class CJPilingProcessModel extends DatabaseModel implements Parcelable {
    /**
     * Unlike the other models in this package, Id is written into getContentValues, so a row built
     * from those values sets the key column explicitly.
     */
    private int Id;// 自增主键
    private int Type;//类型：6、灌浆孔


    private float Depth;// 深度 cm
    private float Speed;// 钻杆或提升速度 m/min


    private float Current1;//钻头转速 rpm
    private float Flow1;//注浆流量1 L/min

    private float Current2;//当前电流2  (单位：A)
    private float Flow2;//注浆流量2  L/min  (提升时回浆流速)

    /**
     * Declared as float, but fromDdCursor fills it with cursor.getLong(8), so the stored integer
     * is widened to float when it is loaded.
     */
    private float PID;//灌浆参数表主键ID

    private String PStartTime;//开始时间
    private String PEndTime;//结束时间
    private String PTTime;//注浆时间 秒

    private float PX;//孔x  cm
    private float PY;//孔y  cm
    private float PDepth;//孔深度  cm
    private float PVerticality;//垂直度
    private float PWCR;//水灰比
    private float PTCQ1;//额定注浆量1  升
    private float PTAQ1;//实际注浆量1  升
    private float PTCQ2;//额定注浆量2  升
    private float PTAQ2;//实际注浆量2  升

    public CJPilingProcessModel() {
    }


    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Each read must match the write
     * at the same position in type: for example, the three Strings sit between PID and PX, and
     * moving any one of them would shift every later float.
     */
    protected CJPilingProcessModel(Parcel in) {
        Id = in.readInt();
        Type = in.readInt();
        Depth = in.readFloat();
        Speed = in.readFloat();
        Current1 = in.readFloat();
        Flow1 = in.readFloat();
        Current2 = in.readFloat();
        Flow2 = in.readFloat();
        PID = in.readFloat();
        PStartTime = in.readString();
        PEndTime = in.readString();
        PTTime = in.readString();
        PX = in.readFloat();
        PY = in.readFloat();
        PDepth = in.readFloat();
        PVerticality = in.readFloat();
        PWCR = in.readFloat();
        PTCQ1 = in.readFloat();
        PTAQ1 = in.readFloat();
        PTCQ2 = in.readFloat();
        PTAQ2 = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(Type);
        dest.writeFloat(Depth);
        dest.writeFloat(Speed);
        dest.writeFloat(Current1);
        dest.writeFloat(Flow1);
        dest.writeFloat(Current2);
        dest.writeFloat(Flow2);
        dest.writeFloat(PID);
        dest.writeString(PStartTime);
        dest.writeString(PEndTime);
        dest.writeString(PTTime);
        dest.writeFloat(PX);
        dest.writeFloat(PY);
        dest.writeFloat(PDepth);
        dest.writeFloat(PVerticality);
        dest.writeFloat(PWCR);
        dest.writeFloat(PTCQ1);
        dest.writeFloat(PTAQ1);
        dest.writeFloat(PTCQ2);
        dest.writeFloat(PTAQ2);
    }


    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this factory by the name CREATOR and uses it to rebuild single instances and
     * typed arrays from a Parcel.
     */
    public static final Creator<CJPilingProcessModel> CREATOR = new Creator<CJPilingProcessModel>() {
        @Override
        public CJPilingProcessModel createFromParcel(Parcel in) {
            return new CJPilingProcessModel(in);
        }

        @Override
        public CJPilingProcessModel[] newArray(int size) {
            return new CJPilingProcessModel[size];
        }
    };

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("Id", Id);
        values.put("Type", Type);

        values.put("Depth", Depth);
        values.put("Speed", Speed);
        values.put("Current1", Current1);
        values.put("Flow1", Flow1);
        values.put("Current2", Current2);
        values.put("Flow2", Flow2);
        values.put("PID", PID);

        values.put("PStartTime", PStartTime);
        values.put("PEndTime", PEndTime);
        values.put("PTTime", PTTime);

        values.put("PX", PX);
        values.put("PY", PY);
        values.put("PDepth", PDepth);
        values.put("PVerticality", PVerticality);
        values.put("PWCR", PWCR);
        values.put("PTCQ1", PTCQ1);
        values.put("PTAQ1", PTAQ1);
        values.put("PTCQ2", PTCQ2);
        values.put("PTAQ2", PTAQ2);
        return values;
    }

    @Override
    public void fromDdCursor(Cursor cursor) {
        this.Id = cursor.getInt(0);
        this.Type = cursor.getInt(1);

        this.Depth = cursor.getFloat(2);
        this.Speed = cursor.getFloat(3);
        this.Current1 = cursor.getFloat(4);
        this.Flow1 = cursor.getFloat(5);
        this.Current2 = cursor.getFloat(6);
        this.Flow2 = cursor.getFloat(7);
        this.PID = cursor.getLong(8);

        this.PStartTime = cursor.getString(9);
        this.PEndTime = cursor.getString(10);
        this.PTTime = cursor.getString(11);

        this.PX = cursor.getFloat(12);
        this.PY = cursor.getFloat(13);
        this.PDepth = cursor.getFloat(14);
        this.PVerticality = cursor.getFloat(15);
        this.PWCR = cursor.getFloat(16);
        this.PTCQ1 = cursor.getFloat(17);
        this.PTAQ1 = cursor.getFloat(18);
        this.PTCQ2 = cursor.getFloat(19);
        this.PTAQ2 = cursor.getFloat(20);
    }
}
