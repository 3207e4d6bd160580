/*
 * Stores one reading received from the piling rig, covering position, depth, motion, current,
 * attitude, grouting figures and pipe data. It is mapped to the PilingProcessModel table. The same
 * record is serialized in two independent orders. The Parcel constructor and writeToParcel use
 * their own sequence, while fromDdCursor reads columns in field-declaration order.
 * getContentValues writes every field except Id. A change to a field must therefore be made in
 * four places (Parcel read, Parcel write, ContentValues and cursor index), and the Parcel and
 * cursor positions must be worked out separately.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * 接收到数据后存储的信息
 */
@Table(name = "PilingProcessModel")
public class PilingProcessModel extends DatabaseModel implements Parcelable {
	/**
	 * Read from cursor column 0 and carried through the Parcel, but never put into
	 * getContentValues.
	 */
	private int Id;//自增主键
	private String PileName;//桩名字
	private double CurrentX;//当前姿态坐标
	private double CurrentY;
	private float CurrentH;
	private float DrillingDepth;//钻孔深度
	private int IsUp;//是否是提升过程 1：下钻；2：提升
	private float DrillingSpeed;//钻头的速度
	private float Electric;//电流
	/**
	 * Kept as a long in all three forms: written with writeLong, put as a Long value, and read
	 * with getLong from column 9.
	 */
	private long Timetemp;
	private float DegreeX;//姿态角度
	private float DegreeY;
	private float Verticality;//垂直度
	private float PerfusionV;//注浆通量
	private String UUID;//唯一标识
	private double OffsetX;//偏移量
	private double OffsetY;
	private int OrderNumber;//序号
	private float OffsetZ;//偏移量
	private int DataType;//灌注状态 1 下沉；2 上提；4 循环
	private int PipeNum;//孔节数
	private float PipeOffset;//孔距
	private float Concentration;//已投放水泥浓度
	private float Viscosity;//需投放水泥粘度
	private int Cw;//参考电压
	private int Kg;//A转换系数


	/**
	 * Android finds this factory by the name CREATOR and uses it to rebuild instances and typed
	 * arrays from Parcels produced by writeToParcel.
	 */
	public static final Parcelable.Creator<PilingProcessModel> CREATOR = new Parcelable.Creator<PilingProcessModel>() {
		@Override
		public PilingProcessModel createFromParcel(Parcel in) {
			return new PilingProcessModel(in);
		}

		@Override
		public PilingProcessModel[] newArray(int size) {
			return new PilingProcessModel[size];
		}
	};
	public PilingProcessModel() {
	}

	/**
	 * Parcel order is not declaration order. After IsUp come UUID, the offsets, OrderNumber,
	 * OffsetZ and DataType, and only then Electric. DrillingSpeed and PerfusionV are near the end.
	 * This sequence must match writeToParcel read for read, for instance a double must be read
	 * wherever writeDouble was used.
	 */
	protected PilingProcessModel(Parcel in) {
		Id = in.readInt();
		PileName = in.readString();
		CurrentX = in.readDouble();
		CurrentY = in.readDouble();
		CurrentH = in.readFloat();
		DrillingDepth = in.readFloat();
		IsUp = in.readInt();
		UUID = in.readString();
		OffsetX = in.readDouble();
		OffsetY = in.readDouble();
		OrderNumber = in.readInt();
		OffsetZ = in.readFloat();
		DataType = in.readInt();
		Electric = in.readFloat();
		Timetemp = in.readLong();
		DegreeX  = in.readFloat();
		DegreeY = in.readFloat();
		Verticality = in.readFloat();
		DrillingSpeed = in.readFloat();
		PerfusionV = in.readFloat();
		PipeNum = in.readInt();
		PipeOffset  = in.readFloat();
		Concentration  = in.readFloat();
		Viscosity = in.readFloat();
		Cw = in.readInt();
		Kg = in.readInt();


	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any field added here must also be read at the same position in the Parcel constructor.
		// Fields are written in 26 steps, starting with Id and ending with Kg.
		dest.writeInt(Id);
		dest.writeString(PileName);
		dest.writeDouble(CurrentX);
		dest.writeDouble(CurrentY);
		dest.writeFloat(CurrentH);
		dest.writeFloat(DrillingDepth);
		dest.writeInt(IsUp);
		dest.writeString(UUID);
		dest.writeDouble(OffsetX);
		dest.writeDouble(OffsetY);
		dest.writeInt(OrderNumber);
		dest.writeFloat(OffsetZ);
		dest.writeInt(DataType);
		dest.writeFloat(Electric);
		dest.writeLong(Timetemp);
		dest.writeFloat(DegreeX);
		dest.writeFloat(DegreeY);
		dest.writeFloat(Verticality);
		dest.writeFloat(DrillingSpeed);
		dest.writeFloat(PerfusionV);
		dest.writeInt(PipeNum);
		dest.writeFloat(PipeOffset);
		dest.writeFloat(Concentration);
		dest.writeFloat(Viscosity);
		dest.writeInt(Cw);
		dest.writeInt(Kg);

	}

