/*
 * Gathers string key names and string default values as public static final constants, grouped by
 * device or feature, with no methods or state. Callers look values up by passing these strings, so
 * the key text, not the constant name, is what identifies an entry. Every default is stored as
 * text, and the caller must parse it into the type it needs.
 */
package com.tj.cn.commonutils.utils;

/**
 * SharedPreferences 键
 */
public class Config {
    //镇  地址
    public static final String ADDRESS="address";
    /**
     * Apart from DEFAULT_TRUE and DEFAULT_FALSE, each field is a compile-time constant that javac
     * inlines into calling classes, so changing a value only takes effect in callers that are
     * recompiled.
     */
    public static final String COMPANY="company";
    public static final String PRODUCE="produce";
    /**
     * Several keys here carry a "buse" prefix that their constant names lack, so a search for the
     * key text will not find the constant name.
     */
    public static final String AUTOSTRATEGY="buseAutoStrategy";
    public static final String ISBEIDOU="buseIsBeiDou";
    public static final String GNSSMODEL="buseGnssModel";
    public static final String ANGLEMODEL="buseAngleModel";
    public static final String SERVER_UPLOAD="buseserver";

    //GNSS
    public static final String GNSS_SERIALPORT="gnssportname";
    public static final String GNSS_BANDRATE="gnssbandrate";
    public static final String GNSS_TRANS="gnssTrans";
    public static final String GNSS_ALTSYSTEM="gnssaltSystem";
    public static final String GNSS_SERIALTYPE="gnssSerialType";
    public static final String GNSS_ANTENNA="gnssantenna";


    //角度传感器
    public static final String ANGLE_ACTIVE="angleActive";
    public static final String ANGLE_TRANS="angleTrans";
    public static final String ANGLE_TYPE="angleType";
    public static final String ANGLE_SERIALPORT="ANGLEPortName";
    public static final String ANGLE_BAUDRATE="ANGLEBaudRate";
    public static final String ANGLE_TARGET="ANGLETarget";
    public static final String ANGLE_ADDRESS="angleAddress";
    public static final String ANGLE_Y="angleY";
    public static final String ANGLE_X="angleX";
    public static final String ANGLEOFFSET="angleOffset";
    public static final String ANGLE_SERIALTYPE="angleSerialType";
    public static final String ANGLE_FILTER="angleFilter";
    //电流
    public static final String ELECTRIC_BAUDRATE="ELECTRICBaudRate";
    public static final String ELECTRIC_SERIALPORT="ELECTRICPortName";
    public static final String ELECTRIC_TARGET="ELECTRICTarget";
    public static final String ELECTRIC_THRESHOLD = "ELECTRIC_threshold";
    public static final String ELECTRIC_TYPE="electricType";
    public static final String ELECTRIC_TRANS="electricTrans";
    public static final String ELECTRIC_SERIALTYPE="ELECTRICSerialType";
    //电表 磁通门 电位器
    public static final String TJS_TARGET="TJSTarget";
    public static final String TJS_SERIALPORT="TJSPortName";
    public static final String TJS_BAUDRATE="TJSBaudRate";
    public static final String TJS_TYPE="tjsType";
    public static final String TJS_TRANS="tjsTrans";

    //编码器
    public static final String ENCODER_ACTIVE="encoderActive";
    public static final String ENCODER_SERIALPORT="encoderPortName";
    public static final String ENCODER_BAUDRATE="encoderBaudRate";
    public static final String ENCODER_ADDRESS="encoderAddress";
    public static final String ENCODER_SERIALTYPE="encoderSerialType";
    public static final String ENCODER_CW="encoderCw";
    public static final String ENCODER_HALL_RECORD="encoderHallRecord";
    public static final String ENCODER_TYPE="encoderType";
    public static final String ENCODER_MAGNIFACTION="encoderMagnifaction";
    public static final String ENCODER_FRE="encoderFre";
    public static final String ENCODER_BASE="encoderBase";
    public static final String ENCODER_TRANS="encoderTrans";
    public static final String ENCODER_UNIT="encoderUnit";

    //电台
    public static final String RADIO_BANDRATE="radiobandrate";
    public static final String RADIO_SERIALPORT="radioportname";
    public static final String RADIO_TRANS="radioTrans";
    public static final String RADIO_SERIALTYPE="radioSerialType";



