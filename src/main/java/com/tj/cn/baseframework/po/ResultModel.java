/*
 * Holds one finished pile record, stored in the ResultModel table. It covers design values,
 * measured depths, currents and times, actual and design locations, people, equipment details and
 * an upload flag. getContentValues writes all 49 fields under their column names, and fromDdCursor
 * reads them back by position in that same order. The field list, both methods and the table
 * columns must therefore stay aligned. A few fields have no setter and travel only through the
 * cursor, so a row that is read and then saved again keeps their values.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 成桩结果，表ResultModel，主键(UUID,MachineId)
 */
public class ResultModel extends DatabaseModel {
    private String PileNo;//桩号
    /**
     * The seven time fields are long: they are written with put(String, Long) and read with
     * getLong, so their full range survives a round trip.
     */
    private long SinksTime;//开钻时间
    private long SinkeTime;//终钻时间
    private long LiftsTime;
    private long LifteTime;
    private long SinkaTime;
    private long LiftaTime;
    private long TimesTamp;
    /**
     * Measured values such as Avliftspd, HoldingI, PileDepth and PerfusionV are float, written
     * with put(String, Float) and read back with getFloat.
     */
    private float Avliftspd;//平均提升速度
    private float HoldingI;
    private float PileDepth;//钻孔深度
    private float PerfusionV;//灌注量
    private String Remarks;
    /**
     * Actualloc and Designloc are single strings in the format noted on each field. This class
     * only stores them, so building and splitting the text is left to callers.
     */
    private String Actualloc;//实际位置 XλYλH
    private float Verticality;
    private String Material;
    private String Status;
    private int PileDiameter;
    private String HolePeople;
    private String HolePhone;
    private String PilePeople;
    private String PilePhone;
    private float DesignH;
    private float TopHeight;
    private float DesignL;
    private float DpLength;
    private float CpLength;
    private float CooileTop;
    /**
     * dkname has neither getter nor setter. fromDdCursor fills it and getContentValues writes it
     * back, so a record read from the table keeps its value when saved, while a new instance
     * writes null.
     */
    private String dkname;
    /**
     * MileValue is float here, while PilePointModel keeps it as double; setMileValue narrows the
     * value on the way in.
     */
    private float MileValue;//里程
    /**
     * UUID and MachineId together form the key named in the class comment, so the same UUID can
     * appear once per MachineId.
     */
    private String UUID;
    /**
     * IsUpload has no accessors either: a new instance writes 0, and a row read from the table
     * writes back whatever flag it held.
     */
    private int IsUpload;//是否已经上传
    private String SiteIntervalId;
    private String Conclusion;
    /**
     * SinkAvgCurrent is a float average kept beside the int counts PileDepthCount and
     * CurrentCount; each is set independently.
     */
    private float SinkAvgCurrent;//下钻平均电流
    private int PileDepthCount;
    private int CurrentCount;
    private String GeoCondition;
    /**
     * Vendors and DllVer have getters only, so within this class they come only from the cursor; a
     * new instance writes null for both.
     */
    private String Vendors;//打桩仪厂商
    private String DllVer;
    private int DrillDiameter;//钻杆直径
    private String MachineId;//钻机ID
    private int Type;
    private int HoleDeviationX;
    private int HoleDeviationY;
    private String OldUUID;
    /**
     * Row and Sequence are ints, like the same fields of PilePointModel, and sit at cursor indices
     * 46 and 47.
     */
    private int Row;
    private int Sequence;
    private String Designloc;//设计位置 XλYλH

    public String getPileNo() {
        return PileNo;
    }

    public void setPileNo(String pileNo) {
        PileNo = pileNo;
    }

    public long getSinksTime() {
        return SinksTime;
    }

    public void setSinksTime(long sinksTime) {
        SinksTime = sinksTime;
    }

    public long getSinkeTime() {
        return SinkeTime;
    }

    public void setSinkeTime(long sinkeTime) {
        SinkeTime = sinkeTime;
    }

    public long getLiftsTime() {
        return LiftsTime;
    }

    public void setLiftsTime(long liftsTime) {
        LiftsTime = liftsTime;
    }

    public long getLifteTime() {
        return LifteTime;
    }

    public void setLifteTime(long lifteTime) {
        LifteTime = lifteTime;
    }

    public long getSinkaTime() {
        return SinkaTime;
    }

    public void setSinkaTime(long sinkaTime) {
        SinkaTime = sinkaTime;
    }

    public long getLiftaTime() {
        return LiftaTime;
    }

    public void setLiftaTime(long liftaTime) {
        LiftaTime = liftaTime;
    }

    public long getTimesTamp() {
        return TimesTamp;
    }

    public void setTimesTamp(long timesTamp) {
        TimesTamp = timesTamp;
    }

    public float getAvliftspd() {
        return Avliftspd;
    }

