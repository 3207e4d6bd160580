/*
 * Write-only parameter holder for uploading one pipe section of a pile. The caller fills the
 * fields through setters and the object is turned into JSON. There are no getters, so the field
 * names themselves are the wire keys and must keep their exact capitalization.
 */
package com.tj.cn.baseframework.bean;

/**
 * 桩节(钻杆)上传参数，IotServer.UploadPileTube 转为JSON放入params
 * <pre>
 *  "params": {
 *             "UUID": "桩点UUID",
 *             "PileName": "桩点名称",
 *             "PipeLen": 0.0,
 *             "PipeOrder": 1,
 *             "StartWork": "2021-10-19 03:18:31",
 *             "StopWork": "2021-10-19 03:20:31"
 *        }
 * </pre>
 */
public class ReqTubeDataBean {
    private String UUID;
    private String PileName;
    //节长
    private float PipeLen;
    //节序号
    private int PipeOrder;
    /**
     * Work times are plain text in whatever format the caller supplies; nothing here parses or
     * checks them.
     */
    private String StartWork;
    private String StopWork;

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public void setPipeLen(float pipeLen) {
        PipeLen = pipeLen;
    }

    public void setPipeOrder(int pipeOrder) {
        PipeOrder = pipeOrder;
    }

    public void setStartWork(String startWork) {
        StartWork = startWork;
    }

    public void setStopWork(String stopWork) {
        StopWork = stopWork;
    }
}
