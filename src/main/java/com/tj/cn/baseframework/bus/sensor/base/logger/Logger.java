/*
 * Appends sensor records to text files under the app log directory, with one subdirectory each for
 * frames, streams, states and custom output. The constructor creates the subdirectories and the
 * day formatter. frameRecord, streamRecord and stateRecord only choose a file name from the device
 * key, then hand the bytes to write, which opens the file in append mode for each record.
 */
package com.tj.cn.baseframework.bus.sensor.base.logger;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 传感器数据记录器（保存到本地文件）
 */

public class Logger {
    private static final String TAG = "Logger";
    /**
     * Read once when the class loads; every path below joins it to a subdirectory name with no
     * separator added, so it has to end with one.
     */
    private static String DIR = AppEnvironment.getLogDir();
    private SimpleDateFormat datefromat = null;

    public Logger() {
        File fframe = new File(DIR + "Frame/");
        if (!fframe.exists()) {
            // mkdir creates only the last path level, so these calls succeed only when DIR already
            // exists; the result is not checked, and later writes then just log an error.
            fframe.mkdir();
        }
        File fstream = new File(DIR + "Stream/");
        if (!fstream.exists()) {
            fstream.mkdir();
        }
        File fstate = new File(DIR + "State/");
        if (!fstate.exists()) {
            fstate.mkdir();
        }
        File fcus = new File(DIR + "Custom/");
        if (!fcus.exists()) {
            fcus.mkdir();
        }
        datefromat = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        // 设置统一的时区
        datefromat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

   public void stateRecord(final SensorDeviceState state) {
            String filename = DIR + "State/" + state.getDeviceKey() + ".txt";
            // State text is always written raw; getBytes uses the platform default charset.
            write(filename, state.getMsg().getBytes(), false);
   }

   public void frameRecord(final SensorDeviceFrame frame) {
            // 按设备和日期追加到对应文件
            long timeinfo = frame.getTimestamp();
            // Device key and day are joined with no separator, so key K gives a name of K followed
            // by yyyy-MM-dd in GMT+8, and all frames from one device on one day land in the same
            // file.
            String name = frame.getDeviceKey() + datefromat.format(new Date(timeinfo));
            String filename = DIR + "Frame/" + name + ".txt";
            write(filename, frame.getContent(), frame.isHex());
   }

    public void streamRecord(final SensorDeviceStream stream) {
            String filename = DIR + "Stream/" + stream.getDeviceKey() + ".txt";
            write(filename, stream.getContent(), false);
    }


    public void write(String path, byte[] content, boolean is_hex) {
        try {
            File file = new File(path);
            FileOutputStream stm = new FileOutputStream(file, true);
            // Hex mode writes the hex text of the bytes instead of the bytes themselves; both
            // branches end the record with CRLF so each record sits on its own line.
            if(is_hex) {
                String hexString = ByteUtils.bytesToHex(content) + "\r\n";
                stm.write(hexString.getBytes());
            }else {
                stm.write(content);
                stm.write("\r\n".getBytes());
            }
            stm.flush();
            stm.close();
        } catch (Exception e) {
            Log.e(TAG, "write "+path+" error:" + e.getMessage());
        }

    }
}