    //KG1
    public static final String KG1_STATE="laser2State";
    public static final String KG1_ACTIVE="laser2Active";
    public static final String KG1_SERIALPORT="laser2PortName";
    public static final String KG1_SERIALTYPE="laser2SerialType";
    public static final String KG1_PERIOD="laser2Period";
    public static final String KG1_TRANS="laser2Trans";
    public static final String KG1_INTERVAL="laser2Interval";
    public static final String KG1_BAUDRATE="laser2BaudRate";
    public static final String KG1_ADDRESS="laser2Address";
    public static final String KG1_TYPE="laser2Type";


    //触摸屏
    public static final String PAD_TYPE="padType";

    //色标传感器
    public static final String CAN_TRANS="canTrans";
    public static final String CAN_SERIALPORT="CANPortName";
    public static final String CAN_BAUDRATE="CANBaudRate";

    //MCU
    public static final String SYS_TRANS="sysTrans";
    public static final String SYS_SERIALPORT="sysSerial";
    public static final String SYS_BAUDRATE="sysBaudrate";

    //网络透传板
    public static final String UPLOAD_TRANS="uploadTrans";
    public static final String UPLOAD_SERIALPORT="uploadSerial";
    public static final String UPLOAD_BAUDRATE="uploadBaudrate";

    //IOT透传板
    public static final String IOT_TRANS="iotTrans";
    public static final String IOT_SERIALPORT="iotSerialName";
    public static final String IOT_BAUDRATE="iotBadurate";
    public static final String IOT_PRODUCTID="iotProductId";
    public static final String IOT_DEVICENAME="iotDeviceName";
    public static final String IOT_DEVICEPSK="iotDevicePsk";


    //测量仪
    public static final String HORIZONTION="horizontion";

    //拐点距离传感器
    public static final String HALL_TRANS="hallTrans";
    public static final String HALL_TYPE="hallType";
    public static final String HALL_SERIALPORT="hallSerial";
    public static final String HALL_BAUDRATE="hallBaudrate";
    public static final String HALL_CW="hallCw";
    /**
     * The constant is named HALL_WORK but its key text is "hallBlock".
     */
    public static final String HALL_WORK="hallBlock";
    public static final String HALL_SERIALTYPE="hallSerialType";
    //粘度仪
    public static final String VISCOSITY_SERIALPORT="viscosityPortName";
    public static final String VISCOSITY_BAUDRATE="viscosityBaudRate";
    public static final String VISCOSITY_TRANS="viscosityTrans";
    public static final String VISCOSITY_TYPE="viscosityType";
    public static final String VISCOSITY_SERIALTYPE="viscositySerialType";
    //浓度仪
    public static final String CONCENTRATION_SERIALPORT="concentrationPortName";
    public static final String CONCENTRATION_BAUDRATE="concentrationBaudRate";
    public static final String CONCENTRATION_TRANS="concentrationTrans";
    public static final String CONCENTRATION_TYPE="concentrationType";
    public static final String CONCENTRATION_SERIALTYPE="concentrationSerialType";
    //IMU  配置
    public static final String COURSETYPE="courseType";
    //夜视仪配置
    public static final String NIGHT="night";
    //接收板
    public static final String RFID_RECORD="rfidRecord";
    //实测实量
    public static final String WORK_STARTTIME="workStartTime";
    public static final String WORK_STOPTIME="workStopTime";
    public static final String WORK_MINDIS="workMinDis";
    public static final String WORK_MINDEPTH="workMinDepth";
    public static final String WORK_SELECTTIME="workSelectTime";

    //差分
    public static final String DIFF_USER = "diffUser";
    public static final String DIFF_PWD = "diffPwd";
    public static final String DIFF_MOUNT = "diffMountPoint";
    public static final String DIFF_BAUDRATE ="diffBadurate";
    public static final String DIFF_SERIALPORT = "diffSerialName";
    public static final String DIFF_TRANS = "diffTrans";
    public static final String DIFF_TYPE ="diffType";

    //差分服务
    public static final String SIXENTS_SERIALPORT = "sixentsSerialName";
    public static final String SIXENTS_BAUDRATE = "sixentsBadurate";
    public static final String SIXENTS_SN = "sixentsSn";
    public static final String SIXENTS_MOUNT = "sixentsMountPoint";
    public static final String SIXENTS_AK = "sixentsAk";
    public static final String SIXENTS_AS = "sixentsAs";
    public static final String SIXENTS_TRANS = "sixentsTrans";
    public static final String SIXENTS_TYPE = "sixentsType";