	@Override
	public int describeContents() {
		// No file descriptors are written into the Parcel, so no content flags are reported.
		return 0;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getPileName() {
		return PileName;
	}

	public void setPileName(String pileName) {
		PileName = pileName;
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

	public float getCurrentH() {
		return CurrentH;
	}

	public void setCurrentH(float currentH) {
		CurrentH = currentH;
	}

	public float getDrillingDepth() {
		return DrillingDepth;
	}

	public void setDrillingDepth(float drillingDepth) {
		DrillingDepth = drillingDepth;
	}

	public int getIsUp() {
		return IsUp;
	}

	public void setIsUp(int isUp) {
		IsUp = isUp;
	}

	public float getDrillingSpeed() {
		return DrillingSpeed;
	}

	public void setDrillingSpeed(float drillingSpeed) {
		DrillingSpeed = drillingSpeed;
	}



	public float getElectric() {
		return Electric;
	}

	public void setElectric(float electric) {
		Electric = electric;
	}

	public long getTimetemp() {
		return Timetemp;
	}

	public void setTimetemp(long timetemp) {
		Timetemp = timetemp;
	}

	public float getDegreeX() {
		return DegreeX;
	}

	public void setDegreeX(float degreeX) {
		DegreeX = degreeX;
	}

	public float getDegreeY() {
		return DegreeY;
	}

	public void setDegreeY(float degreeY) {
		DegreeY = degreeY;
	}

	public float getVerticality() {
		return Verticality;
	}

	public void setVerticality(float verticality) {
		Verticality = verticality;
	}


	public float getPerfusionV() {
		return PerfusionV;
	}

	public void setPerfusionV(float perfusionV) {
		PerfusionV = perfusionV;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public double getOffsetX() {
		return OffsetX;
	}

	public void setOffsetX(double offsetX) {
		OffsetX = offsetX;
	}

	public double getOffsetY() {
		return OffsetY;
	}

	public void setOffsetY(double offsetY) {
		OffsetY = offsetY;
	}

	public float getOffsetZ() {
		return OffsetZ;
	}

	public void setOffsetZ(float offsetZ) {
		OffsetZ = offsetZ;
	}

	public int getDataType() {
		return DataType;
	}

	public void setDataType(int dataType) {
		DataType = dataType;
	}

	public int getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		OrderNumber = orderNumber;
	}

	public int getPipeNum() {
		return PipeNum;
	}

	public void setPipeNum(int pipeNum) {
		PipeNum = pipeNum;
	}

	public float getPipeOffset() {
		return PipeOffset;
	}

	public void setPipeOffset(float pipeOffset) {
		PipeOffset = pipeOffset;
	}

	public float getConcentration() {
		return Concentration;
	}

	public void setConcentration(float concentration) {
		Concentration = concentration;
	}

	public float getViscosity() {
		return Viscosity;
	}

	public void setViscosity(float viscosity) {
		Viscosity = viscosity;
	}

	public int getCw() {
		return Cw;
	}

	public void setCw(int cw) {
		Cw = cw;
	}

	public int getKg() {
		return Kg;
	}

	public void setKg(int kg) {
		Kg = kg;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("PileName", PileName);
		values.put("CurrentX", CurrentX);
		values.put("CurrentY", CurrentY);
		values.put("CurrentH", CurrentH);
		values.put("DrillingDepth", DrillingDepth);
		values.put("IsUp", IsUp);
		values.put("DrillingSpeed", DrillingSpeed);
		values.put("Electric", Electric);
		values.put("Timetemp", Timetemp);
		values.put("DegreeX", DegreeX);
		values.put("DegreeY", DegreeY);
		values.put("Verticality", Verticality);
		values.put("PerfusionV", PerfusionV);
		values.put("UUID", UUID);
		values.put("OffsetX", OffsetX);
		values.put("OffsetY", OffsetY);
		values.put("OrderNumber", OrderNumber);
		values.put("OffsetZ", OffsetZ);
		values.put("DataType", DataType);
		values.put("PipeNum", PipeNum);
		values.put("PipeOffset", PipeOffset);
		values.put("Concentration", Concentration);
		values.put("Viscosity", Viscosity);
		values.put("Cw", Cw);
		values.put("Kg", Kg);

		return values;
	}

	@Override
	public void fromDdCursor(Cursor cursor) {
		this.Id = cursor.getInt(0);
		this.PileName = cursor.getString(1);
		// getDouble is used for the position and offset columns so that their values keep the
		// double precision of their fields.
		this.CurrentX = cursor.getDouble(2);
		this.CurrentY = cursor.getDouble(3);
		this.CurrentH = cursor.getFloat(4);
		this.DrillingDepth = cursor.getFloat(5);
		this.IsUp = cursor.getInt(6);
		this.DrillingSpeed = cursor.getFloat(7);
		this.Electric = cursor.getFloat(8);
		this.Timetemp = cursor.getLong(9);
		this.DegreeX = cursor.getFloat(10);
		this.DegreeY = cursor.getFloat(11);
		this.Verticality = cursor.getFloat(12);
		this.PerfusionV = cursor.getFloat(13);
		this.UUID = cursor.getString(14);
		this.OffsetX = cursor.getDouble(15);
		this.OffsetY = cursor.getDouble(16);
		this.OrderNumber = cursor.getInt(17);
		this.OffsetZ = cursor.getFloat(18);
		this.DataType = cursor.getInt(19);
		this.PipeNum = cursor.getInt(20);
		this.PipeOffset = cursor.getFloat(21);
		this.Concentration = cursor.getFloat(22);
		this.Viscosity = cursor.getFloat(23);
		this.Cw = cursor.getInt(24);
		this.Kg = cursor.getInt(25);
	}
}
