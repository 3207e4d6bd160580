/*
 * Gives the sensor tests their shared helpers: a pty pair made by socat that stands in for a
 * serial line, a free local port, an MQTT broker process and a client for it, a polling wait, and
 * an NMEA checksum. Pty runs a reader thread that collects everything the app writes into end A,
 * so tests can inspect it later without blocking the app. Most of the other helpers rely on await
 * to poll for a condition until a deadline.
 */
package com.tj.cn.baseframework.bus.sensor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Test helpers for the sensor links: a pty pair made by socat standing in for a serial line (the app
 * opens end A, the test uses end B), a free local port, a mosquitto broker, and waiting for a condition.
 */
public class Links {

    /** starts mosquitto on 127.0.0.1:port */
    public static Process broker(int port) throws IOException {
        return new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
    }

    /** a client connected to the broker on port, retried until the broker is up */
    public static MqttClient listener(int port) throws Exception {
        // The constructor only sets the client up; connecting happens in the await loop below,
        // since the broker process may not be listening yet.
        MqttClient listener = new MqttClient("tcp://127.0.0.1:" + port, "listener", new MemoryPersistence());
        // Each poll tries connect() once and counts a failure as not ready; after 5 seconds
        // without success the method throws.
        if (!await(() -> {
            try {
                listener.connect();
                return true;
            } catch (Exception e) {
                return false;
            }
        }, 5000)) {
            throw new IllegalStateException("broker not reachable");
        }
        return listener;
    }

    public static class Pty implements AutoCloseable {
        /**
         * Path of the end the app opens as its serial port.
         */
        public final String a;
        private final File b;
        private final Process socat;
        /**
         * Everything read from end B so far; it is locked on itself because the reader thread
         * writes it while tests read it.
         */
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        /**
         * Opened on the first write and then kept.
         */
        private FileOutputStream out;

        public Pty() throws Exception {
            File dir = Files.createTempDirectory("pty").toFile();
            a = new File(dir, "a").getPath();
            b = new File(dir, "b");
            // raw and echo=0 on both ends, so bytes pass through unchanged and nothing the test
            // writes is echoed back into received.
            socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b)
                    .redirectErrorStream(true).start();
            // Waits for socat to create both links before the reader opens end B.
            await(() -> b.exists() && new File(a).exists(), 5000);
            Thread reader = new Thread(() -> {
                try (InputStream in = new FileInputStream(b)) {
                    byte[] buffer = new byte[1024];
                    // Reads until end of stream or an IOException, for instance once socat is
                    // destroyed; the daemon flag keeps this thread from holding the JVM open.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        synchronized (received) {
                            received.write(buffer, 0, n);
                        }
                    }
                } catch (IOException ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        /** writes into the line as the device on its far end would */
        public void write(String s) throws IOException {
            write(s.getBytes());
        }

        public void write(byte[] bytes) throws IOException {
            if (out == null) {
                out = new FileOutputStream(b);
            }
            out.write(bytes);
            out.flush();
        }

        /** what the app wrote into the line */
        public byte[] received() {
            synchronized (received) {
                // Returns a copy of everything received so far; callers keep track of their own
                // offset.
                return received.toByteArray();
            }
        }

        @Override
        public void close() {
            // Ends socat, which takes both pty ends with it.
            socat.destroy();
        }
    }

    public static int freePort() throws IOException {
        // Binding port 0 gets a port from the system; the socket is closed on return, so the port
        // is free but not held.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before any sleep, so one that is already true returns at once;
        // otherwise it polls every 20 ms and gives false once the deadline has passed.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** NMEA sentence with its checksum and CR LF */
    public static String nmea(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            // XOR of every character of the body, which holds neither '$' nor '*', printed as two
            // uppercase hex digits after '*'.
            sum ^= c;
        }
        return "$" + body + String.format("*%02X\r\n", sum);
    }
}
