/*
 * Sets up and reports one pile-drilling job. The constructor works on a clone of the pile point
 * and writes a result row for the pile with all phase times zeroed. It then builds the tracking
 * assembly that receives observer bindings and component registration. getReport reads that pile's
 * downward process records, ordered by OrderNumber, and folds them into a ReportModel: sinking
 * times, deepest point, verticality, average and holding-layer current, and hole deviation. Lift
 * times are stamped with the current NTP time and zero duration.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.List;

public class WorkShop {
    private PilePointModel pilePointModel;
    private IAssembly trackAssembly;

    /**
     * When true, the report's verticality and hole deviation are random values instead of values
     * taken from process records and coordinates.
     */
    private boolean isFilter = false;

    /**
     * Depth band below the maximum drilled depth inside which clockwise samples count toward
     * holding current; a deepest offset of 12.0 gives a threshold of 11.5.
     */
    private final float HOLD_DEPTH = 0.5f;

    private static final String TAG = "WorkShop";

    @RequiresApi(api = Build.VERSION_CODES.N)
    public WorkShop(PilePointModel pilePointModel, int order, float designX,float designY, float drillDepth, boolean isFilter,
                    float relative, int pipeNum, float offset
    ) {
        this.pilePointModel = new PilePointModel();
        this.pilePointModel = pilePointModel.clone();
        /*桩基位置模型替换为钻孔模型*/
        replaceResult(pilePointModel);
        /*桩基名称*/
        String pileNo = this.pilePointModel.getPileName();
        /*桩基唯一ID*/
        String UUID = this.pilePointModel.getUUID();
        this.isFilter = isFilter;
        // Argument order here differs from the constructor's parameter order, so each value must
        // be matched by position when either signature changes.
        trackAssembly = new Assembly4NumberBK(pileNo,  pipeNum, offset,
                 designX,  designY,   UUID,   order,   relative, drillDepth,
                isFilter);
    }

    /**
     * The observer is stored under the key inside the assembly; the same key is needed to unbind
     * it.
     */
    public void bindProcessTrackObserver(String key, ProcessTrackObserver processTrackObserver) {
        if (trackAssembly != null) {
            trackAssembly.bindProcessTrackObserver(key, processTrackObserver);
        }
    }

    public void unBindProcessTrackObserver(String key) {
        if (trackAssembly != null) {
            trackAssembly.unBindProcessTrackObserver(key);
        }
    }

    /**
     * Passes true to bindSsmComponent; unRegister passes false through the same call.
     */
    public void register() {
        trackAssembly.bindSsmComponent(true);
    }

    public void unRegister() {
        trackAssembly.bindSsmComponent(false);
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    public ReportModel getReport(PilePointModel pilePointModel) {
        /*生成钻孔报表*/
        ReportModel report = new ReportModel();
        // Used only in the non-filter branch below, where deviation comes from the WorkShop held
        // by this node, not necessarily from this instance.
        ProcessNode node = (ProcessNode) CanBus.Instance().get("PROCESS");
        /*为报表数据赋值*/
        report.setRow(pilePointModel.getRow());
        report.setSequence(pilePointModel.getSequence());
        report.setCooileTop(pilePointModel.getCooileTop());
        report.setTopHeight(pilePointModel.getTopHeight());
        report.setDrillDiameter(pilePointModel.getPileDiameter());

        PilingProcessDaoImpl pilingProcessDao = new PilingProcessDaoImpl();
        // Selects rows for this pile's UUID whose IsUp equals the DOWN state, ordered by
        // OrderNumber so the first and last rows mark the start and end of sinking.
        List<PilingProcessModel> pilingProcessModelList =
                pilingProcessDao
                        .queryAll(new SqlParam.Builder("PilingProcessModel")
                                .selection("UUID = ? AND IsUp = ?", new String[]{String.valueOf(pilePointModel.getUUID()), String.valueOf(PileWorkStateEnum.DOWN.getState())})
                                .orderBy("OrderNumber")
                                .build());
        /*构建下钻过程*/
        buildSinkaProcess(report, pilingProcessModelList);
        /*构建上升过程*/
        buildLiftaProcess(report);
        /*下钻的总次数*/
        report.setPileDepthCount(pilingProcessModelList.size());

        // Math.random() * 0.04 lies in [0, 0.04), so after scaling by 1000 and truncating, each
        // deviation is an integer from 0 to 39.
        if (this.isFilter) {
            /*如果是随机数则取随机数*/
            double x = Math.random() * 0.04f, y = Math.random() * 0.04f;
            report.setHoleDeviationX((int)(x * 1000));
            report.setHoleDeviationY((int)(y * 1000));
        } else {
            // Absolute actual-minus-design distance per axis, scaled by 1000 and truncated; a gap
            // of 0.0237 gives 23.
            double x = Math.abs(node.getWorkShop().pilePointModel.getInfactX()
                    - node.getWorkShop().pilePointModel.getDesignX()),
                    y = Math.abs(node.getWorkShop().pilePointModel.getInfactY()
                            - node.getWorkShop().pilePointModel.getDesignY());
            report.setHoleDeviationX((int)(x * 1000));
            report.setHoleDeviationY((int)(y * 1000));
        }

        /*计算成桩时间*/
        report.setTimesTamp(report.getSinkaTime() + report.getLiftaTime());
        // The timestamp is sinking duration plus lift duration, and lift duration is always 0
        // here, so it equals the sinking duration.
        return report;
    }


    //构建下钻过程
    private void buildSinkaProcess(ReportModel pLogModel,
                                   List<PilingProcessModel> pilingProcessModelList) {
        // With no samples, duration and depth are 0 and start and end are both the current NTP
        // time; verticality, currentH and holdingI are left unset.
        int size = pilingProcessModelList.size();
        if (size == 0) {
            pLogModel.setSinkaTime(0);
            pLogModel.setSinksTime(NTP.currentTimeMillis());
            pLogModel.setSinkeTime(NTP.currentTimeMillis());
            pLogModel.setPileDrillDepth(0f);
            pLogModel.setAvgElectirc(0f);
        } else {
            PilingProcessModel sinksPilingProcessModel = pilingProcessModelList.get(0),
                    sinkePilingProcessModel = pilingProcessModelList.get(pilingProcessModelList.size() - 1);
            long sinks = sinksPilingProcessModel.getTimetemp();
            pLogModel.setSinksTime(sinks);
            long sinke = sinkePilingProcessModel.getTimetemp();
            pLogModel.setSinkeTime(sinke);
            long diff = sinke - sinks;
            // A last timestamp earlier than the first is clamped to a zero duration instead of a
            // negative one.
            if(diff < 0){
                pLogModel.setSinkaTime(0);
            }else{
                pLogModel.setSinkaTime(diff);
            }
            /*计算平均电流*/
            float offsetZ = 0, currentH = 0, elic = 0
                    , holdingElic = 0;
            int cw = 0, holdCount = 0;
            /*求最大下钻深度*/
            for (PilingProcessModel pilingProcessModel : pilingProcessModelList) {
                // The strict comparison keeps the first sample that reaches the maximum depth.
                // Because offsetZ starts at 0, if no offset is above 0, both depth and currentH
                // stay 0.
                if (offsetZ < pilingProcessModel.getOffsetZ()) {
                    offsetZ = pilingProcessModel.getOffsetZ();
                    currentH = pilingProcessModel.getCurrentH();
                }
            }
            /*保存最大深度时刻的高程*/
            pLogModel.setCurrentH(currentH);
            /*保存钻孔深度*/
            pLogModel.setPileDrillDepth(offsetZ);
            /*保存钻孔垂直度*/
            if(this.isFilter){
                // Random verticality in [0, 0.05).
                pLogModel.setVerticality((float) (Math.random() * 0.05f));
            }else{
                // Verticality comes from the last sample in OrderNumber order.
                pLogModel.setVerticality(sinkePilingProcessModel.getVerticality());
            }
            // From here on offsetZ is the holding-layer threshold, no longer the reported depth.
            offsetZ -= this.HOLD_DEPTH;
            /*找出正转的持力层电流,以平均值为准*/
            for (PilingProcessModel pilingProcessModel : pilingProcessModelList) {
                // Only samples with cw equal to 1 feed either average. For example, currents 10,
                // 12, 14 at offsets 11.0, 11.6, 12.0 with threshold 11.5 give an average of 12 and
                // a holding current of (12+14)/2 = 13.
                if(pilingProcessModel.getCw() == 1){
                    elic += pilingProcessModel.getElectric();
                    if(pilingProcessModel.getOffsetZ() >= offsetZ){
                        holdingElic += pilingProcessModel.getElectric();
                        holdCount ++;
                    }
                    cw ++;
                }
            }
            // A zero count is replaced by 1, so no clockwise samples yields 0 instead of NaN.
            pLogModel.setAvgElectirc(elic / ((cw == 0) ? 1 : cw));
            pLogModel.setHoldingI(holdingElic / ((holdCount == 0) ? 1 : holdCount));
        }
    }

    //构建上升过程
    private void buildLiftaProcess(ReportModel pLogModel) {
        // The lift phase is not measured, so both times are now and its duration is 0.
        pLogModel.setLiftsTime(NTP.currentTimeMillis());
        pLogModel.setLifteTime(NTP.currentTimeMillis());
        pLogModel.setLiftaTime(0);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void replaceResult(PilePointModel pilePointModel) {
        // Built from the parameter passed to the constructor, not from the clone. Actual and
        // design locations are three values in pattern "0.00" joined by λ, such as
        // 100.50λ200.00λ3.00.
        final ResultModel resultModel = new ResultModel();
        resultModel.setMachineId(SysOperator.getMachineId());
        resultModel.setUUID(pilePointModel.getUUID());
        resultModel.setMileValue(pilePointModel.getMileValue());
        resultModel.setDesignL(pilePointModel.getDpLength());
        resultModel.setDesignH(pilePointModel.getDesignH());
        resultModel.setSiteIntervalId(pilePointModel.getSiteIntervalId());
        resultModel.setPileDiameter(pilePointModel.getPileDiameter());
        resultModel.setDrillDiameter(pilePointModel.getPileDiameter());
        resultModel.setPileNo(pilePointModel.getPileName());
        resultModel.setActualloc(DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00") + "λ" +
                DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00") + "λ" +
                DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00"));
        resultModel.setDesignloc(DecimalConvert.numberFormat(pilePointModel.getDesignX(), "0.00") + "λ" +
                DecimalConvert.numberFormat(pilePointModel.getDesignY(), "0.00") + "λ" +
                DecimalConvert.numberFormat(pilePointModel.getDesignH(), "0.00"));
        resultModel.setMaterial(pilePointModel.getMaterial());
        resultModel.setOldUUID(pilePointModel.getOldUUID());
        resultModel.setRow(pilePointModel.getRow());
        resultModel.setSequence(pilePointModel.getSequence());
        resultModel.setSinksTime(0);
        resultModel.setSinkeTime(0);
        resultModel.setSinkaTime(0);
        resultModel.setLiftsTime(0);
        resultModel.setLifteTime(0);
        resultModel.setLiftaTime(0);
        // Written with the REPLACE strategy; the callback returns the same content values for any
        // position it is asked for.
        new ResultDaoImpl().insert(new SqlParam.Builder("ResultModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return resultModel.getContentValues();
            }
        });
    }

    /**
     * Passes the register flag and the node and component names to the assembly; nothing happens
     * if the assembly is null.
     */
    public void notifyOtherComponentRegister(boolean regsitOrUnRegist, String node, String component) {
        if (trackAssembly != null) {
            trackAssembly.registerComponent(regsitOrUnRegist, node, component);
        }
    }
}
