/*
 * Builds and tears down the sensor servers of the SSM node from saved settings, then links them
 * with bridges. Each init method reads a transport setting and a serial connection from the
 * ConfigUtil singleton. It merges device and baud rate into one address string, fills a parameter
 * object, and then either registers a named server or, when the transport is CLOSE, unregisters
 * that name. openSensors runs every initializer in a fixed order and adds the bridges last, while
 * closeSenrsors unregisters by name. Server names such as SSM_BOARD are the shared key between
 * register, unRegister and the bridge addresses, so a rename must be made in every place together.
 */
package com.tj.cn.baseframework.bus.sensor;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.caninit.CanInitServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.concentration.ConcentrationServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetAntNtripOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffAntSdkOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SixentsServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.viscosity.ViscosityServer;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * Node annotation with the value SSM. Every server name registered below carries the same SSM_
 * prefix.
 */
@Node(use = true,value = "SSM")
public class SsmNode extends SensorNode {
    /**
     * Log tag used by every catch block below, so failures show up as the method name followed by
     * the exception message.
     */
    private static final String TAG="SsmNode";

    /**
     * Registers the upload server as SSM_UPLOAD, unless the saved upload transport is CLOSE. The
     * connection is read and encoded before that check, so it is read even when the server is then
     * removed. There is no try/catch here, so an exception reaches the caller.
     */
    public void initUploadServer(){
        DeviceTransEnum savedTrans=ConfigUtil.getInstance().getUploadTrans();
        DeviceConnection connection=ConfigUtil.getInstance().getUploadSerial();
        // Generator.encodeAddress folds device and baud rate into the single string the
        // ConnectionParam constructor takes. The same step opens every initializer in this class.
        String upSavedConnection= Generator.encodeAddress(connection.getDevice(),connection.getBaudrate());
        ConnectionParam savedPara=new ConnectionParam(upSavedConnection);
        if(savedTrans== DeviceTransEnum.CLOSE){
            unRegister("SSM_UPLOAD");
        }else {
            register(new UploadServer("SSM_UPLOAD",savedPara));
        }
    }


