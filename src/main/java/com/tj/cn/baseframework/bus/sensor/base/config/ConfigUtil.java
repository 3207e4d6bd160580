/*
 * Keeps one lazily created settings store for the sensor layer and offers typed get/set pairs over
 * it, each bound to a fixed string key. Each named accessor first calls selfCheck so the instance
 * exists. A getter reads through CustomProperties.getProperty with a string default, and a setter
 * writes through setProperty after turning its argument into text. Getters convert the stored text
 * back with Integer.parseInt, Float.parseFloat, Long.parseLong, Boolean.parseBoolean or an enum
 * lookup, so a getter only works when its paired setter wrote text in that format. Grouped values
 * such as serial connections, GNSS model settings, wheel geometry and NTRIP credentials are spread
 * over several keys, read and written one at a time.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * Singleton: the constructor is private, so instances come only from init, getInstance or
 * selfCheck.
 */
public class ConfigUtil {

    private static final String TAG = ConfigUtil.class.getSimpleName();

    /**
     * Shared instance. It is null until init, getInstance or any accessor's selfCheck first
     * creates it, and it is never reset after that.
     */
    private static ConfigUtil instance;

    /**
     * Creates the instance only if it is absent. It is synchronized on the class, and calling it
     * again after creation does nothing.
     */
    public static synchronized void init(){
        if(instance == null)
            instance = new ConfigUtil();
    }

    /**
     * Returns the shared instance, creating it first when init was never called, so this method
     * never returns null.
     */
    public static ConfigUtil getInstance() {
        selfCheck();
        return instance;
    }

    /**
     * Creates the instance on demand. Every named accessor calls this before touching config, so
     * those calls work even when init was never called.
     */
    private static void selfCheck(){
        if(instance == null)
            instance = new ConfigUtil();
    }

    /**
     * On a new object config is still null, so a fresh CustomProperties is always built here
     * before load is tried.
     */
    private ConfigUtil(){
        if(config==null)
            config = new CustomProperties();
        // A failing load is only logged. The object is still handed out, holding whatever the
        // store contains after the failed load.
        try {
            config.load();
        }catch (Exception e){
            // Concatenating with an empty string turns a null exception message into the text
            // "null" for the log.
            Log.e(TAG,""+e.getMessage());
        }
    }

    /**
     * Backing store for every key, assigned once in the constructor.
     */
    private CustomProperties config;

    /**
     * Generic read for keys that have no typed accessor. It returns defaultValue when config is
     * null, and unlike the named accessors it does not call selfCheck.
     */
    public String get( String key, String defaultValue ){
        if(config!=null)
            return config.getProperty(key,defaultValue);
        return defaultValue;
    }

    /**
     * Generic write. It returns false only when config is null; otherwise it returns whatever
     * setProperty reports.
     */
    public boolean set (String key, String value){
        if(config!=null)
            return config.setProperty(key,value);
        return false;
    }

    /**
     * Kept as free text with default "0". Nothing is parsed, so callers compare the string
     * themselves.
     */
    public String getServerUpload () {
        selfCheck();
        return config.getProperty("buseserver", "0");
    }
    /**
     * String.valueOf on a String argument selects the Object overload, so a null value is stored
     * as the text "null".
     */
    public boolean setServerUpload ( String value ) {
        selfCheck();
        return config.setProperty("buseserver", String.valueOf(value));
    }

