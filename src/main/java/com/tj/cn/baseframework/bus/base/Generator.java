/*
 * Builds and splits the strings the bus uses as addresses and keys, and holds no state. Each
 * encode/decode pair must agree on its separator. The bridge decoders split at the first
 * separator, while ConnectionParam.parser splits device addresses at the last ':'.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 地址与桥名称的编码/解码
 * 设备地址: "设备:波特率" 或 "主机:端口"，ConnectionParam.parser() 按最后一个 ':' 拆开
 * 桥端地址: "服务KEY@设备KEY"，例如 "SSM_BOARD@BOARD"
 * 桥名称:   "源桥端>目的桥端"，例如 "SSM_BOARD@BOARD>SSM_CROS@NTRIP"
 * 服务KEY含 '_'，设备地址含 ':'，所以分隔符用 '@' 和 '>'
 */
public class Generator {

    public static final String ADDRESS_SPLIT = ":";
    public static final String BRIDGE_ADDRESS_SPLIT = "@";
    public static final String BRIDGES_SPLIT = ">";

    /**
     * 设备地址，例如 "/dev/ttymxc2:38400"、"127.0.0.1:1883"
     */
    public static String encodeAddress(String device, int baudrate) {
        // No validation here. A device string that itself contains ':' still decodes correctly,
        // because the parser splits at the last ':'.
        return device + ADDRESS_SPLIT + baudrate;
    }

    /**
     * 桥端地址: 服务KEY@设备KEY
     */
    public static String encodeBridgeAddress(String serverKey, String deviceKey) {
        return serverKey + BRIDGE_ADDRESS_SPLIT + deviceKey;
    }

    /**
     * 桥名称: 源桥端>目的桥端
     */
    public static String encodeBridges(String src, String dst) {
        return src + BRIDGES_SPLIT + dst;
    }

    /**
     * 桥名称中的源桥端
     */
    public static String decodeSrcBridge(String bridges) {
        int index = bridges.indexOf(BRIDGES_SPLIT);
        // With no '>' the whole text is treated as the source end, e.g. "SSM_BOARD@BOARD" returns
        // itself, and decodeDstBridge returns "".
        return index < 0 ? bridges : bridges.substring(0, index);
    }

    /**
     * 桥名称中的目的桥端
     */
    public static String decodeDstBridge(String bridges) {
        int index = bridges.indexOf(BRIDGES_SPLIT);
        // Splits at the first '>', so "A@B>C@D>E" gives the destination "C@D>E".
        return index < 0 ? "" : bridges.substring(index + BRIDGES_SPLIT.length());
    }

    /**
     * 桥端地址中的服务KEY
     */
    public static String decodeSrcServer(String bridgeAddress) {
        int index = bridgeAddress.indexOf(BRIDGE_ADDRESS_SPLIT);
        // "SSM_CROS@NTRIP" gives "SSM_CROS". Without '@' the whole text is the server key and
        // decodeSrcKeeper returns "".
        return index < 0 ? bridgeAddress : bridgeAddress.substring(0, index);
    }

    /**
     * 桥端地址中的设备KEY(数据的持有者)
     */
    public static String decodeSrcKeeper(String bridgeAddress) {
        int index = bridgeAddress.indexOf(BRIDGE_ADDRESS_SPLIT);
        return index < 0 ? "" : bridgeAddress.substring(index + BRIDGE_ADDRESS_SPLIT.length());
    }
}