    //----------------------------------------------------------------初始化------------------------------------------------------------------
    public void initIotServer(){
        // The IoT server uses an MqttConnection instead of a plain ConnectionParam. The product
        // id, device name and device key are read from config and copied onto it. Like the upload
        // initializer it has no try/catch, so a failure reading config escapes to openSensors.
        DeviceTransEnum iotTrans=ConfigUtil.getInstance().getIotTrans();
        DeviceConnection connection=ConfigUtil.getInstance().getIotSerial();
        String iotConnection= Generator.encodeAddress(connection.getDevice(),connection.getBaudrate());

        MqttConnection iotPara=new MqttConnection(iotConnection);
        String iotProductId=ConfigUtil.getInstance().getIotProductId();
        String iotDeviceName=ConfigUtil.getInstance().getIotDeviceName();
        String iotDevicePsk=ConfigUtil.getInstance().getIotDevicePsk();

        // The device name is stored as the client id here, and the second block stores it again as
        // the device name. Both fields therefore carry the same config value.
        iotPara.setProductId(iotProductId);
        iotPara.setClientid(iotDeviceName);
        iotPara.setDevicePsk(iotDevicePsk);

        iotPara.setProductId(iotProductId);
        iotPara.setDeviceName(iotDeviceName);
        iotPara.setDevicePsk(iotDevicePsk);

        // Turns the sentinel on with a sentinel time of 30000. The encoder and Sixents
        // initializers pass 60000 and 10000 to the same setter.
        iotPara.setSentinel(true);
        iotPara.setSentinelTime(30000);

        if(iotTrans== DeviceTransEnum.CLOSE){
            unRegister("SSM_IOT");
        }else {
            register(new IotServer("SSM_IOT",iotPara));
        }
    }
    /**
     * The CROS server takes its transport, serial port and extra parameters from the diff
     * settings. Its connection is marked passive with the sentinel on. Exceptions are logged and
     * swallowed, so a failure here still lets openSensors go on to the next initializer.
     */
    public void initCrosServer(){
        try {
            DeviceTransEnum crosTrans = ConfigUtil.getInstance().getDiffTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getDiffSerial();
            String crosConnection = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam crosParam = new ConnectionParam(crosConnection);
            crosParam.setActive(false);
            crosParam.setSentinel(true);
            crosParam.setSerialType(connection.getType());
            // On CLOSE, the bridges between the BOARD and NTRIP tags are removed in both
            // directions as well as the server. initServiceBridge pairs the NTRIP tag with
            // SSM_CROS.
            if(crosTrans==DeviceTransEnum.CLOSE){
                unRegister("SSM_CROS");
                unRegisterBridge(Generator.encodeBridges("BOARD","NTRIP"));
                unRegisterBridge(Generator.encodeBridges("NTRIP","BOARD"));
            }else {
                // The server is built from its name alone. It gets the connection and the diff
                // parameters through setNtripDevice before it is registered.
                CrosServer server = new CrosServer("SSM_CROS");
                server.setNtripDevice(crosParam, ConfigUtil.getInstance().getDiffParam());
                register(server);
            }
        }catch (Exception e){
            Log.e(TAG,"initCrosServer:"+e.getMessage());
        }
    }
    /**
     * The radio server uses a shared connection with the serial type copied from the saved port.
     * The transport value is also passed into RadioServer, so the server sees which non-CLOSE mode
     * was chosen.
     */
    public void initRadioServer(){
        try {
            DeviceTransEnum radioTrans = ConfigUtil.getInstance().getRadioTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getRadioSerial();
            String radioConnection = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam radioParam = new ConnectionParam(radioConnection);
            radioParam.setShared(true);
            radioParam.setSerialType(connection.getType());
            if(radioTrans==DeviceTransEnum.CLOSE){
                unRegister("SSM_RADIO");
            }else {
                register(new RadioServer("SSM_RADIO", radioParam,radioTrans));
            }
        }catch (Exception e){
            Log.e(TAG,"initRadioServer:"+e.getMessage());
        }
    }
    /**
     * Unlike most initializers, this one reads the CAN port only when the transport is not CLOSE,
     * so a CLOSE setting never calls getCanSerial. The pad type from config goes onto the
     * parameter, and shared and sentinel are both on. There is no try/catch.
     */
    public void initCanInitServer() {
        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
        int canType=ConfigUtil.getInstance().getPadType();
        if (canTrans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_CAN");
        } else {
            DeviceConnection canConnection=ConfigUtil.getInstance().getCanSerial();
            String connection=Generator.encodeAddress(canConnection.getDevice(),canConnection.getBaudrate());
            ConnectionParam param = new ConnectionParam(connection);
            param.setShared(true);
            param.setSentinel(true);
            param.setPadType(canType);
            register(new CanInitServer("SSM_CAN",param));
        }
    }
    /**
     * The board server uses a BoardConnection, which adds the altitude system and antenna from
     * config to the encoded address. Recording and hex are off; sentinel and shared are on.
     * SSM_BOARD is the first endpoint of both input bridges in initServiceBridge.
     */
    public void initBoardServer(){
        try {
            DeviceTransEnum boardTrans = ConfigUtil.getInstance().getGnssTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getGnssSerial();
            String boardConnection = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            AltSystemEnum altSystem = ConfigUtil.getInstance().getGnssAltSystem();
            AntennaEnum antenna = ConfigUtil.getInstance().getGnssAntenna();
            BoardConnection boardParam = new BoardConnection(boardConnection,altSystem,antenna);
            boardParam.setRecord(false);
            boardParam.setHex(false);
            boardParam.setSentinel(true);
            boardParam.setShared(true);
            boardParam.setSerialType(connection.getType());
            if(boardTrans==DeviceTransEnum.CLOSE){
                unRegister("SSM_BOARD");
            }else {
                register(new BoardServer("SSM_BOARD",boardParam,boardTrans));
            }
        }catch (Exception e){
            Log.e(TAG,"initBoardServer:"+e.getMessage());
        }

    }
    /**
     * This initializer has no try/catch and reads the port only when the transport is not CLOSE.
     * The active flag decides polling: a non-ACTIVE setting gives setActive(false) and a period of
     * 100, while ACTIVE gives setActive(true) and leaves the period at the ConnectionParam
     * default.
     */
    public void initInclinationServer(){
        DeviceTransEnum trans=ConfigUtil.getInstance().getAngleTrans();
        if(trans== DeviceTransEnum.CLOSE){
            unRegister("SSM_INCLINATION");
        }else {
            DeviceConnection connection=ConfigUtil.getInstance().getAngleSerial();
            String inclaConnection=Generator.encodeAddress(connection.getDevice(),connection.getBaudrate());
            ConnectionParam inclaPara=new ConnectionParam(inclaConnection);
            DeviceActiveEnum active=ConfigUtil.getInstance().getAngleActive();
            inclaPara.setActive(active==DeviceActiveEnum.ACTIVE);
            if(active!=DeviceActiveEnum.ACTIVE){
                inclaPara.setPeriod(100);
            }
            // The sentinel is enabled for every non-CLOSE transport except CAN. A CAN transport
            // keeps whatever default ConnectionParam has.
            if(trans!=DeviceTransEnum.CAN){
                inclaPara.setSentinel(true);
            }
            inclaPara.setSerialType(connection.getType());
            int angleType=ConfigUtil.getInstance().getAngleType();
            ConfigUtil.getInstance().getAngleAddress();
            // The angle type read from config is passed to the server along with the transport.
            register(new InclinationServer("SSM_INCLINATION",inclaPara,trans,angleType));
        }
    }
    /**
     * The electric server has its sentinel explicitly off. Active and period are left at their
     * ConnectionParam defaults.
     */
    public void initElectricServer(){
        try {
            DeviceTransEnum electricTrans = ConfigUtil.getInstance().getElectricTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getElectricSerial();
            String electricConnection = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam electricParam = new ConnectionParam(electricConnection);
            electricParam.setSerialType(connection.getType());
            electricParam.setSentinel(false);
            if(electricTrans==DeviceTransEnum.CLOSE){
                unRegister("SSM_ELECTRIC");
            }else {
                register(new ElectricServer("SSM_ELECTRIC",electricParam,electricTrans));
            }
        }catch (Exception e){
            Log.e(TAG,"initElectricServer:"+e.getMessage());
        }
    }
    /**
     * Only the serial type is set on the concentration parameters. Sentinel, active and period
     * keep their ConnectionParam defaults.
     */
    public void initConcentrationServer(){
        try {
            DeviceTransEnum concentrationTrans = ConfigUtil.getInstance().getConcentrationTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getConcentrationSerial();
            String concentrationConnection = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam concentrationParam = new ConnectionParam(concentrationConnection);
            concentrationParam.setSerialType(connection.getType());
            if (concentrationTrans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_CONCENTRATION");
            } else {
                register(new ConcentrationServer("SSM_CONCENTRATION", concentrationParam, concentrationTrans));
            }
        }catch (Exception e){
            Log.e(TAG,"initConcentrationServer:"+e.getMessage());
        }
    }
    /**
     * The viscosity server has its sentinel on. The transport is passed through to
     * ViscosityServer.
     */
    public void initViscosityServer(){
        try {
            DeviceTransEnum viscosityTrans = ConfigUtil.getInstance().getViscosityTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getViscositySerial();
            String viscosityConnection = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam viscosityParam = new ConnectionParam(viscosityConnection);
            viscosityParam.setSerialType(connection.getType());
            viscosityParam.setSentinel(true);
            if (viscosityTrans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_VISCOSITY");
            } else {
                register(new ViscosityServer("SSM_VISCOSITY", viscosityParam, viscosityTrans));
            }
        }catch (Exception e){
            Log.e(TAG,"initViscosityServer:"+e.getMessage());
        }
    }
    /**
     * For the encoder, active comes from config and the sentinel is off, though a sentinel time of
     * 60000 is still stored. The encoder type and address are read only in the registering branch.
     */
    public void initEncoderServer(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getEncoderTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getEncoderSerial();
            String encoderConnection = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam param = new ConnectionParam(encoderConnection);
            DeviceActiveEnum active = ConfigUtil.getInstance().getEncoderActive();
            param.setActive(active == DeviceActiveEnum.ACTIVE);
            param.setSentinel(false);
            param.setSentinelTime(60000);
            param.setSerialType(connection.getType());
            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_ENCODER");
            } else {
                int encoderType = ConfigUtil.getInstance().getEncoderType();
                int encoderAddress = ConfigUtil.getInstance().getEncoderAddress();
                // The period is 1000 divided by the configured frequency, using integer division.
                // A frequency of 10 gives 100 and 3 gives 333. A frequency of 0 throws
                // ArithmeticException; the catch below logs it, and SSM_ENCODER is not registered
                // on that call.
                param.setPeriod(1000 / ConfigUtil.getInstance().getEncoderFre());
                register(new EncoderServer("SSM_ENCODER", param, trans, encoderType, encoderAddress));
            }
        }catch (Exception e){
            Log.e(TAG,"initEncoderServer:"+e.getMessage());
        }
    }
    /**
     * The hall server is passive with the sentinel off and a fixed period of 1000. The hall type
     * from config is passed to HallServer.
     */
    public void initHallServer(){
        try {
            DeviceTransEnum hallTrans = ConfigUtil.getInstance().getHallTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getHallSerial();
            String hallConnection = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam hallParam = new ConnectionParam(hallConnection);
            hallParam.setSerialType(connection.getType());
            int hallType = ConfigUtil.getInstance().getHallType();
            hallParam.setSentinel(false);
            hallParam.setActive(false);
            hallParam.setPeriod(1000);
            if (hallTrans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_HALL");
            } else {
                register(new HallServer("SSM_HALL", hallParam, hallTrans, hallType));
            }
        }catch (Exception e){
            Log.e(TAG,"initHallServer:"+e.getMessage());
        }
    }
    /**
     * The depth server has its sentinel on and passes the depth type from config. SSM_DEPTH is the
     * second endpoint of both antenna output bridges, under the ENCODER tag.
     */
    public void initDepthServer(){
        try {
            DeviceTransEnum depthTrans = ConfigUtil.getInstance().getDepthTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getDepthSerial();
            String depthConnection = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam depthParam = new ConnectionParam(depthConnection);
            int depthSerialType = connection.getType();
            int depthType = ConfigUtil.getInstance().getDepthType();
            depthParam.setSentinel(true);
            depthParam.setSerialType(depthSerialType);
            if (depthTrans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_DEPTH");
            } else {
                register(new DepthServer("SSM_DEPTH", depthParam, depthTrans,depthType));
            }
        }catch (Exception e){
            Log.e(TAG,"initDepthServer:"+e.getMessage());
        }
    }

    /**
     * The Sixents server uses an SdkCorsParam. It carries the mountpoint, type, serial number and
     * the two key strings Ak and As from config, with the sentinel on and a sentinel time of
     * 10000.
     */
    public void initSixentsServer(){
        try {
            DeviceTransEnum sixentsTrans = ConfigUtil.getInstance().getSixentsTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getSixentsSerial();
            String sixentsConnection = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            String sixentsMount = ConfigUtil.getInstance().getSixentsMount();
            int sixentsType = ConfigUtil.getInstance().getSixentsType();
            String sixentsSn = ConfigUtil.getInstance().getSixentsSn();
            String sixentsAk = ConfigUtil.getInstance().getSixentsAk();
            String sixentsAs = ConfigUtil.getInstance().getSixentsAs();
            SdkCorsParam sixentsParam = new SdkCorsParam(sixentsConnection);
            sixentsParam.setMountpoint(sixentsMount);
            sixentsParam.setType(sixentsType);
            sixentsParam.setSn(sixentsSn);
            sixentsParam.setAk(sixentsAk);
            sixentsParam.setAs(sixentsAs);
            sixentsParam.setSentinel(true);
            sixentsParam.setSentinelTime(10000);
            // On CLOSE, the bridges between the BOARD and SIXENTS tags are removed in both
            // directions, the same way initCrosServer removes the BOARD and NTRIP pair.
            if (sixentsTrans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_SIXENTS");
                unRegisterBridge(Generator.encodeBridges("BOARD","SIXENTS"));
                unRegisterBridge(Generator.encodeBridges("SIXENTS","BOARD"));
            } else {
                register(new SixentsServer("SSM_SIXENTS", sixentsParam, sixentsTrans));
            }
        }catch (Exception e){
            Log.e(TAG,"initSixentsServer:"+e.getMessage());
        }
    }
    /**
     * The KG1 period is taken straight from config with no conversion, unlike the encoder, which
     * derives its period from a frequency. Active comes from config and the sentinel is off.
     */
    public void initKG1Server(){
        try {
            DeviceTransEnum kg1Trans = ConfigUtil.getInstance().getKG1Trans();
            DeviceConnection connection = ConfigUtil.getInstance().getKG1Serial();
            String kg1Connection = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam kg1Param = new ConnectionParam(kg1Connection);
            kg1Param.setPeriod(ConfigUtil.getInstance().getKG1Period());
            kg1Param.setSentinel(false);
            kg1Param.setSerialType(connection.getType());
            kg1Param.setActive(ConfigUtil.getInstance().getKG1Active() == DeviceActiveEnum.ACTIVE);
            if (kg1Trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_KG1");
            } else {
                register(new KG1Server("SSM_KG1", kg1Param, kg1Trans));
            }
        }catch (Exception e){
            Log.e(TAG,"initKG1Server:"+e.getMessage());
        }
    }
    /**
     *桥初始化
     */
    private void initServiceBridge(){
        // Builds six bridges. Each one joins two endpoints made by encodeBridgeAddress(server
        // name, tag), combined in order by encodeBridges. All six are registered on every call,
        // whatever the transport settings of their servers. A single try covers all of them, so an
        // exception from one skips every bridge after it.
        try {
            //差分桥输入
            String netDiffInBridge = Generator.encodeBridges(
                    Generator.encodeBridgeAddress("SSM_BOARD", "BOARD"),
                    Generator.encodeBridgeAddress("SSM_CROS", "NTRIP")
            );//BOARD-CROS
            // The network input bridge pairs the SSM_BOARD BOARD endpoint with the SSM_CROS NTRIP
            // endpoint.
            registerBridge(new NetDiffInputBridge(netDiffInBridge));

            //差分桥输出
            String netDiffOutBridge = Generator.encodeBridges(
                    Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"),
                    Generator.encodeBridgeAddress("SSM_RADIO", "RADIO")
            );//CROS-RADIO
            // The network output bridge runs from SSM_CROS NTRIP to SSM_RADIO RADIO.
            registerBridge(new NetDiffOutputBridge(netDiffOutBridge));

            String sdkInBridge=Generator.encodeBridges(
                    Generator.encodeBridgeAddress("SSM_BOARD", "BOARD"),
                    Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS")
            );//BOARD-SIXENTS
            // The SDK input bridge pairs SSM_BOARD with SSM_SIXENTS. It has the same shape as the
            // network input bridge, with the SIXENTS endpoint in place of NTRIP.
            registerBridge(new DiffSDKInputBridge(sdkInBridge));

            String sdkOutBridge=Generator.encodeBridges(
                    Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS"),
                    Generator.encodeBridgeAddress("SSM_RADIO", "RADIO")
            );//SIXENTS-RADIO
            // The SDK output bridge runs from SSM_SIXENTS to SSM_RADIO.
            registerBridge(new DiffSDKOutputBridge(sdkOutBridge));

            String antSdkOutBridge=Generator.encodeBridges(
                    Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS"),
                    Generator.encodeBridgeAddress("SSM_DEPTH", "ENCODER")
            );//SIXENTS-DEPTH
            // The antenna SDK bridge pairs SSM_SIXENTS with SSM_DEPTH under the ENCODER tag. The
            // CROS antenna bridge below uses the same endpoint.
            registerBridge(new DiffAntSdkOutputBridge(antSdkOutBridge));

            String netAntOutBridge=Generator.encodeBridges(
                    Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"),
                    Generator.encodeBridgeAddress("SSM_DEPTH", "ENCODER")
            );//CROS-DEPTH
            // The antenna NTRIP bridge pairs SSM_CROS NTRIP with the same SSM_DEPTH ENCODER
            // endpoint.
            registerBridge(new NetAntNtripOutputBridge(netAntOutBridge));
        }catch (Exception e){
            Log.e(TAG,"initServiceBridge:"+e.getMessage());
        }
    }

    /**
     * Runs each initializer once, then adds the bridges last. By then every server has had its
     * register or unRegister call. The CAN, inclination, upload and IoT initializers have no
     * try/catch. An exception from any of them escapes and skips every call after it, the bridges
     * included.
     */
    @Override
    public void openSensors() {
        initCanInitServer();
        initBoardServer();
        initRadioServer();
        initSixentsServer();
        initInclinationServer();
        initElectricServer();
        initEncoderServer();
        initCrosServer();
        initViscosityServer();
        initConcentrationServer();

        initUploadServer();
        initIotServer();
        initHallServer();
        initDepthServer();
        initKG1Server();

        initServiceBridge();
    }

    /**
     * Unregisters each server by the same names the initializers use. No bridge is removed here;
     * bridges are only removed by the CLOSE branches of the CROS and Sixents initializers. A name
     * added to an initializer needs a matching line here for it to be closed.
     */
    @Override
    public void closeSenrsors() {
        unRegister("SSM_CAN");
        unRegister("SSM_BOARD");
        unRegister("SSM_RADIO");
        unRegister("SSM_SIXENTS");

        unRegister("SSM_CROS");
        unRegister("SSM_INCLINATION");
        unRegister("SSM_ULTRASONIC");
        unRegister("SSM_ELECTRIC");
        unRegister("SSM_ENCODER");

        unRegister("SSM_HALL");
        unRegister("SSM_DEPTH");
        unRegister("SSM_UPLOAD");
        unRegister("SSM_IOT");
        unRegister("SSM_VISCOSITY");

        unRegister("SSM_KG1");
        unRegister("SSM_CONCENTRATION");
    }

}
