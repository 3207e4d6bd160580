/*
 * Collects the measurements and personnel details of one drilled hole in memory only: position and
 * diameters, deviation, the sink and lift times, depth, currents, heights and speeds, and free
 * text for people, status, geology and conclusion. It has no database or Parcel conversion, only
 * getters and setters, so every value stays at 0 or null until a setter runs. Many fields share
 * names and types with ResultModel fields. ResultModel has no field named PileDrillDepth,
 * AvgElectirc or CurrentH.
 */
package com.tj.cn.baseframework.po;


/**
 * 成孔报告(不入库)，由WorkShop.getReport生成，IotComponent.uploadResult写入ResultModel
 */
public class ReportModel {
    /**
     * Row and Sequence are ints, as in PilePointModel and ResultModel, so values copy across
     * without conversion.
     */
    private int Row;
    private int Sequence;
    /**
     * PileDiameter and DrillDiameter are independent ints; setting one leaves the other unchanged.
     */
    private int PileDiameter;
    private int DrillDiameter;
    private int PileDepthCount;//深度计数
    private int HoleDeviationX;//孔位偏差(mm)
    private int HoleDeviationY;
    /**
     * All seven time fields are long, matching the long time fields of ResultModel. The class
     * stores whatever values it is given and imposes no order between start and end times.
     */
    private long SinksTime;//开钻时间
    private long SinkeTime;//终钻时间
    private long LiftsTime;
    private long LifteTime;
    private long SinkaTime;
    private long LiftaTime;
    private long TimesTamp;
    /**
     * These float fields match the float type of their same-named ResultModel fields, such as
     * Verticality, HoldingI, CooileTop, TopHeight, Avliftspd and PerfusionV.
     */
    private float PileDrillDepth;//钻孔深度
    private float AvgElectirc;//平均电流
    private float CurrentH;//最深处高程
    private float Verticality;
    private float HoldingI;//持力层电流
    private float CooileTop;
    private float TopHeight;
    private float Avliftspd;
    private float PerfusionV;
    private int CurrentCount;
    /**
     * The people, phone and text fields are plain strings, null until set, and are stored exactly
     * as given.
     */
    private String HolePeople;
    private String PilePeople;
    private String HolePhone;
    private String PilePhone;
    private String Remarks;
    private String Status;
    private String GeoCondition;
    private String Conclusion;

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

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public int getDrillDiameter() {
        return DrillDiameter;
    }

    public void setDrillDiameter(int drillDiameter) {
        DrillDiameter = drillDiameter;
    }

    public int getPileDepthCount() {
        return PileDepthCount;
    }

    public void setPileDepthCount(int pileDepthCount) {
        PileDepthCount = pileDepthCount;
    }

    public int getHoleDeviationX() {
        return HoleDeviationX;
    }

    public void setHoleDeviationX(int holeDeviationX) {
        HoleDeviationX = holeDeviationX;
    }

    public int getHoleDeviationY() {
        return HoleDeviationY;
    }

    public void setHoleDeviationY(int holeDeviationY) {
        HoleDeviationY = holeDeviationY;
    }

    public long getSinksTime() {
        return SinksTime;
    }

    /**
     * Accepts any long, including 0, which is also the value of a time that was never set.
     */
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

    public float getPileDrillDepth() {
        return PileDrillDepth;
    }

    /**
     * PileDrillDepth is a float kept apart from the int PileDepthCount; setting one does not
     * change the other.
     */
    public void setPileDrillDepth(float pileDrillDepth) {
        PileDrillDepth = pileDrillDepth;
    }

    public float getAvgElectirc() {
        return AvgElectirc;
    }

    public void setAvgElectirc(float avgElectirc) {
        AvgElectirc = avgElectirc;
    }

    public float getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(float currentH) {
        CurrentH = currentH;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }

    public float getHoldingI() {
        return HoldingI;
    }

    public void setHoldingI(float holdingI) {
        HoldingI = holdingI;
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

    public float getAvliftspd() {
        return Avliftspd;
    }

    public void setAvliftspd(float avliftspd) {
        Avliftspd = avliftspd;
    }

    public float getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(float perfusionV) {
        PerfusionV = perfusionV;
    }

    public int getCurrentCount() {
        return CurrentCount;
    }

    /**
     * CurrentCount is an int count, separate from the float current values AvgElectirc and
     * HoldingI.
     */
    public void setCurrentCount(int currentCount) {
        CurrentCount = currentCount;
    }

    public String getHolePeople() {
        return HolePeople;
    }

    public void setHolePeople(String holePeople) {
        HolePeople = holePeople;
    }

    public String getPilePeople() {
        return PilePeople;
    }

    public void setPilePeople(String pilePeople) {
        PilePeople = pilePeople;
    }

    public String getHolePhone() {
        return HolePhone;
    }

    public void setHolePhone(String holePhone) {
        HolePhone = holePhone;
    }

    public String getPilePhone() {
        return PilePhone;
    }

    public void setPilePhone(String pilePhone) {
        PilePhone = pilePhone;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Status is a free string; this class defines no set of allowed values.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public String getGeoCondition() {
        return GeoCondition;
    }

    public void setGeoCondition(String geoCondition) {
        GeoCondition = geoCondition;
    }

    public String getConclusion() {
        return Conclusion;
    }

    public void setConclusion(String conclusion) {
        Conclusion = conclusion;
    }
}
