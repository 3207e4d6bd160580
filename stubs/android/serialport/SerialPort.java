package android.serialport;

/*
 * Stand-in for the vendor serial-port library (android-serialport-api), which no registry serves.
 * A small working replacement written from its callers (SerialChannel, SerialTransceiver): it opens
 * the device file it is given and hands out its streams. No native code, so the baud rate and
 * flags are not applied to the line; on a test machine a pty pair made with socat stands in for
 * the rig's serial port.
 */

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private final FileInputStream in;
    private final FileOutputStream out;

    /**
     * The library opens one native descriptor and wraps both streams around it. In this stub, each
     * stream opens the device file separately.
     */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        in = new FileInputStream(device);
        out = new FileOutputStream(device);
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            in.close();
            out.close();
        } catch (IOException ignored) {
        }
    }
}
