/*
 * Records one pipe section of a named pile: its length, its order and its start and end work times
 * as longs. There is no key field. The record moves through a Parcel, through ContentValues and
 * through a positional Cursor. The Parcel writes PileName before UUID, whereas the ContentValues
 * and the cursor columns put UUID first.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class PipeModel extends DatabaseModel implements Parcelable {
    private static final String TAG = "PipeModel";

    private String PileName;
    private String UUID;
    private float PipeLen;
    private int PipeOrder;
    private long StartWork;
    private long EndWork;


    public static final Parcelable.Creator<PipeModel> CREATOR = new Parcelable.Creator<PipeModel>() {
        @Override
        public PipeModel createFromParcel(Parcel in) {
            return new PipeModel(in);
        }

        @Override
        public PipeModel[] newArray(int size) {
            return new PipeModel[size];
        }
    };

    public PipeModel() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them: two Strings, then a float, an int
     * and two longs.
     */
    protected PipeModel(Parcel in) {
        PileName = in.readString();
        UUID = in.readString();
        PipeLen = in.readFloat();
        PipeOrder = in.readInt();
        StartWork = in.readLong();
        EndWork = in.readLong();
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public float getPipeLen() {
        return PipeLen;
    }

    public void setPipeLen(float pipeLen) {
        PipeLen = pipeLen;
    }

    public int getPipeOrder() {
        return PipeOrder;
    }

    public void setPipeOrder(int pipeOrder) {
        PipeOrder = pipeOrder;
    }

    public long getStartWork() {
        return StartWork;
    }

    public void setStartWork(long startWork) {
        StartWork = startWork;
    }

    public long getEndWork() {
        return EndWork;
    }

    public void setEndWork(long endWork) {
        EndWork = endWork;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("UUID", UUID);
        values.put("PileName", PileName);
        values.put("PipeLen", PipeLen);
        values.put("PipeOrder", PipeOrder);
        values.put("StartWork", StartWork);
        values.put("EndWork", EndWork);

        return values;
    }

    @Override
    public void fromDdCursor(Cursor cursor) {
        this.UUID = cursor.getString(0);
        this.PileName = cursor.getString(1);
        this.PipeLen = cursor.getFloat(2);
        this.PipeOrder = cursor.getInt(3);
        this.StartWork = cursor.getLong(4);
        this.EndWork = cursor.getLong(5);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // PileName is written before UUID here, and the Parcel constructor must read them in the
        // same order.
        dest.writeString(PileName);
        dest.writeString(UUID);
        dest.writeFloat(PipeLen);
        dest.writeInt(PipeOrder);
        dest.writeLong(StartWork);
        dest.writeLong(EndWork);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