    public void setAvliftspd(float avliftspd) {
        Avliftspd = avliftspd;
    }

    public float getHoldingI() {
        return HoldingI;
    }

    public void setHoldingI(float holdingI) {
        HoldingI = holdingI;
    }

    public float getPileDepth() {
        return PileDepth;
    }

    public void setPileDepth(float pileDepth) {
        // PileDepth holds the depth as a float, separate from the int PileDepthCount counter.
        PileDepth = pileDepth;
    }

    public float getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(float perfusionV) {
        PerfusionV = perfusionV;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getActualloc() {
        return Actualloc;
    }

    public void setActualloc(String actualloc) {
        Actualloc = actualloc;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    /**
     * An int, the same type as PileDiameter in PilePointModel and ReportModel, so the value copies
     * without conversion.
     */
    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public String getHolePeople() {
        return HolePeople;
    }

    public void setHolePeople(String holePeople) {
        HolePeople = holePeople;
    }

    public String getHolePhone() {
        return HolePhone;
    }

    public void setHolePhone(String holePhone) {
        HolePhone = holePhone;
    }

    public String getPilePeople() {
        return PilePeople;
    }

    public void setPilePeople(String pilePeople) {
        PilePeople = pilePeople;
    }

    public String getPilePhone() {
        return PilePhone;
    }

    public void setPilePhone(String pilePhone) {
        PilePhone = pilePhone;
    }

    public float getDesignH() {
        return DesignH;
    }

    public void setDesignH(float designH) {
        DesignH = designH;
    }

    public float getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(float topHeight) {
        TopHeight = topHeight;
    }

    public float getDesignL() {
        return DesignL;
    }

    public void setDesignL(float designL) {
        DesignL = designL;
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

    public float getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(float cooileTop) {
        CooileTop = cooileTop;
    }

    public float getMileValue() {
        // Returns a float even though setMileValue takes a double, so digits lost when the value
        // was set cannot be recovered here.
        return MileValue;
    }

    /**
     * 桩点的里程是double，这里按float保存
     */
    public void setMileValue(double mileValue) {
        // For example, 12345.678901 becomes 12345.6787109375 (printed as 12345.679), because a
        // float near 12345 can only move in steps of 1/1024.
        MileValue = (float) mileValue;
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * Set together with setMachineId before writing, because the two values make up the row's key.
     */
    public void setUUID(String uUID) {
        UUID = uUID;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getConclusion() {
        return Conclusion;
    }

    public void setConclusion(String conclusion) {
        Conclusion = conclusion;
    }

    public float getSinkAvgCurrent() {
        return SinkAvgCurrent;
    }

    public void setSinkAvgCurrent(float sinkAvgCurrent) {
        SinkAvgCurrent = sinkAvgCurrent;
    }

    public int getPileDepthCount() {
        return PileDepthCount;
    }

    public void setPileDepthCount(int pileDepthCount) {
        PileDepthCount = pileDepthCount;
    }

    public int getCurrentCount() {
        return CurrentCount;
    }

    public void setCurrentCount(int currentCount) {
        CurrentCount = currentCount;
    }

    public String getGeoCondition() {
        return GeoCondition;
    }

    public void setGeoCondition(String geoCondition) {
        GeoCondition = geoCondition;
    }

    public String getVendors() {
        return Vendors;
    }

    public String getDllVer() {
        return DllVer;
    }

    public int getDrillDiameter() {
        return DrillDiameter;
    }

    public void setDrillDiameter(int drillDiameter) {
        DrillDiameter = drillDiameter;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getHoleDeviationX() {
        return HoleDeviationX;
    }

    public void setHoleDeviationX(int holeDeviationX) {
        // Deviations are ints, so a caller must drop or round any fractional part before setting
        // them.
        HoleDeviationX = holeDeviationX;
    }

    public int getHoleDeviationY() {
        return HoleDeviationY;
    }

    public void setHoleDeviationY(int holeDeviationY) {
        HoleDeviationY = holeDeviationY;
    }

    public String getOldUUID() {
        return OldUUID;
    }

    public void setOldUUID(String oldUUID) {
        OldUUID = oldUUID;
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

    public String getDesignloc() {
        return Designloc;
    }

    public void setDesignloc(String designloc) {
        Designloc = designloc;
    }

    @Override
    public ContentValues getContentValues() {
        // Key order matches the cursor indices in fromDdCursor, from PileNo at 0 to Designloc at
        // 48. Renaming or moving a key requires the same change in the table and in fromDdCursor.
        ContentValues values = new ContentValues();
        values.put("PileNo", PileNo);
        values.put("SinksTime", SinksTime);
        values.put("SinkeTime", SinkeTime);
        values.put("LiftsTime", LiftsTime);
        values.put("LifteTime", LifteTime);
        values.put("SinkaTime", SinkaTime);
        values.put("LiftaTime", LiftaTime);
        values.put("TimesTamp", TimesTamp);
        values.put("Avliftspd", Avliftspd);
        values.put("HoldingI", HoldingI);
        values.put("PileDepth", PileDepth);
        values.put("PerfusionV", PerfusionV);
        values.put("Remarks", Remarks);
        values.put("Actualloc", Actualloc);
        values.put("Verticality", Verticality);
        values.put("Material", Material);
        values.put("Status", Status);
        values.put("PileDiameter", PileDiameter);
        values.put("HolePeople", HolePeople);
        values.put("HolePhone", HolePhone);
        values.put("PilePeople", PilePeople);
        values.put("PilePhone", PilePhone);
        values.put("DesignH", DesignH);
        values.put("TopHeight", TopHeight);
        values.put("DesignL", DesignL);
        values.put("DpLength", DpLength);
        values.put("CpLength", CpLength);
        values.put("CooileTop", CooileTop);
        values.put("dkname", dkname);
        values.put("MileValue", MileValue);
        values.put("UUID", UUID);
        values.put("IsUpload", IsUpload);
        values.put("SiteIntervalId", SiteIntervalId);
        values.put("Conclusion", Conclusion);
        values.put("SinkAvgCurrent", SinkAvgCurrent);
        values.put("PileDepthCount", PileDepthCount);
        values.put("CurrentCount", CurrentCount);
        values.put("GeoCondition", GeoCondition);
        values.put("Vendors", Vendors);
        values.put("DllVer", DllVer);
        values.put("DrillDiameter", DrillDiameter);
        values.put("MachineId", MachineId);
        values.put("Type", Type);
        values.put("HoleDeviationX", HoleDeviationX);
        values.put("HoleDeviationY", HoleDeviationY);
        values.put("OldUUID", OldUUID);
        values.put("Row", Row);
        values.put("Sequence", Sequence);
        values.put("Designloc", Designloc);
        return values;
    }

    /**
     * 按建表时的列顺序读取
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        // Index i matches the i-th key in getContentValues; a cursor with fewer or reordered
        // columns would shift values into the wrong fields.
        this.PileNo = cursor.getString(0);
        this.SinksTime = cursor.getLong(1);
        this.SinkeTime = cursor.getLong(2);
        this.LiftsTime = cursor.getLong(3);
        this.LifteTime = cursor.getLong(4);
        this.SinkaTime = cursor.getLong(5);
        this.LiftaTime = cursor.getLong(6);
        this.TimesTamp = cursor.getLong(7);
        this.Avliftspd = cursor.getFloat(8);
        this.HoldingI = cursor.getFloat(9);
        this.PileDepth = cursor.getFloat(10);
        this.PerfusionV = cursor.getFloat(11);
        this.Remarks = cursor.getString(12);
        this.Actualloc = cursor.getString(13);
        this.Verticality = cursor.getFloat(14);
        this.Material = cursor.getString(15);
        this.Status = cursor.getString(16);
        this.PileDiameter = cursor.getInt(17);
        this.HolePeople = cursor.getString(18);
        this.HolePhone = cursor.getString(19);
        this.PilePeople = cursor.getString(20);
        this.PilePhone = cursor.getString(21);
        this.DesignH = cursor.getFloat(22);
        this.TopHeight = cursor.getFloat(23);
        this.DesignL = cursor.getFloat(24);
        this.DpLength = cursor.getFloat(25);
        this.CpLength = cursor.getFloat(26);
        this.CooileTop = cursor.getFloat(27);
        this.dkname = cursor.getString(28);
        // getFloat matches the float MileValue field, so the stored value is read back with no
        // further narrowing.
        this.MileValue = cursor.getFloat(29);
        this.UUID = cursor.getString(30);
        // Together with the dkname line above, this is the only place IsUpload and dkname enter an
        // object.
        this.IsUpload = cursor.getInt(31);
        this.SiteIntervalId = cursor.getString(32);
        this.Conclusion = cursor.getString(33);
        this.SinkAvgCurrent = cursor.getFloat(34);
        this.PileDepthCount = cursor.getInt(35);
        this.CurrentCount = cursor.getInt(36);
        this.GeoCondition = cursor.getString(37);
        this.Vendors = cursor.getString(38);
        this.DllVer = cursor.getString(39);
        this.DrillDiameter = cursor.getInt(40);
        // MachineId, the second key column, is read from index 41.
        this.MachineId = cursor.getString(41);
        this.Type = cursor.getInt(42);
        this.HoleDeviationX = cursor.getInt(43);
        this.HoleDeviationY = cursor.getInt(44);
        this.OldUUID = cursor.getString(45);
        this.Row = cursor.getInt(46);
        this.Sequence = cursor.getInt(47);
        this.Designloc = cursor.getString(48);
    }
}
