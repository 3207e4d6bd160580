// Stand-in (test/dev only): a small NTRIP caster on 127.0.0.1 for the rig's correction links; see the class comment.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an NTRIP caster (the correction service the rig's CROS/SIXENTS links reach), on
 * 127.0.0.1. It answers a client's "GET /mount" request: a wrong mount point gets the source table,
 * a wrong Basic account "401 Unauthorized", a right one "ICY 200 OK" followed by the correction
 * bytes of a file, sent again every second. Lines the client sends up (its GGA) are kept.
 * Run: java standin.NtripCaster PORT [MOUNT USER PASSWORD CORRECTION_FILE], by default RTCM32 rover
 * secret stubs/standin/corrections.rtcm (one RTCM 3 message 1005 for a station at 34.5N 108E).
 */
public class NtripCaster implements Runnable {

    private final ServerSocket server;
    private final String mount;
    private final String account;
    private final byte[] corrections;
    private final List<String> gga = new CopyOnWriteArrayList<>();

    public NtripCaster(int port, String mount, String user, String password, byte[] corrections) throws IOException {
        this.server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        this.mount = mount;
        this.account = user + ":" + password;
        this.corrections = corrections;
    }

    public static void main(String[] args) throws IOException {
        String[] a = {args[0], "RTCM32", "rover", "secret", "stubs/standin/corrections.rtcm"};
        System.arraycopy(args, 0, a, 0, Math.min(args.length, a.length));
        NtripCaster caster = new NtripCaster(Integer.parseInt(a[0]), a[1], a[2], a[3], Files.readAllBytes(Paths.get(a[4])));
        System.out.println("NTRIP caster on 127.0.0.1:" + caster.getPort() + "/" + a[1] + " for " + a[2]);
        caster.run();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * GGA lines received so far, without CR LF
     */
    public List<String> getGga() {
        return gga;
    }

    public void start() {
        Thread thread = new Thread(this, "NtripCaster");
        thread.setDaemon(true);
        thread.start();
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                Thread thread = new Thread(() -> serve(client), "NtripCaster-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String requestLine = readLine(in);
            String auth = "";
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("authorization: basic ")) {
                    auth = new String(Base64.getDecoder().decode(line.substring(21).trim()), StandardCharsets.UTF_8);
                }
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !parts[0].equals("GET") || !parts[1].equals("/" + mount)) {
                out.write(("SOURCETABLE 200 OK\r\nContent-Type: text/plain\r\n\r\nSTR;" + mount
                        + ";" + mount + ";RTCM 3.2;;;;;;;;;;;;;;\r\nENDSOURCETABLE\r\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!auth.equals(account)) {
                out.write("HTTP/1.0 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            out.write("ICY 200 OK\r\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            Thread reader = new Thread(() -> {
                try {
                    for (String line = readLine(in); line != null; line = readLine(in)) {
                        if (!line.isEmpty()) {
                            gga.add(line);
                            System.out.println("GGA from rover: " + line);
                        }
                    }
                } catch (IOException ignored) {
                }
            }, "NtripCaster-gga");
            reader.setDaemon(true);
            reader.start();
            while (!server.isClosed() && !socket.isClosed()) {
                out.write(corrections);
                out.flush();
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                return line.size() == 0 ? null : line.toString("UTF-8").trim();
            }
            line.write(b);
        }
        return line.toString("UTF-8").trim();
    }
}
