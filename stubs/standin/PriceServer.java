// Stand-in for the vendor's price server ("ZarTablo" protocol) that ClientSocketPrice connects to
// (Setting HostDNS / IpAddrress, port Setting PortNumber, 1024). Own code written from the app's
// side of the protocol: it reads the handshake "#ZarTablo#IMEI:<serial>\r#VER:<version>-<scale>\r",
// then sends, one "\n"-terminated line each, what its shop data file gives: the row titles, the
// prices stamped with the time of sending, the date and time from this machine's clock (Solar
// Hijri), the goods types, the shop name, and the options message. The options message always
// refuses (every feature Enable=Off): it stands in for the vendor's licence grant, which this
// stand-in never gives. It reads the "\r"-terminated ACKs and repeats the prices and the date/time
// every period so that the app's watchdog (about 69 s of silence) keeps the link.
// Lines typed on standard input are sent to every connected app as they are (Text2, Setting,
// Upgrade ... messages).
// Start: java -cp target/classes standin.PriceServer [port] [data file]
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import saman.zamani.persiandate.PersianDate;

public class PriceServer {
    // the marker values of the app's strings.xml (R.string.Zarbaha*)
    public static final String THREE_PRICE = "#Zb#3P,";
    public static final String DATE_TIME = "#ZarbahA#DateTime#";
    public static final String SHOP_NAME = "#ZarbahA#ShopName";
    public static final String ROW_CONTENT = "#ZarbahA#RowContent#";
    public static final String OPTION = "#ZarbahA#Option#";
    public static final String KALA_TYPES = "#ZarbahA#KalaTypes#";
    private static final String[] FEATURES = {"NodeFactor", "Taxpayers", "Print"};

    private final ServerSocket serverSocket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final Timer timer = new Timer("PriceServer", true);
    private final int periodSeconds;

    private String shopName = "";
    private String pure = "0";
    // nameEng, Persian title, priority, ayar, price
    private final List<String[]> rows = new ArrayList<>();
    // id, title
    private final List<String[]> types = new ArrayList<>();

