/*
 * Holds the single process-data type value; getType() returns 0, the default for an unset field.
 */
package com.tj.cn.commonutils.vo;

/**
 * 过程数据类型，与 PilingProcessModel.DataType 比较；采集时不设 DataType（为 0），这类数据实时上传
 */
public enum PilingDataTypeEnum {
    SERVICE(0, "实时数据");

    private int type;
    private String msg;

    PilingDataTypeEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }
}
