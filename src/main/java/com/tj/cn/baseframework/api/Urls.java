/*
 * Collects the server paths for the HTTP endpoints the app calls and the MQTT topic suffixes for
 * live data. It also builds a full topic from the logged-in record held by SysOperator. The port
 * endpoints share PREFIX, so DownPiles resolves to "/pileport/downCFGSite".
 */
package com.tj.cn.baseframework.api;

public class Urls {

    /**
     * Prepended to each endpoint built from it, so changing it moves all of them at once.
     */
    private static final String PREFIX = "/pileport";

    //显示的基本模版
    public final static String Hammer = "/xwz/drill/list";//动力站
    public final static String Pilearea = "/xwz/pilearea/ztlist";//工区列表
    public final static String Pilesite = "/xwz/pilesite/terminallist";//工点列表
    public final static String Worksite = "/basic/worksite/ztlist";//作业面列表

    //基本状态
    public final static String Coord = "basic/coord/terminallist";//坐标系列表
    public final static String Ellipsoid = "basic/ellipsoid/terminallist";//椭球系列表
    public final static String Altitude = "basic/altitude/terminallist";//高程列表
    public final static String Projection = "basic/projection/terminallist";//投影列表
    public final static String Correct = "/basic/correct/terminallist";
    public final static String Plane = "basic/plane/terminallist";

    //提交搜索底柱
    public final static String Login = "/basic/machine/login";//机械登陆
    public final static String VerifyAppUser = PREFIX + "/verifyAppUser";//验证用户

    //下载数据需要主动调用
    public final static String DownPiles = PREFIX + "/downCFGSite";//下载工点
    public final static String DownSiteBySectId = PREFIX + "/downSiteBySectId";//下载工点
    public final static String DownSiteInterval = PREFIX + "/downSiteSiteInterval";//下载采集点
    public final static String DownTerminal2 = PREFIX + "/downTerminalRandomList";//下载终端
    public final static String DownloadMachine2 = PREFIX + "/downMachineRandomList";//下载动力头
    public final static String DownRidPiles = PREFIX + "/downCFGSiteByAreaId";//下载设计桩


    //上传数据
    public final static String UpFirstPile = PREFIX + "/upFristCFGPile";//上传首桩
    public final static String UploadCFGPile = PREFIX + "/upLoadCFGPile";//上传设计桩
    public final static String UpLoadCurrentData = PREFIX + "/upLoadCurrentData";//upLoadCurrentData
    public final static String UpLoadDepthData = PREFIX + "/upLoadDepthData";//上传深度数据
    public final static String UpLoadDeviationData = PREFIX + "/upLoadDeviationData";//上传偏斜数据
    public final static String UpLoadIncIinationData = PREFIX + "/upLoadIncIinationData";//上传倾角数据

    //mqtt 实时采集主题信息，发布时由 topic 接上当前登录账号的项目、产品与设备
    public final static String TOPIC_PILING = "/thing/event/property/post";
    public final static String TOPIC_TUBE = "/thing/event/tube/post";
    public final static String TOPIC_RESULT = "/thing/event/result/post";
    public final static String TOPIC_LOCATION = "/thing/event/location/post";

    public static String topic(String event) {
        // Example: project "P", product key "K", device "D" and TOPIC_PILING give
        // "P/sys/K/D/thing/event/property/post". Before a record is loaded, each getter returns
        // null, and Java concatenation inserts the text "null" in its place.
        return SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + event;
    }
}