    /**
     * The constant names say WHEEL but the key text starts with "diswheel" or "disground", so
     * lookups must use the constants or copy the exact text.
     */
    public static final String WHEEL_LEN="diswheellen";
    public static final String WHEEL_LEFT_LEN="diswheelleftlen";
    public static final String WHEEL_RIGHT_LEN="diswheelrightlen";
    public static final String WHEEL_DIS_GROUND="disgroundhight";
    /**
     * The X, Y and H correction values are stored under three separate keys.
     */
    public static final String COORD_CORRECTION_X="coord_correction_x";
    public static final String COORD_CORRECTION_Y="coord_correction_y";
    public static final String COORD_CORRECTION_H="coord_correction_h";
    public static final String ANTENNA_HEIGHT="antennaheight";//天线高
    /**
     * Only the trailing "2" separates this key from ANTENNA_HEIGHT, so both heights are stored
     * side by side.
     */
    public static final String ANTENNA_HEIGHT2="antennaheight2";//天线高
    /**
     * The X, Y, H, TRANS and METHOD keys here sit in one group.
     */
    public static final String GNSSMODEL_X="gnssModelX";
    public static final String GNSSMODEL_Y="gnssModelY";
    public static final String GNSSMODEL_H="gnssModelH";
    public static final String GNSSMODEL_TRANS="gnssModelTrans";
    public static final String GNSSMODEL_METHOD="gnssModelMethod";
    //卷扬机
    public static final String DEPTH_TRANS = "depthTrans";
    public static final String DEPTH_SERIALTYPE = "depthSerialType";
    public static final String DEPTH_SERIALPORT = "depthSerial";
    public static final String DEPTH_BAUDRATE = "depthBaudrate";
    public static final String DEPTH_TYPE = "depthType";
    public static final String DEPTH_DRILLLEN = "depthDrillLen";
    public static final String DEPTH_HEADLEN = "depthHeadLen";
    public static final String DEPTH_PIPELEN = "depthPipeLen";
    /**
     * Both this key and DEPTH_RELATIVE are plain strings like the rest, so any numeric or boolean
     * value saved under them has to be parsed by the caller.
     */
    public static final String DEPTH_PERIGEEOFFSET = "depthPerigeeOffset"; //近地点偏差
    public static final String DEPTH_RELATIVE = "depthRelative"; //是否相对深度
    //默认配置
    public static final String DEFAULT_EMPTY = "";
    /**
     * A Linux device-node path, used as the GNSS serial port default, that differs from the radio
     * default on ttymxc4.
     */
    public static final String DEFAULT_GNSS_SERIALPORT = "/dev/ttymxc2";
    /**
     * Numeric defaults are text, so Integer.parseInt("38400") yields the int 38400 and a malformed
     * edit would throw NumberFormatException at parse time.
     */
    public static final String DEFAULT_GNSS_BANDRATE = "38400";

    public static final String DEFAULT_RADIO_SERIALPORT = "/dev/ttymxc4";
    public static final String DEFAULT_RADIO_BANDRATE = "38400";

    public static final String DEFAULT_INTERVAL = "1000";
    /**
     * String.valueOf(true) gives "true", which Boolean.parseBoolean maps back to true. Because it
     * is a method call and not a constant expression, this field is set at class initialisation,
     * is not inlined, and cannot serve as a switch case label.
     */
    public static final String DEFAULT_TRUE = String.valueOf(true);
    public static final String DEFAULT_FALSE = String.valueOf(false);
    /**
     * DEFAULT_ZERO and DEFAULT_ONE are the strings "0" and "1", not numbers, so comparing them
     * with == against parsed ints will not compile.
     */
    public static final String DEFAULT_ZERO = "0";
    public static final String DEFAULT_ONE = "1";

    public static final String DEFAULT_PROJ_CENTER = "108";   //默认的投影带中央经线
    public static final String DEFAULT_PROJ_CONSTANT_Y = "500000";  //默认的y点偏移

    public static final String DEFAULT_HALL_RECORD = "30000";  //默认霍尔记录间隔
    public static final String DEFAULT_SCALE = "1";  //默认圈数

    public static final String DEFAULT_WORKSTARTTIME = "5";
    public static final String DEFAULT_WORKSTOPTIME = "5";
    /**
     * "0.5" has to be read with Float.parseFloat or Double.parseDouble. Integer.parseInt("0.5")
     * throws NumberFormatException.
     */
    public static final String DEFAULT_WORKMINDIS = "0.5";
    public static final String DEFAULT_WORKMINDEPTH = "1";
    public static final String DEFAULT_WORKSELECTTIME = "5";


}
