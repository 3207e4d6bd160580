// Stand-in for the vendor's correction-service SDK (com.tp.tpservice), which no registry serves; see the class comment.
package com.tp.tpservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the BDStar/Sixents correction-service SDK (com.tp.tpservice), which no package
 * registry serves. It keeps only the members that BDStarSdkChannel and BDStartSdkTransceiver call.
 * connectService reaches an NTRIP caster at the given host and port with the account from initSDK
 * (ak:as as the Basic account, mount as the mount point); readData then hands out the correction
 * bytes and sendData sends GGA up. Return codes: 0 ok, 1 bad parameters, 2 account refused,
 * 3 mount point refused, 4 network failure, 5 not initialised.
 */
public class TPServiceManager {

    private static final TPServiceManager instance = new TPServiceManager();

    private String ak;
    private String as;
    private String mount;
    private Socket socket;

    public static TPServiceManager getInstance() {
        return instance;
    }

    public void loadSDK() {
    }

    public synchronized int initSDK(String ak, String as, String sn, String mount, int version, int authType) {
        if (isEmpty(ak) || isEmpty(as) || isEmpty(mount)) {
            this.mount = null; // connectService then answers 5 instead of using the earlier account
            return 1;
        }
        this.ak = ak;
        this.as = as;
        this.mount = mount;
        return 0;
    }

    public synchronized int connectService(String host, int port) {
        if (mount == null) {
            return 5;
        }
        disconnectService();
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), 3000);
            String auth = Base64.getEncoder().encodeToString((ak + ":" + as).getBytes(StandardCharsets.UTF_8));
            String request = "GET /" + mount + " HTTP/1.0\r\nUser-Agent: NTRIP TPService\r\n"
                    + "Authorization: Basic " + auth + "\r\n\r\n";
            s.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
            String status = readLine(s.getInputStream());
            if (status.startsWith("ICY 200")) {
                socket = s;
                return 0;
            }
            s.close();
            return status.contains("401") ? 2 : 3;
        } catch (IOException e) {
            return 4;
        }
    }

    /**
     * Blocks until correction bytes arrive; returns their count, or -1 once the link is gone.
     */
    public int readData(byte[] buffer) {
        Socket s = socket;
        if (s == null) {
            return -1;
        }
        try {
            return s.getInputStream().read(buffer);
        } catch (IOException e) {
            return -1;
        }
    }

    public int sendData(String data) {
        Socket s = socket;
        if (s == null) {
            return 4;
        }
        try {
            s.getOutputStream().write(data.getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return 4;
        }
    }

    public synchronized void disconnectService() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        return line.toString("UTF-8").trim();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