    /** Binds 127.0.0.1:port (0 takes a free port) and reads the shop data file. */
    public PriceServer(int port, File dataFile, int periodSeconds) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0)
                continue;
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if (key.equals("name"))
                shopName = value;
            else if (key.equals("pure"))
                pure = value;
            else if (key.equals("row"))
                rows.add(value.split(","));
            else if (key.equals("type"))
                types.add(value.split(","));
        }
        this.periodSeconds = periodSeconds;
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Accepts apps on a thread of its own; with a period, repeats prices and date/time to each. */
    public void start() {
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Client client = new Client(serverSocket.accept());
                    clients.add(client);
                    client.start();
                } catch (IOException e) {
                    if (!serverSocket.isClosed())
                        System.out.println("accept: " + e.getMessage());
                }
            }
        }, "PriceServer accept");
        accept.setDaemon(true);
        accept.start();
        if (periodSeconds > 0) {
            timer.schedule(new TimerTask() {
                public void run() {
                    for (Client client : clients) {
                        if (client.greeted) {
                            client.send(priceLine());
                            client.send(dateTimeLine());
                        }
                    }
                }
            }, periodSeconds * 1000L, periodSeconds * 1000L);
        }
    }

    /** Sends one line to every app that has sent its handshake. */
    public void send(String line) {
        for (Client client : clients)
            if (client.greeted)
                client.send(line);
    }

    /** What the apps sent, one entry per "\r"-terminated message, in order of arrival. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    /** How many apps have sent their handshake so far. */
    public int handshakes() {
        int n = 0;
        for (String s : received)
            if (s.startsWith("#VER:"))
                n++;
        return n;
    }

    public void close() {
        timer.cancel();
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Client client : clients)
            client.close();
    }

    public String rowContentLine() {
        StringBuilder sb = new StringBuilder(ROW_CONTENT);
        for (int i = 0; i < rows.size(); i++) {
            String[] r = rows.get(i);
            sb.append(i == 0 ? "" : "#").append(r[0]).append(':').append(r[1]).append('_').append(r[2]).append('_').append(r[3]);
        }
        return sb.toString();
    }

    /** K and T are this machine's Solar Hijri date and time at the moment of sending. */
    public String priceLine() {
        Date now = new Date();
        StringBuilder sb = new StringBuilder(THREE_PRICE);
        sb.append("#K:").append(persianDate(now, "")).append("#T:").append(time(now, ""));
        sb.append("#Pure:").append(pure);
        for (String[] r : rows)
            sb.append('#').append(r[0]).append(':').append(r[4]);
        return sb.toString();
    }

    public String dateTimeLine() {
        Date now = new Date();
        return DATE_TIME + persianDate(now, "") + time(now, "");
    }

    public String kalaTypesLine() {
        StringBuilder sb = new StringBuilder(KALA_TYPES);
        for (int i = 0; i < types.size(); i++)
            sb.append(i == 0 ? "" : "#").append("Type=Id:").append(types.get(i)[0]).append(",Title:").append(types.get(i)[1]);
        return sb.toString();
    }

    public String shopNameLine() {
        return SHOP_NAME + "#" + shopName;
    }

    /** Every feature refused: this stand-in grants no licence. */
    public String optionLine() {
        String expire = persianDate(new Date(), "/");
        StringBuilder sb = new StringBuilder(OPTION);
        for (int i = 0; i < FEATURES.length; i++)
            sb.append(i == 0 ? "" : "#").append(FEATURES[i]).append(":Enable=Off,DateExpire=").append(expire);
        return sb.toString();
    }

    private static String persianDate(Date date, String separator) {
        PersianDate p = new PersianDate(date);
        return String.format(Locale.US, "%04d%s%02d%s%02d", p.getShYear(), separator, p.getShMonth(), separator, p.getShDay());
    }

    private static String time(Date date, String separator) {
        return new SimpleDateFormat("HH" + separator + "mm" + separator + "ss", Locale.US).format(date);
    }

    /** One connected app: reads its messages, greets it once the handshake is in. */
    private class Client extends Thread {
        private final Socket socket;
        private final Writer out;
        private volatile boolean greeted;

        Client(Socket socket) throws IOException {
            super("PriceServer client " + socket.getPort());
            setDaemon(true);
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        public void run() {
            try {
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                StringBuilder message = new StringBuilder();
                boolean imei = false;
                int c;
                while ((c = in.read()) != -1) {
                    if (c != '\r') {
                        message.append((char) c);
                        continue;
                    }
                    String s = message.toString().trim();
                    message.setLength(0);
                    received.add(s);
                    System.out.println("<- " + s);
                    if (s.startsWith("#ZarTablo#IMEI:"))
                        imei = true;
                    else if (s.startsWith("#VER:") && imei && !greeted) {
                        greeted = true;
                        // row titles first: the app drops prices while it has no row titles
                        send(rowContentLine());
                        send(priceLine());
                        send(dateTimeLine());
                        send(kalaTypesLine());
                        send(shopNameLine());
                        send(optionLine());
                    }
                }
            } catch (IOException e) {
                System.out.println("client: " + e.getMessage());
            }
            clients.remove(this);
            close();
        }

        synchronized void send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
                System.out.println("-> " + line);
            } catch (IOException e) {
                System.out.println("send: " + e.getMessage());
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1024;
        File data = new File(args.length > 1 ? args[1] : "stubs/standin/shop.txt");
        PriceServer server = new PriceServer(port, data, 30);
        server.start();
        System.out.println("price server stand-in on 127.0.0.1:" + server.getPort() + " serving " + data);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            if (!line.isEmpty())
                server.send(line);
        }
        // with standard input closed (started in the background) it serves until killed
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
        server.close();
    }
}
