package com.tj.cn.baseframework.bus.base;

/**
 * ComponentType
 * 组件类型具备唯一性
 */
public class ComponentType {

    /**
     * SSM_BOARD
     * SSM单板组件
     */
    public static final String SSM_BOARD = "SSM_BOARD";
    /**
     * SSM_CAN
     * SSM CAN总线组件
     */
    public static final String SSM_CAN = "SSM_CAN";

    /**
     * SSM_CONCENTRATION
     * SSM 混泥土浓度组件
     */
    public static final String SSM_CONCENTRATION = "SSM_CONCENTRATION";

    /**
     * SSM_CROS
     * SSM 倾斜仪组件
     */
    public static final String SSM_CROS = "SSM_CROS";
    /**
     * SSM_DEPTH
     * SSM 深度组件
     */
    public static final String SSM_DEPTH = "SSM_DEPTH";
    /**
     * SSM_ELECTRIC
     * SSM 电流组件
     */
    public static final String SSM_ELECTRIC = "SSM_ELECTRIC";
    /**
     * SSM_ENCODER
     * SSM 编码器组件
     */
    public static final String SSM_ENCODER = "SSM_ENCODER";
    /**
     * SSM_HALL
     * SSM 霍尔组件
     */
    public static final String SSM_HALL = "SSM_HALL";
    /**
     * SSM_INCLINATION
     * SSM 倾斜仪组件
     */
    public static final String SSM_INCLINATION = "SSM_INCLINATION";
    /**
     * SSM_IOT
     * SSM IOT定位组件
     */
    public static final String SSM_IOT = "SSM_IOT";
    /**
     * SSM_KG1
     * SSM KG1组件
     */
    public static final String SSM_KG1 = "SSM_KG1";

    /**
     * SSM_RADIO
     * SSM radio组件（strainDeg）
     */
    public static final String SSM_RADIO = "SSM_RADIO";

    /**
     * SSM_SIXENTS
     * SSM SIXENTS组件(四个电流)
     */
    public static final String SSM_SIXENTS = "SSM_SIXENTS";
    /**
     * SSM_ULTRASONIC
     * SSM 超声波组件
     */
    public static final String SSM_ULTRASONIC = "SSM_ULTRASONIC";

    /**
     * SSM_VISCOSITY
     * SSM 泥浆粘度组件
     */
    public static final String SSM_VISCOSITY = "SSM_VISCOSITY";

    /**
     * UPLOAD_COMPONENT
     * 上传组件
     */
    public static final String UPLOAD_COMPONENT = "UPLOAD_COMPONENT";

    /**
     * PROCESS_COMPONENT
     * 施工管理组件
     */
    public static final String PROCESS_COMPONENT = "PROCESS_COMPONENT";

    /**
     * STRATEGY_COMPONENT
     * 算法组件
     */
    public static final String STRATEGY_COMPONENT = "STRATEGY_COMPONENT";

    /**
     * MOULD_COMPONENT
     * 模型组件
     */
    public static final String MOULD_COMPONENT = "MOULD_COMPONENT";

    /**
     * SSM_UPLOAD
     * 自定义数据上传网络
     */
    public static final String SSM_UPLOAD = "SSM_UPLOAD";

    /**
     * DB_BASE
     * 基础数据存储组件
     */
    public static final String DB_BASE = "DB_BASE";

    /**
     * DB_CONFIG
     * 外部更新组件
     */
    public static final String DB_CONFIG = "DB_CONFIG";

}
