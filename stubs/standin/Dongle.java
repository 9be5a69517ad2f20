// Stand-in for the Wi-Fi scale dongle (the board between the scale and the tablet). Own code written
// from the app's side of the protocol (Wizard/CommnucationWithDongelFragment, ClientSocketDongel,
// SimpleUdpClientSocket, MyServerDongel, MainActivity.reciveWaznFromScale and sendMessageToDongel):
//  - its access point: a TCP server that takes the line
//    "Imei:<dongle>,SSID:<ssid>,Pass:<pass>,MasterImei:<device>" and joins that Wi-Fi if it is the one it
//    sees (--ssid) and the password is right (--pass): "WIFI Connected", else "WIFI Error:<n>"
//    (3 network not found, 2 wrong password);
//  - on the shop Wi-Fi: a UDP port that hears "Imei:<dongle>#Master:Imei:<device>,Ip:<ip>,Port:<port>",
//    then connects to the app on <ip>:<port> and sends the scale's readings
//    "Imei:<dongle>#Wazn:<g>,Type:<n>,Status:Connect" (the weights given, then the last one again);
//  - it prints each command the app sends and acts on it: ZeroScale tares the scale, ForgetWifi forgets
//    the Wi-Fi and drops the link, TypeScale:<n> sets the scale type sent with the readings.
// Start: java -cp target/classes standin.Dongle --ssid ShopWifi --pass secret123 --ap-port 8080
//        --udp-port 2025 --weights 12.345,12.400 [--imei 6666C1234567890] [--type 3] [--interval 1000]
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Dongle implements Closeable {

    private final String ssid;
    private final String pass;
    private final List<Double> weights;
    private final long interval;
    private final PrintStream out;
    private volatile String imei;
    private volatile int type;
    private volatile double tare = 0;
    private volatile String joinedSsid;
    private final ServerSocket accessPoint;
    private final DatagramSocket udp;
    private volatile Socket link;
    private volatile boolean running = true;

    /**
     * Opens the access point on apPort and the UDP port on udpPort of 127.0.0.1 (0 = any free port).
     * imei null: the dongle takes the serial the app gives it.
     */
    public Dongle(String imei, String ssid, String pass, List<Double> weights, int type, long interval,
                  int apPort, int udpPort, PrintStream out) throws IOException {
        this.imei = imei;
        this.ssid = ssid;
        this.pass = pass;
        this.weights = weights;
        this.type = type;
        this.interval = interval;
        this.out = out;
        InetAddress local = InetAddress.getLoopbackAddress();
        accessPoint = new ServerSocket(apPort, 5, local);
        udp = new DatagramSocket(new InetSocketAddress(local, udpPort));
        start("dongle-access-point", this::serveAccessPoint);
        start("dongle-udp", this::hearAnnounces);
        out.println("dongle: access point on " + local.getHostAddress() + ":" + accessPoint.getLocalPort()
                + ", UDP on " + udp.getLocalPort());
    }

    public int getAccessPointPort() {
        return accessPoint.getLocalPort();
    }

    public int getUdpPort() {
        return udp.getLocalPort();
    }

    private static void start(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** Key:value pairs of one line, split at the commas (and at the # of the runtime lines). */
    private static Map<String, String> fields(String line) {
        Map<String, String> map = new HashMap<>();
        for (String part : line.trim().split("[,#]")) {
            int i = part.indexOf(':');
            if (i > 0) {
                map.putIfAbsent(part.substring(0, i), part.substring(i + 1));
            }
        }
        return map;
    }

    private void serveAccessPoint() {
        while (running) {
            try (Socket s = accessPoint.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                OutputStream o = s.getOutputStream();
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().isEmpty()) continue;
                    out.println("dongle: access point received " + line);
                    String answer = provision(fields(line));
                    out.println("dongle: answers " + answer);
                    o.write((answer + "\r\n").getBytes(StandardCharsets.UTF_8));
                    o.flush();
                }
            } catch (IOException e) {
                if (running) out.println("dongle: access point " + e.getMessage());
            }
        }
    }

    /** Joins the Wi-Fi of the provisioning line if it is the one this dongle sees. */
    private String provision(Map<String, String> f) {
        if (!ssid.equals(f.get("SSID"))) {
            return "WIFI Error:3";
        }
        if (!pass.equals(f.get("Pass"))) {
            return "WIFI Error:2";
        }
        if (imei == null) imei = f.get("Imei");
        joinedSsid = ssid;
        return "WIFI Connected";
    }

    private void hearAnnounces() {
        byte[] buffer = new byte[512];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                udp.receive(p);
                String line = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim();
                out.println("dongle: heard " + line);
                // "Imei:<dongle>#Master:Imei:<device>,Ip:<ip>,Port:<port>"
                String[] halves = line.split("#", 2);
                if (halves.length < 2 || !halves[0].startsWith("Imei:")) continue;
                String to = halves[0].substring(5);
                if (imei != null && !imei.equals(to)) continue;
                if (imei == null) imei = to;
                Map<String, String> f = fields(halves[1]);
                String ip = f.get("Ip");
                int port = Integer.parseInt(f.get("Port"));
                start("dongle-link", () -> link(ip, port));
            } catch (Exception e) {
                if (running) out.println("dongle: UDP " + e.getMessage());
            }
        }
    }

    /** Connects to the app, sends the readings and takes its commands until the link ends. */
    private void link(String ip, int port) {
        try (Socket s = new Socket(ip, port)) {
            Socket previous = link;
            link = s;
            if (previous != null) previous.close();
            out.println("dongle: connected to " + ip + ":" + port);
            start("dongle-commands", () -> readCommands(s));
            OutputStream o = s.getOutputStream();
            int i = 0;
            while (running && link == s && !weights.isEmpty()) {
                double reading = weights.get(Math.min(i++, weights.size() - 1)) - tare;
                String line = "Imei:" + imei + "#Wazn:" + String.format(Locale.ROOT, "%.3f", reading)
                        + ",Type:" + type + ",Status:Connect\n";
                o.write(line.getBytes(StandardCharsets.UTF_8));
                o.flush();
                Thread.sleep(interval);
            }
        } catch (Exception e) {
            if (running) out.println("dongle: link " + e.getMessage());
        }
    }

    private void readCommands(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                // The app also answers each reading with "test send" written as UTF-16.
                line = line.replace("\0", "").trim();
                if (line.isEmpty() || line.equals("test send")) continue;
                out.println("dongle: command " + line);
                Map<String, String> f = fields(line);
                if ("ZeroScale".equals(f.get("Command"))) {
                    tare = weights.isEmpty() ? 0 : weights.get(weights.size() - 1);
                } else if (line.endsWith(",ForgetWifi")) {
                    joinedSsid = null;
                    link = null;
                    s.close();
                } else if (f.get("TypeScale") != null) {
                    type = Integer.parseInt(f.get("TypeScale").trim());
                }
            }
        } catch (IOException e) {
            // the link was closed
        }
    }

    /** The Wi-Fi the dongle joined through its access point, null before or after ForgetWifi. */
    public String getJoinedSsid() {
        return joinedSsid;
    }

    @Override
    public void close() throws IOException {
        running = false;
        accessPoint.close();
        udp.close();
        Socket s = link;
        if (s != null) s.close();
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            a.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        List<Double> weights = new ArrayList<>();
        for (String w : a.getOrDefault("weights", "").split(",")) {
            if (!w.trim().isEmpty()) weights.add(Double.parseDouble(w.trim()));
        }
        new Dongle(a.get("imei"), a.getOrDefault("ssid", ""), a.getOrDefault("pass", ""), weights,
                Integer.parseInt(a.getOrDefault("type", "3")), Long.parseLong(a.getOrDefault("interval", "1000")),
                Integer.parseInt(a.getOrDefault("ap-port", "80")), Integer.parseInt(a.getOrDefault("udp-port", "2024")),
                System.out);
        Thread.currentThread().join();
    }
}
