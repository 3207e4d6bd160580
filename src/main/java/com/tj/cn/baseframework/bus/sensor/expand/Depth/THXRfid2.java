/*
 * Turns RFID tag readings into a running position count over a loop of tags. searchFrame cuts
 * fixed 11-byte frames starting with 0xAA out of the byte stream. parserFrame checks the XOR code,
 * looks up the tag's order through RfidUtil, and tracks laps in ConfigUtil's record using the last
 * tag order and direction. The count nCount*laps+order is kept in count, read through getCurrent,
 * and reported as altitude. lastOrder and dir persist across frames, so frames must be parsed in
 * arrival order.
 */
package com.tj.cn.baseframework.bus.sensor.expand.Depth;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.RfidUtil;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;

import java.util.concurrent.atomic.AtomicInteger;

public class THXRfid2 extends MultiSensorStrategy {

    private final static String TAG = "THXRfid";
    private AtomicInteger count;
    /**
     * Holds 1 for forward, -1 for backward, and 0 before any tag change.
     */
    private AtomicInteger dir;
    /**
     * Holds -1 until the first frame, then the order of the last tag that differed from the one
     * before it.
     */
    private int lastOrder;

    public THXRfid2(int address, DepthParserCallback callback) {
        super(TAG, address, callback);
        count=new AtomicInteger(0);
        lastOrder=-1;
        dir=new AtomicInteger(0);
    }

    public int searchHeader(byte[] aryCmd, int begi) {
        // Returns the index of the first 0xAA byte at or after begi, scanning up to length-2, or
        // -1 if there is none.
        for(int i=begi,len=aryCmd.length-2;i<len;){
            byte head1=aryCmd[i];
            byte head2=aryCmd[++i];
            if(head1 ==(byte)0xAA){
                return i-1;
            }
        }
        return -1;
    }

    public int searchEnd(byte[] aryCmd, int begi) {
        //固定帧长11字节
        int end=11;
        // Returns begi + 11 when a whole frame fits. For example, a header at 5 in a 20-byte
        // buffer gives 16, while a partial frame gives -1.
        end+=begi;
        if(end<=aryCmd.length){
            return end;
        }
        return -1;
    }

    @Override
    public byte[] searchFrame(byte[] aryTotal, int begi) {
        int i= searchHeader(aryTotal,begi);
        if(i>=0){
            int j= searchEnd(aryTotal,i);
            if(j>0){
                byte []aryFrame = new byte[j -i];
                System.arraycopy(aryTotal, i, aryFrame, 0, j - i);
                return aryFrame;
            }
        }
        return null;
    }

    public int getCurrent(){
        return count.get();
    }

    private byte cacCheckCode(byte[] aryContent) {
        byte result = 0x00;
        for (byte byi : aryContent) {
            result ^= byi;
        }
        return result;
    }