    /**
     * Only stored text equal to "true", ignoring case, yields true. Any other text, for example
     * "1" or "yes", reads as false.
     */
    public boolean getAutoStrategy() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("buseAutoStrategy", Config.DEFAULT_FALSE));
    }

    /**
     * Stores "true" or "false", which getAutoStrategy parses back exactly.
     */
    public boolean setAutoStrategy(boolean autoStrategy) {
        selfCheck();
        return config.setProperty("buseAutoStrategy", String.valueOf(autoStrategy));
    }

    /**
     * Uses the same parse rule as getAutoStrategy, but falls back to Config.DEFAULT_TRUE when the
     * key is unset.
     */
    public boolean getIsBeiDou () {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("buseIsBeiDou", Config.DEFAULT_TRUE));
    }

    public boolean setIsBeiDou(boolean value) {
        selfCheck();
        // Boolean.toString gives the same text as String.valueOf, so either form round-trips
        // through Boolean.parseBoolean.
        return config.setProperty("buseIsBeiDou", Boolean.toString(value));
    }

    /**
     * Reads key "horizontion"; setDisplay must keep writing that exact key.
     */
    public boolean getDisplay() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("horizontion", Config.DEFAULT_FALSE));
    }

    public boolean setDisplay(boolean display) {
        selfCheck();
        return config.setProperty("horizontion", String.valueOf(display));
    }

    /**
     * The night flag is written as "true" or "false" under key "night", which getNight parses
     * back.
     */
    public boolean setNight (boolean night) {
        selfCheck();
        return config.setProperty("night",String.valueOf(night));
    }

    public boolean getNight() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("night",Config.DEFAULT_FALSE));
    }

    /**
     * Read as a boolean although setGnssMoudle takes a String. setGnssMoudle("TRUE") reads back
     * true, while setGnssMoudle("1") reads back false.
     */
    public boolean getGnssMoudle () {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("buseGnssModel", Config.DEFAULT_FALSE));
    }
    public boolean setGnssMoudle( String value ) {
        selfCheck();
        return config.setProperty("buseGnssModel", String.valueOf(value));
    }

    /**
     * Angle model is plain text defaulting to "0"; no conversion is applied in either direction.
     */
    public String getBuseAngleModel( ) {
        selfCheck();
        return config.getProperty("buseAngleModel", "0");
    }
    public boolean setBuseAngleModel(String value ) {
        selfCheck();
        return config.setProperty("buseAngleModel", String.valueOf(value));
    }

    /**
     * Integer.parseInt throws NumberFormatException if courseType holds non-integer text. With the
     * key unset, 0 is passed to CourseEnum.fromInt.
     */
    public CourseEnum getCourseType(){
        selfCheck();
        return CourseEnum.fromInt(Integer.parseInt(config.getProperty("courseType","0")));
    }

    /**
     * Takes the raw int, so the value stored should be one that CourseEnum.fromInt accepts on the
     * way back.
     */
    public boolean setCourseType( int type ) {
        selfCheck();
        return config.setProperty("courseType", String.valueOf(type));
    }

    /**
     * Offset is stored and returned as text with default "0". Callers parse it themselves.
     */
    public String getAngleOffset( ) {
        selfCheck();
        return config.getProperty("angleOffset", "0");
    }
    public boolean setAngleOffset( String value ) {
        selfCheck();
        return config.setProperty("angleOffset", String.valueOf(value));
    }

    /**
     * Builds a new GnssModelSet from five independent keys, each defaulting to "0". If any one key
     * holds unparseable text, the whole call throws NumberFormatException.
     */
    public GnssModelSet getGnssMoudleSet(){
        selfCheck();
        String method = config.getProperty("gnssModelMethod","0");
        String trans = config.getProperty("gnssModelTrans","0");
        String x = config.getProperty("gnssModelX","0");
        String y = config.getProperty("gnssModelY","0");
        String h = config.getProperty("gnssModelH","0");

        GnssModelSet gms = new GnssModelSet();
        gms.setGnssModelMethod(Integer.parseInt(method));
        gms.setGnssModelTrans(Integer.parseInt(trans));
        // Float.valueOf accepts what String.valueOf(float) wrote; for example, 1.5f is stored as
        // "1.5" and parses back to 1.5.
        gms.setGnssModelX(Float.valueOf(x));
        gms.setGnssModelY(Float.valueOf(y));
        gms.setGnssModelH(Float.valueOf(h));

        return gms;
    }

    /**
     * Writes the five keys one after another and returns true without checking each setProperty
     * result. The key names match those read in getGnssMoudleSet.
     */
    public boolean setgnssModelSet(int gnssModelMethod,int gnssModelTrans,float gnssModelX,
                                   float gnssModelY,float gnssModelH){
        selfCheck();

        config.setProperty("gnssModelMethod",String.valueOf(gnssModelMethod));
        config.setProperty("gnssModelTrans",String.valueOf(gnssModelTrans));
        config.setProperty("gnssModelX",String.valueOf(gnssModelX));
        config.setProperty("gnssModelY",String.valueOf(gnssModelY));
        config.setProperty("gnssModelH",String.valueOf(gnssModelH));

        return true;
    }

    /**
     * Stored as the enum's getType() integer. When the key is unset, 0 is passed to
     * DeviceTransEnum.fromInt.
     */
    public DeviceTransEnum getGnssTrans(){
        selfCheck();
        String trans = config.getProperty("gnssTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * trans must not be null, because getType() is called on it.
     */
    public boolean setGnssTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("gnssTrans",String.valueOf(trans.getType()));
    }

    /**
     * Falls back to port "/dev/ttymxc2" at 38400 baud and serial type 0 when nothing is stored.
     * The three values feed the three-argument DeviceConnection constructor, and a non-numeric
     * baud or type throws NumberFormatException.
     */
    public DeviceConnection getGnssSerial(){
        selfCheck();
        String gps_port = config.getProperty("gnssportname","/dev/ttymxc2");
        String gps_bandrate = config.getProperty("gnssbandrate","38400");
        String serialType = config.getProperty("gnssSerialType","0");

        return new DeviceConnection(gps_port,Integer.parseInt(gps_bandrate),Integer.parseInt(serialType));
    }

    /**
     * Counterpart of getGnssSerial, using the same three keys including the "gnssbandrate"
     * spelling. It returns true regardless of the individual writes.
     */
    public boolean setGnssSerial(String portName,int portBaudrate,int serialType){
        selfCheck();
        config.setProperty("gnssportname",portName);
        config.setProperty("gnssbandrate",String.valueOf(portBaudrate));
        config.setProperty("gnssSerialType",String.valueOf(serialType));
        return true;
    }

    /**
     * Converted through AntennaEnum.int2mode rather than a fromInt method, while setGnssAntenna
     * stores the plain int.
     */
    public AntennaEnum getGnssAntenna(){
        selfCheck();
        String antenna = config.getProperty("gnssantenna","0");
        return AntennaEnum.int2mode(Integer.parseInt(antenna));
    }

    public boolean setGnssAntenna(int type){
        selfCheck();
        return config.setProperty("gnssantenna", String.valueOf(type));
    }

    /**
     * Converted through AltSystemEnum.int2Mode; setGnssAltSystem stores the plain int under the
     * same "gnssaltSystem" key.
     */
    public AltSystemEnum getGnssAltSystem(){
        selfCheck();
        String altSystem = config.getProperty("gnssaltSystem","0");
        return AltSystemEnum.int2Mode(Integer.parseInt(altSystem));
    }

    public boolean setGnssAltSystem(int type){
        selfCheck();
        return config.setProperty("gnssaltSystem", String.valueOf(type));
    }

    /**
     * Float.valueOf returns a Float that is unboxed to the float result. Non-numeric text throws
     * NumberFormatException.
     */
    public float getAntemmaHeight(){
        selfCheck();
        return Float.valueOf(config.getProperty("antennaheight","0"));
    }

    /**
     * Stores the caller's text unchanged, so it must be a float literal such as "1.8" for
     * getAntemmaHeight to read it back.
     */
    public boolean setAntemmaHeight( String value ){
        selfCheck();
        return config.setProperty("antennaheight",value);
    }

    /**
     * Second antenna height under its own key "antennaheight2", also defaulting to 0.
     */
    public float getAntemmaHeight2(){
        selfCheck();
        return Float.valueOf(config.getProperty("antennaheight2","0"));
    }

    /**
     * A null value is written as the text "null" by String.valueOf, which the float getter then
     * cannot parse.
     */
    public boolean setAntemmaHeight2( String value ) {
        selfCheck();
        return config.setProperty("antennaheight2", String.valueOf(value));
    }

    /**
     * The three coordinate corrections each default to 0 and are parsed with Float.parseFloat on
     * every call.
     */
    public float getGnssCorrectionX(){
        selfCheck();
        return Float.parseFloat(config.getProperty("coord_correction_x","0"));
    }

    public float getGnssCorrectionY(){
        selfCheck();
        return Float.parseFloat(config.getProperty("coord_correction_y","0"));
    }

    /**
     * Z is stored under key coord_correction_h, and setGnssCorrectionZ writes that same key.
     */
    public float getGnssCorrectionZ(){
        selfCheck();
        return Float.parseFloat(config.getProperty("coord_correction_h","0"));
    }

    /**
     * The correction setters store raw text, so bad input is not rejected here and only fails
     * later when the paired getter parses it.
     */
    public boolean setGnssCorrectionX(String value){
        selfCheck();
        return config.setProperty("coord_correction_x",value);
    }

    public boolean setGnssCorrectionY(String value){
        selfCheck();
        return config.setProperty("coord_correction_y",value);
    }

    public boolean setGnssCorrectionZ(String value){
        selfCheck();
        return config.setProperty("coord_correction_h",value);
    }

    /**
     * All four geometry values default to "1" rather than "0". Right is read before left but
     * assigned after it, which has no effect because each key is independent.
     */
    public Wheel getWheel(){
        selfCheck();

        String len = config.getProperty("diswheellen","1");
        String ground = config.getProperty("disgroundhight","1");
        String wheelright = config.getProperty("diswheelrightlen","1");
        String wheelleft = config.getProperty("diswheelleftlen","1");

        Wheel wheel = new Wheel();
        wheel.setLen(Float.parseFloat(len));
        wheel.setGround(Float.parseFloat(ground));
        wheel.setLeft(Float.parseFloat(wheelleft));
        wheel.setRight(Float.parseFloat(wheelright));

        return wheel;
    }

    /**
     * Parameter order is length, ground height, right, left. Swapping _wheelright and _wheelleft
     * in a call swaps the stored sides without any error.
     */
    public boolean setWheel(float _wheel,float _ground,float _wheelright,float _wheelleft){
        selfCheck();
        config.setProperty("diswheellen",String.valueOf(_wheel));
        config.setProperty("disgroundhight",String.valueOf(_ground));
        config.setProperty("diswheelrightlen",String.valueOf(_wheelright));
        config.setProperty("diswheelleftlen",String.valueOf(_wheelleft));
        return true;
    }

    /**
     * Same storage scheme as setGnssTrans, under key "radioTrans".
     */
    public boolean setRadioTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("radioTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getRadioTrans(){
        selfCheck();
        String trans = config.getProperty("radioTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Same shape as getGnssSerial, but the default port is "/dev/ttymxc4", still at 38400 baud and
     * serial type 0.
     */
    public DeviceConnection getRadioSerial(){
        selfCheck();
        String radio_port = config.getProperty("radioportname","/dev/ttymxc4");
        String radio_bandrate = config.getProperty("radiobandrate","38400");
        String serialType = config.getProperty("radioSerialType","0");

        return new DeviceConnection(radio_port,Integer.parseInt(radio_bandrate),Integer.parseInt(serialType));
    }

    /**
     * Writes the three keys read by getRadioSerial and returns true without checking the writes.
     */
    public boolean setRadioSerial(String portName,int portBaudrate,int serialType){
        selfCheck();
        config.setProperty("radioportname",portName);
        config.setProperty("radiobandrate",String.valueOf(portBaudrate));
        config.setProperty("radioSerialType",String.valueOf(serialType));
        return true;
    }

    /**
     * The differential link's transport is stored as its getType() integer under "diffTrans".
     */
    public boolean setDiffTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("diffTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getDiffTrans(){
        selfCheck();
        String trans = config.getProperty("diffTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Uses the two-argument DeviceConnection constructor, so no serial type is kept for this link.
     * The port name is empty and the baud is 0 when unset.
     */
    public DeviceConnection getDiffSerial(){
        selfCheck();
        String diffSerialName = config.getProperty("diffSerialName","");
        // Key "diffBadurate" must be spelled exactly as it is in setDiffSerial, otherwise writes
        // and reads would use different entries.
        String diffBaudrate = config.getProperty("diffBadurate","0");

        return new DeviceConnection(diffSerialName,Integer.parseInt(diffBaudrate));
    }

    /**
     * Builds a new NtripParam from three text keys, each defaulting to an empty string. Nothing is
     * parsed here, so bad stored data cannot make this call throw.
     */
    public NtripParam getDiffParam(){
        selfCheck();
        String user = config.getProperty("diffUser","");
        String pwd = config.getProperty("diffPwd","");
        String mount = config.getProperty("diffMountPoint","");

        NtripParam param = new NtripParam();
        param.setUserId(user);
        param.setPwd(pwd);
        param.setMountpoint(mount);
        return param;
    }

    /**
     * Writes the port under "diffSerialName" and the baud under "diffBadurate", the keys
     * getDiffSerial reads.
     */
    public boolean setDiffSerial(String portName,int portBaudrate){
        selfCheck();
        config.setProperty("diffSerialName",portName);
        config.setProperty("diffBadurate",String.valueOf(portBaudrate));
        return true;
    }

    /**
     * param must be non-null. Its getter values go straight to setProperty, and the method returns
     * true whatever those writes report.
     */
    public boolean setDiffNtrip(NtripParam param){
        selfCheck();
        config.setProperty("diffUser",param.getUserId());
        config.setProperty("diffPwd",param.getPwd());
        config.setProperty("diffMountPoint",param.getMountpoint());
        return true;
    }

    /**
     * Transport for the sixents link, stored and read the same way as the other Trans pairs.
     */
    public boolean setSixentsTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("sixentsTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getSixentsTrans(){
        selfCheck();
        String trans = config.getProperty("sixentsTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Two-argument connection like getDiffSerial. Its key names use the "Badurate" spelling shared
     * with setSixentsSerial.
     */
    public DeviceConnection getSixentsSerial(){
        selfCheck();
        String sixentsSerialName = config.getProperty("sixentsSerialName","");
        String sixentsBadurate = config.getProperty("sixentsBadurate","0");

        return new DeviceConnection(sixentsSerialName,Integer.parseInt(sixentsBadurate));
    }

    public boolean setSixentsSerial(String portName,int portBaudrate){
        selfCheck();
        config.setProperty("sixentsSerialName",portName);
        config.setProperty("sixentsBadurate",String.valueOf(portBaudrate));
        return true;
    }

    /**
     * Ak, As and Sn are kept as plain text and default to empty strings when unset.
     */
    public boolean setSixentsAk(String value){
        selfCheck();
        return config.setProperty("sixentsAk",value);
    }

    public String getSixentsAk(){
        selfCheck();
        return config.getProperty("sixentsAk","");
    }

    public boolean setSixentsAs(String value){
        selfCheck();
        return config.setProperty("sixentsAs",value);
    }

    public String getSixentsAs(){
        selfCheck();
        return config.getProperty("sixentsAs","");
    }

    public boolean setSixentsSn(String value){
        selfCheck();
        return config.setProperty("sixentsSn",value);
    }

    public String getSixentsSn(){
        selfCheck();
        return config.getProperty("sixentsSn","");
    }

    public boolean setSixentsMount(String value){
        selfCheck();
        return config.setProperty("sixentsMountPoint",value);
    }

    /**
     * A fixed mount-point string is returned when sixentsMountPoint has never been set.
     */
    public String getSixentsMount(){
        selfCheck();
        return config.getProperty("sixentsMountPoint","RTCM33_GRCEJ");
    }

    public boolean setSixentsType(int value){
        selfCheck();
        return config.setProperty("sixentsType",String.valueOf(value));
    }

    /**
     * Stored as an int string with default 0; non-integer text throws on read.
     */
    public int getSixentsType(){
        selfCheck();
        return Integer.parseInt(config.getProperty("sixentsType","0"));
    }

    /**
     * Transport for the Tjs device, keyed "tjsTrans".
     */
    public boolean setTjsTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("tjsTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getTjsTrans(){
        selfCheck();
        String trans = config.getProperty("tjsTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Stored under key "tjsType", which getTjsActive reads; there is no separate tjsActive key.
     */
    public boolean setTjsActive(int type){
        selfCheck();
        return config.setProperty("tjsType",String.valueOf(type));
    }

    /**
     * The stored integer is converted through DeviceActiveEnum.fromInt, with 0 used when unset.
     */
    public DeviceActiveEnum getTjsActive(){
        selfCheck();
        String tjsType = config.getProperty("tjsType","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(tjsType));
    }

    /**
     * Reads the upper-case keys TJSPortName and TJSBaudRate, and builds a two-argument connection
     * with no serial type.
     */
    public DeviceConnection getTjsSerial(){
        selfCheck();
        String portName = config.getProperty("TJSPortName","");
        String portBaudrate = config.getProperty("TJSBaudRate","0");

        return new DeviceConnection(portName,Integer.parseInt(portBaudrate));
    }

    public boolean setTjsSerial(String portName,int portBaudrate){
        selfCheck();
        config.setProperty("TJSPortName",portName);
        config.setProperty("TJSBaudRate",String.valueOf(portBaudrate));
        return true;
    }

    /**
     * Target is free text; getTjsTarget returns it unparsed, defaulting to "0".
     */
    public boolean setTjsTarget(String tjsTarget){
        selfCheck();
        return config.setProperty("TJSTarget",tjsTarget);
    }

    public String getTjsTarget(){
        selfCheck();
        return config.getProperty("TJSTarget","0");
    }

    /**
     * Transport for the angle sensor, keyed "angleTrans".
     */
    public boolean setAngleTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("angleTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getAngleTrans(){
        selfCheck();
        String trans = config.getProperty("angleTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Unlike Tjs, the angle sensor's active flag has its own key "angleActive", separate from
     * "angleType".
     */
    public boolean setAngleActive(int type){
        selfCheck();
        return config.setProperty("angleActive",String.valueOf(type));
    }

    public DeviceActiveEnum getAngleActive(){
        selfCheck();
        String anlgeActive = config.getProperty("angleActive","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(anlgeActive));
    }

    public boolean setAngleType(int type){
        selfCheck();
        return config.setProperty("angleType",String.valueOf(type));
    }

    /**
     * Type is an int with default 0, parsed on every call.
     */
    public int getAngleType(){
        selfCheck();
        String anlgeType = config.getProperty("angleType","0");
        return Integer.parseInt(anlgeType);
    }

    /**
     * The address is stored as given, but getAngleAddress parses it with Integer.parseInt and
     * defaults to 1, so a value like "0x01" throws on read.
     */
    public boolean setAngleAddress(String address){
        selfCheck();
        return config.setProperty("angleAddress",address);
    }

    public int getAngleAddress(){
        selfCheck();
        String anlgeAddress = config.getProperty("angleAddress","1");
        return Integer.parseInt(anlgeAddress);
    }

    /**
     * Mixes upper-case ANGLEPortName and ANGLEBaudRate with lower-case angleSerialType.
     * setAngleSerial must keep the same casing.
     */
    public DeviceConnection getAngleSerial(){
        selfCheck();
        String portName = config.getProperty("ANGLEPortName","");
        String portBaudrate = config.getProperty("ANGLEBaudRate","0");
        String serialType = config.getProperty("angleSerialType","0");

        return new DeviceConnection(portName,Integer.parseInt(portBaudrate),Integer.parseInt(serialType));
    }

    public boolean setAngleSerial(String portName,int portBaudrate,int serialType){
        selfCheck();
        config.setProperty("ANGLEPortName",portName);
        config.setProperty("ANGLEBaudRate",String.valueOf(portBaudrate));
        config.setProperty("angleSerialType",String.valueOf(serialType));
        return true;
    }

    /**
     * The angle target is kept as text under "ANGLETarget"; its getter defaults to "0".
     */
    public boolean setAngleTarget(String angleTarget){
        selfCheck();
        return config.setProperty("ANGLETarget",angleTarget);
    }

    public String getAngleTarget(){
        selfCheck();
        return config.getProperty("ANGLETarget","0");
    }

    /**
     * angleX and angleY are floats, stored from caller text and parsed on read, each defaulting to
     * 0.
     */
    public float getAngleX(){
        selfCheck();
        return Float.parseFloat(config.getProperty("angleX","0"));
    }

    public boolean setAngleX(String value){
        selfCheck();
        return config.setProperty("angleX",value);
    }

    public float getAngleY(){
        selfCheck();
        return Float.parseFloat(config.getProperty("angleY","0"));
    }

    public boolean setAngleY(String value){
        selfCheck();
        return config.setProperty("angleY",value);
    }

    /**
     * The filter setting is an int with default 0.
     */
    public int getAngleFilter(){
        selfCheck();
        String angleFilter = config.getProperty("angleFilter","0");
        return Integer.parseInt(angleFilter);
    }

    public boolean setAngleFilter(int filter){
        selfCheck();
        return config.setProperty("angleFilter", String.valueOf(filter));
    }

    /**
     * Transport for the CAN link, keyed "canTrans".
     */
    public boolean setCanTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("canTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getCanTrans(){
        selfCheck();
        String canTrans = config.getProperty("canTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(canTrans));
    }

    /**
     * Three-argument connection from the CANPortName, CANBaudRate and CANSerialType keys; the baud
     * and type default to 0.
     */
    public DeviceConnection getCanSerial(){
        selfCheck();
        String portName = config.getProperty("CANPortName","");
        String portBaudrate = config.getProperty("CANBaudRate","0");
        String serialType = config.getProperty("CANSerialType","0");

        return new DeviceConnection(portName,Integer.parseInt(portBaudrate),Integer.parseInt(serialType));
    }

    public boolean setCanSerial(String portName,int portBaudrate,int serialType){
        selfCheck();
        config.setProperty("CANPortName",portName);
        config.setProperty("CANBaudRate",String.valueOf(portBaudrate));
        config.setProperty("CANSerialType",String.valueOf(serialType));
        return true;
    }

    /**
     * Returns true, ignoring the setProperty result, whereas most single-key setters here return
     * that result.
     */
    public boolean setElectricTrans(DeviceTransEnum trans){
        selfCheck();
        config.setProperty("electricTrans",String.valueOf(trans.getType()));
        return true;
    }

    public DeviceTransEnum getElectricTrans(){
        selfCheck();
        String electricTrans = config.getProperty("electricTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(electricTrans));
    }

    /**
     * Stored under "electricType", which getElectricActive reads back as a DeviceActiveEnum; like
     * setElectricTrans, it always returns true.
     */
    public boolean setElectricActive(int type){
        selfCheck();
        config.setProperty("electricType",String.valueOf(type));
        return true;
    }

    public DeviceActiveEnum getElectricActive(){
        selfCheck();
        String electricType =config.getProperty("electricType","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(electricType));
    }

    /**
     * Three-argument connection built from the ELECTRIC-prefixed keys, with an empty port and
     * zeros by default.
     */
    public DeviceConnection getElectricSerial(){
        selfCheck();
        String portName = config.getProperty("ELECTRICPortName","");
        String portBaudrate = config.getProperty("ELECTRICBaudRate","0");
        String serialType = config.getProperty("ELECTRICSerialType","0");

        return new DeviceConnection(portName,Integer.parseInt(portBaudrate),Integer.parseInt(serialType));
    }

    public boolean setElectricSerial(String portName,int portBaudrate,int serialType){
        selfCheck();
        config.setProperty("ELECTRICPortName",portName);
        config.setProperty("ELECTRICBaudRate",String.valueOf(portBaudrate));
        config.setProperty("ELECTRICSerialType",String.valueOf(serialType));
        return true;
    }

    /**
     * Takes text, but getElectricTarget parses it as a float, so "12.5" reads back as 12.5; the
     * return is always true.
     */
    public boolean setElectricTarget(String electricTarget){
        selfCheck();
        config.setProperty("ELECTRICTarget",electricTarget);
        return true;
    }

    public float getElectricTarget(){
        selfCheck();
        String electricTarget = config.getProperty("ELECTRICTarget","0");
        return Float.parseFloat(electricTarget);
    }

    /**
     * The default threshold is 1, not 0 as for most numeric keys here.
     */
    public float getElectricThreshold(){
        selfCheck();

        String threshold = config.getProperty("ELECTRIC_threshold","1");
        return Float.parseFloat(threshold);
    }

    public boolean setElectricThreshold(String threshold){
        selfCheck();
        return config.setProperty("ELECTRIC_threshold",threshold);
    }

    /**
     * Transport for the concentration sensor, keyed "concentrationTrans".
     */
    public boolean setConcentrationTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("concentrationTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getConcentrationTrans(){
        selfCheck();
        String concentrationTrans = config.getProperty("concentrationTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(concentrationTrans));
    }

    /**
     * The active state is stored under "concentrationType", the key getConcentrationActive reads.
     */
    public boolean setConcentrationActive(int type){
        selfCheck();
        return config.setProperty("concentrationType",String.valueOf(type));
    }

    public DeviceActiveEnum getConcentrationActive(){
        selfCheck();
        String type = config.getProperty("concentrationType","0");

        return DeviceActiveEnum.fromInt(Integer.parseInt(type));
    }

    /**
     * Three-argument connection from the concentration keys; the port is empty and the numbers are
     * zero when unset.
     */
    public DeviceConnection getConcentrationSerial(){

        selfCheck();
        String portName = config.getProperty("concentrationPortName","");
        String portBaudrate = config.getProperty("concentrationBaudRate","0");
        String serialType = config.getProperty("concentrationSerialType","0");

        return new DeviceConnection(portName,Integer.parseInt(portBaudrate),Integer.parseInt(serialType));
    }

    public boolean setConcentrationSerial(String portName,int portBaudrate,int serialType){
        selfCheck();
        config.setProperty("concentrationPortName",portName);
        config.setProperty("concentrationBaudRate",String.valueOf(portBaudrate));
        config.setProperty("concentrationSerialType",String.valueOf(serialType));
        return true;
    }

    /**
     * Transport for the viscosity sensor, keyed "viscosityTrans".
     */
    public boolean setViscosityTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("viscosityTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getViscosityTrans(){
        selfCheck();
        String viscosityTrans = config.getProperty("viscosityTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(viscosityTrans));
    }

    /**
     * The active state is stored under "viscosityType" and read back through
     * DeviceActiveEnum.fromInt.
     */
    public boolean setViscosityActive(int type){
        selfCheck();
        return config.setProperty("viscosityType",String.valueOf(type));
    }

    public DeviceActiveEnum getViscosityActive(){
        selfCheck();
        String type = config.getProperty("viscosityType","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(type));
    }

    /**
     * Three-argument connection from the viscosity keys; the defaults are an empty port and zeros.
     */
    public DeviceConnection getViscositySerial(){

        selfCheck();
        String portName = config.getProperty("viscosityPortName","");
        String portBaudrate = config.getProperty("viscosityBaudRate","0");
        String serialType = config.getProperty("viscositySerialType","0");

        return new DeviceConnection(portName,Integer.parseInt(portBaudrate),Integer.parseInt(serialType));
    }

    public boolean setViscositySerial(String portName,int portBaudrate,int serialType){
        selfCheck();
        config.setProperty("viscosityPortName",portName);
        config.setProperty("viscosityBaudRate",String.valueOf(portBaudrate));
        config.setProperty("viscositySerialType",String.valueOf(serialType));
        return true;
    }

    /**
     * Transport for the encoder, keyed "encoderTrans".
     */
    public boolean setEncoderTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("encoderTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getEncoderTrans(){
        selfCheck();
        String encoderTrans = config.getProperty("encoderTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(encoderTrans));
    }

    /**
     * The encoder keeps separate encoderActive and encoderType keys, unlike the sensors that store
     * the active state under a Type key.
     */
    public boolean setEncoderActive(int type){
        selfCheck();
        return config.setProperty("encoderActive",String.valueOf(type));
    }

    public DeviceActiveEnum getEncoderActive(){
        selfCheck();
        String type = config.getProperty("encoderActive","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(type));
    }

    public boolean setEncoderType(int type){
        selfCheck();
        return config.setProperty("encoderType",String.valueOf(type));
    }

    /**
     * Address and frequency are stored as text but read as ints that default to 1, so only integer
     * literals round-trip.
     */
    public boolean setEncoderAddress(String address){
        selfCheck();
        return config.setProperty("encoderAddress",address);
    }

    public boolean setEncoderFre(String frequency){
        selfCheck();
        return config.setProperty("encoderFre",frequency);
    }

    /**
     * Type defaults to 0 and is parsed with Integer.parseInt.
     */
    public int getEncoderType(){
        selfCheck();
        String encoderType = config.getProperty("encoderType","0");
        return Integer.parseInt(encoderType);
    }

    public int getEncoderAddress(){
        selfCheck();
        String address = config.getProperty("encoderAddress","1");
        return Integer.parseInt(address);
    }

    public int getEncoderFre(){
        selfCheck();
        String frequency = config.getProperty("encoderFre","1");
        return Integer.parseInt(frequency);
    }

    /**
     * Three-argument connection from the encoder keys; the defaults are an empty port and zeros.
     */
    public DeviceConnection getEncoderSerial(){

        selfCheck();
        String portName = config.getProperty("encoderPortName","");
        String portBaudrate = config.getProperty("encoderBaudRate","0");
        String serialType = config.getProperty("encoderSerialType","0");

        return new DeviceConnection(portName,Integer.parseInt(portBaudrate),Integer.parseInt(serialType));
    }

    public boolean setEncoderSerial(String portName,int portBaudrate,int serialType){
        selfCheck();
        config.setProperty("encoderPortName",portName);
        config.setProperty("encoderBaudRate",String.valueOf(portBaudrate));
        config.setProperty("encoderSerialType",String.valueOf(serialType));
        return true;
    }

    /**
     * The unit is a float written with String.valueOf(float), so 0.25f is stored as "0.25" and
     * read back with Float.parseFloat; the default is 0.
     */
    public float getEncoderUnit(){
        selfCheck();
        String encoderUnit = config.getProperty("encoderUnit","0");
        return Float.parseFloat(encoderUnit);
    }

    public boolean setEncoderUnit(float unit){
        selfCheck();
        return config.setProperty("encoderUnit",String.valueOf(unit));
    }

    /**
     * Base is an int defaulting to 0.
     */
    public int getEncoderBase(){
        selfCheck();
        String encoderBase = config.getProperty("encoderBase","0");
        return Integer.parseInt(encoderBase);
    }

    public boolean setEncoderBase(int encoderBase){
        selfCheck();
        return config.setProperty("encoderBase",String.valueOf(encoderBase));
    }

    /**
     * The key is "encoderCw" with a lower-case w, although the method names use CW.
     */
    public int getEncoderCW(){
        selfCheck();
        String encoderCw = config.getProperty("encoderCw","0");
        return Integer.parseInt(encoderCw);
    }

    public boolean setEncoderCW(int encoderCw){
        selfCheck();

        return config.setProperty("encoderCw",String.valueOf(encoderCw));
    }

    /**
     * The key is spelled "encoderMagnifaction" in both the getter and the setter, and must stay
     * identical in both.
     */
    public int getEncoderMagnifaction(){
        selfCheck();
        String magnifaction = config.getProperty("encoderMagnifaction","0");
        return Integer.parseInt(magnifaction);
    }

    public boolean setEncoderMagnifaction(int magnification){
        selfCheck();
        return config.setProperty("encoderMagnifaction",String.valueOf(magnification));
    }

    /**
     * Transport for the sys link, keyed "sysTrans".
     */
    public boolean setSysTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("sysTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getSysTrans(){
        selfCheck();
        String trans = config.getProperty("sysTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Keys sysSerial and sysBaudrate, combined into a two-argument connection.
     */
    public DeviceConnection getSysSerial(){
        selfCheck();
        String port = config.getProperty("sysSerial","");
        String baudrate = config.getProperty("sysBaudrate","0");

        return new DeviceConnection(port,Integer.parseInt(baudrate));
    }

    public boolean setSysSerial(String portName,int portBaudrate){
        selfCheck();
        config.setProperty("sysSerial",portName);
        config.setProperty("sysBaudrate",String.valueOf(portBaudrate));
        return true;
    }

    /**
     * Transport for the upload link, keyed "uploadTrans".
     */
    public boolean setUploadTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("uploadTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getUploadTrans(){
        selfCheck();
        String trans = config.getProperty("uploadTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Two-argument connection from uploadSerial and uploadBaudrate, with an empty port and 0 baud
     * by default.
     */
    public DeviceConnection getUploadSerial(){
        selfCheck();

        String port = config.getProperty("uploadSerial","");
        String baudrate = config.getProperty("uploadBaudrate","0");

        return new DeviceConnection(port,Integer.parseInt(baudrate));
    }

    public boolean setUploadSerial(String portName,int portBaudrate){
        selfCheck();
        config.setProperty("uploadSerial",portName);
        config.setProperty("uploadBaudrate",String.valueOf(portBaudrate));
        return true;
    }

    /**
     * Transport for the IoT link, keyed "iotTrans".
     */
    public boolean setIotTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("iotTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getIotTrans(){
        selfCheck();
        String iotTrans=config.getProperty("iotTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(iotTrans));
    }

    /**
     * Writes iotSerialName and iotBadurate, the same keys getIotSerial reads, and returns true.
     */
    public boolean setIotSerial(String portName, int portBaudrate){
        selfCheck();
        config.setProperty("iotSerialName",portName);
        config.setProperty("iotBadurate",String.valueOf(portBaudrate));
        return true;
    }

    public DeviceConnection getIotSerial(){
        selfCheck();
        String iotSerialName = config.getProperty("iotSerialName","");
        String iotBadurate = config.getProperty("iotBadurate","0");

        return new DeviceConnection(iotSerialName,Integer.parseInt(iotBadurate));
    }

    /**
     * Product id, device name and PSK are stored as plain text and default to empty strings.
     */
    public boolean setIotProductId(String value){
        selfCheck();
        return config.setProperty("iotProductId",value);
    }

    public String getIotProductId(){
        selfCheck();
        return config.getProperty("iotProductId","");
    }

    public boolean setIotDeviceName(String value){
        selfCheck();
        return config.setProperty("iotDeviceName",value);
    }

    public String getIotDeviceName(){
        selfCheck();
        return config.getProperty("iotDeviceName","");
    }

    public boolean setIotDevicePsk(String value){
        selfCheck();
        return config.setProperty("iotDevicePsk",value);
    }

    public String getIotDevicePsk(){
        selfCheck();
        return config.getProperty("iotDevicePsk","");
    }

    /**
     * Transport for the depth sensor, keyed "depthTrans".
     */
    public boolean setDepthTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("depthTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getDepthTrans(){
        selfCheck();
        String depthBustrans=config.getProperty("depthTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(depthBustrans));
    }

    /**
     * Three-argument connection from depthSerial, depthBaudrate and depthSerialType.
     */
    public DeviceConnection getDepthSerial(){
        selfCheck();
        String depthSerialName = config.getProperty("depthSerial","");
        String depthBaudrate = config.getProperty("depthBaudrate","0");
        String serialType = config.getProperty("depthSerialType","0");

        return new DeviceConnection(depthSerialName,Integer.parseInt(depthBaudrate),Integer.parseInt(serialType));
    }

    public boolean setDepthSerial( String portName, int portBaudrate, int serialType ) {
        selfCheck();
        config.setProperty("depthSerial",portName);
        config.setProperty("depthBaudrate",String.valueOf(portBaudrate));
        config.setProperty("depthSerialType",String.valueOf(serialType));
        return true;
    }

    /**
     * Depth type is an int defaulting to 0.
     */
    public boolean setDepthType( int type ) {
        selfCheck();
        return config.setProperty("depthType", String.valueOf(type));
    }

    public int getDepthType( ) {
        selfCheck();
        String depthType = config.getProperty("depthType", "0");
        return Integer.parseInt(depthType);
    }

    /**
     * Transport for the hall sensor, keyed "hallTrans".
     */
    public boolean setHallTrans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("hallTrans",String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getHallTrans(){
        selfCheck();
        String hallSerialtrans=config.getProperty("hallTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(hallSerialtrans));
    }

    /**
     * Three-argument connection from the hall keys; the defaults are an empty port and zeros.
     */
    public DeviceConnection getHallSerial(){
        selfCheck();
        String hallSerialName = config.getProperty("hallSerial","");
        String hallBaudrate = config.getProperty("hallBaudrate","0");
        String serialType = config.getProperty("hallSerialType","0");

        return new DeviceConnection(hallSerialName,Integer.parseInt(hallBaudrate),Integer.parseInt(serialType));
    }

    public boolean setHallSerial( String portName, int portBaudrate, int serialType ) {
        selfCheck();
        config.setProperty("hallSerial",portName);
        config.setProperty("hallBaudrate",String.valueOf(portBaudrate));
        config.setProperty("hallSerialType",String.valueOf(serialType));
        return true;
    }

    /**
     * Stored under key "hallBlock" and read as a float defaulting to 0.
     */
    public float getHallWork() {
        selfCheck();
        String hallWork = config.getProperty("hallBlock", "0");
        return Float.parseFloat(hallWork);
    }

    public boolean setHallWork( float work ) {
        selfCheck();
        return config.setProperty("hallBlock", String.valueOf(work));
    }

    /**
     * Both hallCw and hallType are ints defaulting to 0.
     */
    public int getHallCw( ) {
        selfCheck();
        String hallCw = config.getProperty("hallCw", "0");
        return Integer.parseInt(hallCw);
    }

    public boolean setHallCw( int cw ) {
        selfCheck();
        return config.setProperty("hallCw", String.valueOf(cw));
    }

    public int getHallType( ) {
        selfCheck();
        String hallType = config.getProperty("hallType", "0");
        return Integer.parseInt(hallType);
    }

    public boolean setHallType( int type ) {
        selfCheck();
        return config.setProperty("hallType", String.valueOf(type));
    }

    /**
     * The three work times default to 5. Their setters take text that must be an integer literal,
     * because "5.0" would throw on read.
     */
    public int getWorkStartTime( ) {
        selfCheck();
        String workStartTime = config.getProperty("workStartTime", "5");
        return Integer.parseInt( workStartTime );
    }

    public boolean setWorkStartTime( String time ) {
        selfCheck();
        return config.setProperty("workStartTime", time);
    }

    public int getWorkStopTime( ) {
        selfCheck();
        String workStopTime = config.getProperty("workStopTime", "5");
        return Integer.parseInt(workStopTime);
    }

    public boolean setWorkStopTime( String time ) {
        selfCheck();
        return config.setProperty("workStopTime", time);
    }

    public int getWorkSelectTime( ) {
        selfCheck();
        String workSelectTime = config.getProperty("workSelectTime", "5");
        return Integer.parseInt(workSelectTime);
    }

    public boolean setWorkSelectTime( String time ) {
        selfCheck();
        return config.setProperty("workSelectTime", time);
    }

    /**
     * The minimum distance is a float defaulting to 0.5.
     */
    public float getWorkMinDis( ) {
        selfCheck();
        String workMinDis = config.getProperty("workMinDis", "0.5");
        return Float.parseFloat(workMinDis);
    }

    public boolean setWorkMinDis( String dis ) {
        selfCheck();
        return config.setProperty("workMinDis", dis);
    }

    /**
     * The minimum depth is a float defaulting to 1.
     */
    public float getWorkMinDepth() {
        selfCheck();
        String workMinDepth = config.getProperty("workMinDepth", "1");
        return Float.parseFloat(workMinDepth);
    }

    public boolean setWorkMinDepth( String depth ) {
        selfCheck();
        return config.setProperty("workMinDepth", depth);
    }

    /**
     * The pipe, relative, perigee offset, drill and head lengths each default to 0 and share the
     * depth key prefix.
     */
    public float getPipeLen() {
        selfCheck();
        String pipeLen = config.getProperty("depthPipeLen","0");
        return Float.parseFloat(pipeLen);
    }

    public boolean setPipeLen( String len ) {
        selfCheck();
        return config.setProperty("depthPipeLen", len);
    }

    public float getRelative() {
        selfCheck();
        String relative = config.getProperty("depthRelative","0");
        return Float.parseFloat(relative);
    }

    public boolean setRelative( String len ) {
        selfCheck();
        return config.setProperty("depthRelative", len);
    }

    public float getPerigeeOffset() {
        selfCheck();
        String perigeeOffset = config.getProperty("depthPerigeeOffset","0");
        return Float.parseFloat(perigeeOffset);
    }

    public boolean setPerigeeOffset( String len ) {
        selfCheck();
        return config.setProperty("depthPerigeeOffset", len);
    }

    public float getDrillLen() {
        selfCheck();
        String drillLen = config.getProperty("depthDrillLen","0");
        return Float.parseFloat(drillLen);
    }

    public boolean setDrillLen( String len ) {
        selfCheck();
        return config.setProperty("depthDrillLen", len);
    }

    public float getHeadLen() {
        selfCheck();
        String headLen = config.getProperty("depthHeadLen","0");
        return Float.parseFloat(headLen);
    }

    public boolean setHeadLen( String len ) {
        selfCheck();
        return config.setProperty("depthHeadLen", len);
    }

    /**
     * Pad type is an int defaulting to 0.
     */
    public boolean setPadType( int type ) {
        selfCheck();
        return config.setProperty("padType", String.valueOf(type));
    }

    public int getPadType( ) {
        selfCheck();
        String padType = config.getProperty("padType", "0");
        return Integer.parseInt(padType);
    }

    /**
     * All KG1 settings are kept under keys prefixed "laser2". The getter and setter in each pair
     * must use the same key.
     */
    public boolean setKG1Trans(DeviceTransEnum trans){
        selfCheck();
        return config.setProperty("laser2Trans", String.valueOf(trans.getType()));
    }

    public DeviceTransEnum getKG1Trans(){
        selfCheck();
        String laser2Trans=config.getProperty("laser2Trans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(laser2Trans));
    }

    /**
     * Three-argument connection from the laser2 port, baud and serial-type keys.
     */
    public DeviceConnection getKG1Serial(){
        selfCheck();
        String laser2SerialName = config.getProperty("laser2PortName","");
        String laser2Baudrate = config.getProperty("laser2BaudRate","0");
        String serialType = config.getProperty("laser2SerialType","0");

        return new DeviceConnection(laser2SerialName,Integer.parseInt(laser2Baudrate),Integer.parseInt(serialType));
    }

    public boolean setKG1Serial( String portName, int portBaudrate, int serialType ) {
        selfCheck();
        config.setProperty("laser2PortName",portName);
        config.setProperty("laser2BaudRate",String.valueOf(portBaudrate));
        config.setProperty("laser2SerialType",String.valueOf(serialType));
        return true;
    }

    public boolean setKG1Interval( String interval ) {
        selfCheck();
        return config.setProperty("laser2Interval", interval);
    }

    /**
     * The interval is parsed with Long.parseLong, so it may exceed int range, for example
     * "3000000000". A decimal such as "1.5" throws.
     */
    public long getKG1Interval( ) {
        selfCheck();
        String kg1Interval = config.getProperty("laser2Interval", "0");
        return Long.parseLong(kg1Interval);
    }

    public boolean setKG1State( int state ) {
        selfCheck();
        return config.setProperty("laser2State", String.valueOf(state));
    }

    /**
     * The state is an int defaulting to 0.
     */
    public int getKG1State( ) {
        selfCheck();
        String kg1State = config.getProperty("laser2State", "0");
        return Integer.parseInt(kg1State);
    }

    /**
     * The period defaults to 1000 when unset. The setter stores the caller's text, which must be
     * an int literal.
     */
    public int getKG1Period( ) {
        selfCheck();
        String kg1Period = config.getProperty("laser2Period", "1000");
        return Integer.parseInt(kg1Period);
    }

    public boolean setKG1Period( String kg1Period ) {
        selfCheck();
        return config.setProperty("laser2Period", kg1Period);
    }

    public int getKG1Type( ) {
        selfCheck();
        String kg1Type = config.getProperty("laser2Type", "0");
        return Integer.parseInt(kg1Type);
    }

    public boolean setKG1Type( int type ) {
        selfCheck();
        return config.setProperty("laser2Type", String.valueOf(type));
    }

    public boolean setKG1Address( String address ) {
        selfCheck();
        return config.setProperty("laser2Address", address);
    }

    /**
     * The address is parsed as an int and defaults to 1.
     */
    public int getKG1Address( ) {
        selfCheck();
        String address = config.getProperty("laser2Address", "1");
        return Integer.parseInt(address);
    }

    /**
     * The active state is stored under "laser2Active" and converted through
     * DeviceActiveEnum.fromInt.
     */
    public DeviceActiveEnum getKG1Active( ) {
        selfCheck();
        String laser2Active = config.getProperty("laser2Active", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(laser2Active));
    }

    public boolean setKG1Active( int type ) {
        selfCheck();
        return config.setProperty("laser2Active", String.valueOf(type));
    }

    /**
     * The produce, company and address values are plain text with empty defaults.
     */
    public String getProduceName( ) {
        selfCheck();
        return config.getProperty("produce", "");
    }

    public boolean setProduceName( String value ) {
        selfCheck();
        return config.setProperty("produce", value);
    }

    public String getCompanyName( ) {
        selfCheck();
        return config.getProperty("company", "");
    }

    public boolean setCompanyName( String value ) {
        selfCheck();
        return config.setProperty("company", value);
    }

    public String getCompanyAddress( ) {
        selfCheck();
        return config.getProperty("address", "");
    }

    public boolean setCompanyAddress( String value ) {
        selfCheck();
        return config.setProperty("address", value);
    }

    /**
     * The RFID record setting is an int defaulting to 0.
     */
    public boolean setRfidRecord( int value ) {
        selfCheck();
        return config.setProperty("rfidRecord", String.valueOf(value));
    }

    public int getRfidRecord( ) {
        selfCheck();
        String value = config.getProperty("rfidRecord", "0");
        return Integer.parseInt(value);
    }
}
