/*
 * Builds the serial device and baud rate choices for a settings screen. It scans /dev for names
 * with known tty prefixes and /dev/pts for numbered pseudo-terminals, returning the /dev entries
 * first.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 串口设备与波特率列表(设置界面)
 */
public class SerialDeviceUtil {

    private static final String[] PREFIX = {"ttyS", "ttyUSB", "ttyACM", "ttymxc", "ttyAMA", "ttyHS"};

    private static final String[] BAUDRATE = {"2400", "4800", "9600", "19200", "38400", "57600", "115200", "230400", "460800", "921600"};

    /**
     * /dev下的串口，以及伪终端/dev/pts/N(调试用)
     */
    public static String[] getDevice() {
        List<String> devices = new ArrayList<>();
        // File.list returns null when the directory is missing or unreadable, and that case just
        // yields no entries.
        String[] names = new File("/dev").list();
        if (names != null) {
            // The sort is by string, so ttyS10 comes before ttyS2.
            Arrays.sort(names);
            for (String name : names) {
                for (String prefix : PREFIX) {
                    if (name.startsWith(prefix)) {
                        devices.add("/dev/" + name);
                        // break stops after the first matching prefix, so each name is added only
                        // once.
                        break;
                    }
                }
            }
        }
        String[] pts = new File("/dev/pts").list();
        if (pts != null) {
            Arrays.sort(pts);
            for (String name : pts) {
                // Only all-digit names are kept; other entries in /dev/pts are skipped.
                if (name.matches("[0-9]+")) {
                    devices.add("/dev/pts/" + name);
                }
            }
        }
        return devices.toArray(new String[0]);
    }

    public static String[] getBaudrate() {
        // Returns a copy so callers cannot change the shared array.
        return BAUDRATE.clone();
    }
}