    /**
     * RFID以轮子圈数作记录
     * @param wrapper 消息包装
     * @return 成功失败
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean parsed=false;
        try{
            DepthParserCallback callback= (DepthParserCallback) getCallback();
            if(wrapper instanceof ByteWrapper){
                if(callback!=null){
                    ByteWrapper bw1=(ByteWrapper)wrapper;
                    byte[] bys=bw1.getBytes();
                    //校验码
                    byte byLast=bys[9];
                    byte[] checkCode=new byte[8];
                    System.arraycopy(bys,1,checkCode,0,checkCode.length);
                    byte bySelf=cacCheckCode(checkCode);
                    //校验失败
                    if(bySelf!=byLast){
                        return false;
                    }

                    // Bytes 5 to 8 form the tag id, converted to hex for the lookup. The code
                    // subtracts 1 from the lookup result, so a result of 1 gives order 0.
                    byte[] byBW=new byte[4];
                    System.arraycopy(bys,5,byBW,0,byBW.length);
                    String strBw= ByteUtils.bytesToHex(byBW);
                    //总计RFID
                    int nCount= RfidUtil.getInstance().getRfidSize();
                    //当前RFID
                    int nCurrentTag= RfidUtil.getInstance().getRfid(strBw)-1;
                    //运行的圈数
                    int nRecord= ConfigUtil.getInstance().getRfidRecord();
                    // The first frame trusts the stored lap record and sets the count without
                    // changing dir.
                    if(lastOrder==-1){
                        lastOrder=nCurrentTag;
                        count.set(nCurrentTag+nCount*nRecord);
                    }else{
                        int nSeq=nCurrentTag-lastOrder;
                        // Repeated reads of the same tag leave the laps, dir and lastOrder
                        // unchanged, but the count is still recomputed and reported.
                        if(nSeq==0){
                            //正在线上RFID不发生变动
                        }else {
                            if (dir.get() == 1) {
                                //正向
                                //当走到最下方(代表到达轮子1)时的距离为
                                int distance_d = Math.abs(nCount - lastOrder + nCurrentTag);
                                //当走到最下方(比如被甩下去了,弹回来了)
                                int distance_b = Math.abs(lastOrder - nCurrentTag);
                                // For example, with nCount 10 moving forward from order 9 to 0:
                                // distance_d = |10-9+0| = 1 and distance_b = 9, so a wrap is
                                // detected and a lap is added.
                                if (distance_d < distance_b) {
                                    //正向走到底
                                    //转一圈
                                    nRecord += 1;
                                    ConfigUtil.getInstance().setRfidRecord(nRecord);
                                    //告知方向继续向上
                                    dir.set(1);
                                } else if (nSeq >= nCount / 2) {
                                    //倒车甩
                                    nRecord -= 1;
                                    // A forward step of at least nCount/2 (for example, 1 to 7
                                    // with 10 tags) is taken as a swing back across the first tag,
                                    // so a lap is removed and dir becomes -1.
                                    ConfigUtil.getInstance().setRfidRecord(nRecord);
                                    dir.set(-1);
                                } else {
                                    // Otherwise the direction follows the sign of the step: 3 to 5
                                    // keeps 1, and 5 to 3 switches it to -1.
                                    dir.set(nSeq > 0 ? 1 : -1);
                                }
                            } else if (dir.get() < 0) {
                                //反向
                                //当走到最下方(代表到达轮子1)时的距离为
                                int distance_d = Math.abs(lastOrder + (nCount - nCurrentTag));
                                //当走到最下方(比如被甩下去了,弹回来了)
                                int distance_b = Math.abs(lastOrder - nCurrentTag);
                                // For example, going backward with nCount 10 from order 0 to 9:
                                // distance_d = |0+10-9| = 1 beats distance_b = 9, so a lap is
                                // removed.
                                if (distance_d < distance_b) {
                                    //倒退走被甩倒退走到底
                                    nRecord -= 1;
                                    ConfigUtil.getInstance().setRfidRecord(nRecord);
                                    dir.set(-1);
                                } else if (nSeq <= -nCount / 2) {
                                    //开始正向甩
                                    nRecord += 1;
                                    dir.set(1);
                                    ConfigUtil.getInstance().setRfidRecord(nRecord);
                                } else {
                                    dir.set(nSeq > 0 ? 1 : -1);
                                }

                            } else {
                                //上一次无趋势,无法判定是哪个方向
                                int distance_fd = Math.abs(nCount - lastOrder + nCurrentTag);
                                // With no earlier direction a wrap across tag 1 still changes the
                                // laps. The two direct distances are equal, and a tie or both
                                // wraps default to forward.
                                int distance_fb = Math.abs(lastOrder - nCurrentTag);
                                int distance_zd = Math.abs(lastOrder + (nCount - nCurrentTag));
                                int distance_zb = Math.abs(lastOrder - nCurrentTag);
                                boolean bdFront = distance_fd < distance_fb;
                                boolean bdBack = distance_zd < distance_zb;
                                // For example, with nCount 10 from 9 to 0: distance_fd 1 < 9 makes
                                // bdFront true, and distance_zd 19 < 9 is false, so a lap is
                                // added.
                                if (bdFront && !bdBack) {
                                    //正向
                                    nRecord += 1;
                                    ConfigUtil.getInstance().setRfidRecord(nRecord);
                                    dir.set(1);
                                } else if (!bdFront && bdBack) {
                                    //反向
                                    nRecord -= 1;
                                    ConfigUtil.getInstance().setRfidRecord(nRecord);
                                    dir.set(-1);
                                } else {
                                    //甩的角度太大,或者未作计算
                                    //默认正向
                                    dir.set(1);
                                }
                            }
                            // lastOrder only moves when the tag changes, so each step is measured
                            // from the last distinct tag.
                            lastOrder = nCurrentTag;
                        }
                        // For example, 10 tags, a lap record of 2 and order 3 give a count of 23.
                        int nCurrent=nCount*nRecord+nCurrentTag;
                        count.set(nCurrent);
                        System.out.println("圈数:"+nRecord+"-标签顺序:"+nCurrentTag+"-总记:"+count.get());
                        GetRawData.getIntance().CollectWarn(TAG,"圈数:"+nRecord+"-标签顺序:"+nCurrentTag+"-总记:"+count.get());
                    }
                    // 总计作为高度上报，质量按固定解(4)
                    callback.depthNotifyHight(0.0,0.0,count.get(),4);
                    parsed=true;
                }
            }
        }catch(Exception ex){
            Log.e(TAG,"传感器数据解析失败:"+ex.getMessage());
        }
        // The result is false for a failed check, a non-byte wrapper, a null callback or any
        // exception.
        return parsed;
    }
}
