// Stand-in for the taxpayer (Moadian) server the app talks to: the HTTP API of
// Retrofit/RetrofitServices (POST "." an invoice, POST GetStatus, GET GetStatusByFactorId,
// POST settings, bodies as in Model/WebApi) and the config socket of Taxpayer/TaxpayerSystemSocket
// (MainActivity.createSocketSamene, port 1028). Own code written from the app's side of the
// protocol: it stores every invoice it is sent under ids of its own making, checks it against the
// taxpayer's registered key and its own sums once its processing time has passed, and answers the
// status queries from what it stored.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Runs two loopback listeners over one synchronized store of taxpayers and invoices: HTTP routed
 * by method and last path segment, and an optional config socket whose packets end after 300 ms of
 * silence. A posted invoice is stored with a random uId, and its taxId, reference and inno numbers
 * are built from a running serial. GetStatus answers PENDING until processingMillis has passed
 * since receipt, then runs process once; its checks (registered memory id, tins digits,
 * cancellation target, line and header sums) fix the status for later queries. Taxpayers come from
 * POST settings or from a config packet, which registers a random 32-byte key.
 */
public class TaxpayerApi implements Closeable {
    static final String CONFIG_PACKET = "#ZarbahA#ConfigPrivateKey#";
    static final String CONFIG_RESPONSE = "#ZarbahA#ConfigResponse#";

    /** What the app registered for one device: POST settings, or a key made on the config socket. */
    public static class Taxpayer {
        public String imei, tins, memoryId, token, privateKey;
    }

    /** One invoice as received (ins 1 a sale, ins 3 its cancellation) and what became of it. */
    public static class Invoice {
        public JsonObject request;
        public String imei, factorId, memoryId, tins, irTaxId;
        public int ins;
        public String uId, taxId, referenceNumber, inno;
        public long receivedAt;
        /** null while in the queue; then SUCCESS, FAILED or SERVER_ERROR. */
        public String status;
        public final List<String> errors = new ArrayList<>();
        public boolean cancelled;
    }

    private final HttpServer http;
    private final ServerSocket configSocket;
    private final long processingMillis;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Taxpayer> taxpayers = new HashMap<>();
    private final List<Invoice> invoices = new ArrayList<>();
    private long serial;
    private final List<String> statusQueries = new ArrayList<>();

    /**
     * Listens on 127.0.0.1: HTTP on httpPort, the config socket on configPort (-1: none; 0 or
     * httpPort 0: a free port). An invoice stays in the queue (status PENDING) for processingMillis.
     */
    public TaxpayerApi(int httpPort, int configPort, long processingMillis) throws IOException {
        this.processingMillis = processingMillis;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        if (configPort >= 0) {
            configSocket = new ServerSocket();
            configSocket.setReuseAddress(true);
            configSocket.bind(new InetSocketAddress(loopback, configPort));
            Thread acceptor = new Thread(this::acceptConfig, "taxpayer-config");
            acceptor.setDaemon(true);
            acceptor.start();
        } else {
            configSocket = null;
        }
    }

    /** java standin.TaxpayerApi [httpPort=8080] [configPort=1028] [processingSeconds=5] */
    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int configPort = args.length > 1 ? Integer.parseInt(args[1]) : 1028;
        long processing = args.length > 2 ? Long.parseLong(args[2]) * 1000 : 5000;
        TaxpayerApi api = new TaxpayerApi(httpPort, configPort, processing);
        System.out.println("taxpayer API on " + api.baseUrl() + ", config socket on port " + configPort);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized List<Invoice> invoices() {
        return new ArrayList<>(invoices);
    }

    /** The uId (or, without one, the factorId) of every GetStatus query answered so far. */
    public synchronized List<String> statusQueries() {
        return new ArrayList<>(statusQueries);
    }

    public synchronized Taxpayer taxpayer(String imei) {
        return taxpayers.get(imei);
    }

    @Override
    public void close() {
        http.stop(0);
        try {
            if (configSocket != null) configSocket.close();
        } catch (IOException ignored) {
        }
    }

    // ------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String call = path.substring(path.lastIndexOf('/') + 1);
            JsonObject answer;
            if (exchange.getRequestMethod().equals("GET") && call.equals("GetStatusByFactorId")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                answer = statusByFactorId(query.get("FactorId"), query.get("Imei"));
            } else if (exchange.getRequestMethod().equals("POST")) {
                JsonObject body = JsonParser.parseString(new String(read(exchange.getRequestBody()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                if (call.isEmpty()) answer = receiveInvoice(body);
                else if (call.equals("GetStatus")) answer = status(body);
                else if (call.equals("settings")) answer = settings(body);
                else answer = null;
            } else {
                answer = null;
            }
            if (answer == null) send(exchange, 404, error("no such call: " + exchange.getRequestMethod() + " " + path));
            else send(exchange, 200, answer);
        } catch (RuntimeException e) {
            send(exchange, 400, error("bad request: " + e));
        }
    }

    private static JsonObject error(String text) {
        JsonObject error = new JsonObject();
        error.addProperty("errors", text);
        return error;
    }

    private void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String text(JsonObject object, String name) {
        JsonElement e = object == null ? null : object.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long number(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static double decimal(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** The ServerResponseModel of one stored invoice, or a refusal. */
    private static JsonObject serverResponse(Invoice invoice, String factorId, String refusal) {
        JsonObject answer = new JsonObject();
        JsonArray messages = new JsonArray();
        if (invoice != null) {
            answer.addProperty("factorId", invoice.factorId);
            answer.addProperty("uId", invoice.uId);
            answer.addProperty("referenceNumber", invoice.referenceNumber);
            answer.addProperty("taxId", invoice.taxId);
            answer.addProperty("ins", invoice.ins);
            answer.addProperty("inno", invoice.inno);
            answer.addProperty("serverStatus", true);
        } else {
            answer.addProperty("factorId", factorId);
            answer.addProperty("serverStatus", false);
            JsonObject message = new JsonObject();
            message.addProperty("message", refusal);
            messages.add(message);
        }
        answer.add("errorMessages", messages);
        return answer;
    }

    private synchronized JsonObject receiveInvoice(JsonObject body) {
        JsonObject header = body.has("Header") && body.get("Header").isJsonObject() ? body.getAsJsonObject("Header") : null;
        String factorId = text(header, "FactorId"), imei = text(header, "imei");
        if (header == null || factorId.isEmpty() || imei.isEmpty())
            return serverResponse(null, factorId, "The invoice has no header, FactorId or imei");
        Invoice invoice = new Invoice();
        invoice.request = body;
        invoice.imei = imei;
        invoice.factorId = factorId;
        invoice.memoryId = text(header, "memoryId");
        invoice.tins = text(header, "tins");
        invoice.ins = (int) number(header, "ins");
        invoice.irTaxId = text(header, "irTaxId");
        invoice.receivedAt = System.currentTimeMillis();
        serial++;
        invoice.uId = UUID.randomUUID().toString();
        // taxId as the system makes it: memory id, day number and serial in hex
        invoice.taxId = String.format(Locale.ENGLISH, "%s%05X%010X", invoice.memoryId,
                invoice.receivedAt / 86_400_000L, serial);
        invoice.referenceNumber = String.format(Locale.ENGLISH, "%012d", serial);
        invoice.inno = String.format(Locale.ENGLISH, "%010d", serial);
        invoices.add(invoice);
        return serverResponse(invoice, factorId, null);
    }

    private Invoice findByUid(String uId) {
        for (Invoice invoice : invoices) if (invoice.uId.equals(uId)) return invoice;
        return null;
    }

    /** The last invoice of this device with this factor id and, unless 0, this ins. */
    private Invoice findByFactorId(String factorId, String imei, int ins) {
        for (int i = invoices.size() - 1; i >= 0; i--) {
            Invoice invoice = invoices.get(i);
            if (invoice.factorId.equals(factorId) && invoice.imei.equals(imei) && (ins == 0 || invoice.ins == ins))
                return invoice;
        }
        return null;
    }

    private synchronized JsonObject statusByFactorId(String factorId, String imei) {
        Invoice invoice = findByFactorId(String.valueOf(factorId), String.valueOf(imei), 1);
        return serverResponse(invoice, factorId, "No invoice " + factorId + " of device " + imei);
    }

    private synchronized JsonObject status(JsonObject body) {
        String uId = text(body, "uId"), factorId = text(body, "factorId");
        statusQueries.add(uId.isEmpty() ? factorId : uId);
        Invoice invoice = !uId.isEmpty() ? findByUid(uId) : findByFactorId(factorId, text(body, "imei"), (int) number(body, "ins"));
        JsonObject answer = new JsonObject();
        answer.addProperty("factorId", factorId.matches("\\d+") ? Long.parseLong(factorId) : 0);
        answer.addProperty("ins", invoice == null ? number(body, "ins") : invoice.ins);
        if (invoice == null) {
            answer.addProperty("status", "NOT_FOUND");
            answer.add("serverMessage", message("No invoice with uId " + uId + " and factorId " + factorId));
            return answer;
        }
        if (invoice.status == null && System.currentTimeMillis() - invoice.receivedAt < processingMillis) {
            answer.addProperty("status", "PENDING");
            answer.add("serverMessage", message("The invoice is in the queue of the taxpayer system"));
            return answer;
        }
        if (invoice.status == null) process(invoice);
        answer.addProperty("status", invoice.status);
        if (invoice.status.equals("SERVER_ERROR")) {
            answer.add("serverMessage", message(invoice.errors.get(0)));
            return answer;
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", invoice.status.equals("SUCCESS"));
        JsonArray errors = new JsonArray();
        for (String text : invoice.errors) {
            JsonObject error = message(text);
            error.addProperty("code", "E" + (errors.size() + 1));
            errors.add(error);
        }
        result.add("error", errors);
        result.add("warning", new JsonArray());
        answer.add("result", result);
        return answer;
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    /** Signs (needs the taxpayer's key) and checks an invoice, as the taxpayer system would. */
    private void process(Invoice invoice) {
        Taxpayer taxpayer = taxpayers.get(invoice.imei);
        if (taxpayer == null || !taxpayer.memoryId.equals(invoice.memoryId)) {
            invoice.status = "SERVER_ERROR";
            invoice.errors.add("No private key is registered for memory id " + invoice.memoryId);
            return;
        }
        JsonObject header = invoice.request.getAsJsonObject("Header");
        if (!invoice.tins.matches("\\d{10,14}")) invoice.errors.add("tins must be 10 to 14 digits: " + invoice.tins);
        if (invoice.ins == 3) {
            Invoice original = null;
            for (Invoice candidate : invoices)
                if (candidate.ins == 1 && candidate.taxId.equals(invoice.irTaxId)) original = candidate;
            if (original == null || !"SUCCESS".equals(original.status))
                invoice.errors.add("No registered invoice with taxId " + invoice.irTaxId);
            else if (original.cancelled)
                invoice.errors.add("Invoice " + invoice.irTaxId + " is already cancelled");
            else if (invoice.errors.isEmpty())
                original.cancelled = true;
        }
        JsonElement bodyElement = invoice.request.get("body");
        if (bodyElement != null && bodyElement.isJsonArray()) {
            JsonArray lines = bodyElement.getAsJsonArray();
            if (lines.size() == 0) invoice.errors.add("The invoice has no lines");
            long prdis = 0, adis = 0, vam = 0, tsstam = 0;
            for (int i = 0; i < lines.size(); i++) {
                JsonObject line = lines.get(i).getAsJsonObject();
                if (decimal(line, "am") <= 0 || decimal(line, "fee") <= 0)
                    invoice.errors.add("Line " + (i + 1) + ": amount and fee must be positive");
                if (number(line, "adis") != number(line, "prdis") + number(line, "tcpbs") - number(line, "dis"))
                    invoice.errors.add("Line " + (i + 1) + ": adis is not prdis + tcpbs - dis");
                if (number(line, "tsstam") != number(line, "adis") + number(line, "vam"))
                    invoice.errors.add("Line " + (i + 1) + ": tsstam is not adis + vam");
                prdis += number(line, "prdis");
                adis += number(line, "adis");
                vam += number(line, "vam");
                tsstam += number(line, "tsstam");
            }
            if (number(header, "tprdis") != prdis || number(header, "tadis") != adis
                    || number(header, "tvam") != vam || number(header, "tbill") != tsstam)
                invoice.errors.add("The header totals are not the sums of the lines");
        } else if (invoice.ins == 1) {
            invoice.errors.add("The invoice has no lines");
        }
        invoice.status = invoice.errors.isEmpty() ? "SUCCESS" : "FAILED";
    }

    private synchronized JsonObject settings(JsonObject body) {
        Taxpayer taxpayer = new Taxpayer();
        taxpayer.imei = text(body, "imei");
        taxpayer.tins = text(body, "tins");
        taxpayer.memoryId = text(body, "memoryId");
        taxpayer.token = text(body, "token");
        taxpayer.privateKey = text(body, "privateKey");
        List<String> missing = new ArrayList<>();
        if (taxpayer.imei.isEmpty()) missing.add("imei");
        if (taxpayer.tins.isEmpty()) missing.add("tins");
        if (taxpayer.memoryId.isEmpty()) missing.add("memoryId");
        if (taxpayer.privateKey.isEmpty()) missing.add("privateKey");
        if (!missing.isEmpty()) return serverResponse(null, "", "Missing " + String.join(", ", missing));
        taxpayers.put(taxpayer.imei, taxpayer);
        JsonObject answer = new JsonObject();
        answer.addProperty("serverStatus", true);
        answer.add("errorMessages", new JsonArray());
        return answer;
    }

    // ------------------------------------------------------------------------ config socket

    private void acceptConfig() {
        while (!configSocket.isClosed()) {
            try {
                Socket client = configSocket.accept();
                Thread thread = new Thread(() -> serveConfig(client), "taxpayer-config-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * The app sends its packet with no terminator: a packet ends when the line falls silent. Each
     * ConfigPrivateKey packet is answered with one ConfigResponse line.
     */
    private void serveConfig(Socket client) {
        try (Socket socket = client) {
            socket.setSoTimeout(300);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int n;
                try {
                    n = in.read(buffer);
                } catch (SocketTimeoutException silent) {
                    if (packet.size() > 0) {
                        String answer = configure(packet.toString(StandardCharsets.UTF_8.name()));
                        packet.reset();
                        if (answer != null) {
                            out.write(answer.getBytes(StandardCharsets.UTF_8));
                            out.flush();
                        }
                    }
                    continue;
                }
                if (n < 0) return;
                packet.write(buffer, 0, n);
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * "#ZarbahA#ConfigPrivateKey#Client:Imei=..,Tins=..,MemoryId=..": makes a private key for the
     * device's memory id and registers it. Success needs all three values.
     */
    synchronized String configure(String packet) {
        int start = packet.indexOf(CONFIG_PACKET);
        if (start < 0) return null;
        Map<String, String> values = new HashMap<>();
        for (String part : packet.substring(start + CONFIG_PACKET.length()).trim().split("#")) {
            if (!part.startsWith("Client:")) continue;
            for (String pair : part.substring("Client:".length()).split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String imei = values.getOrDefault("Imei", ""), tins = values.getOrDefault("Tins", ""),
                memoryId = values.getOrDefault("MemoryId", "");
        boolean success = !imei.isEmpty() && !tins.isEmpty() && !memoryId.isEmpty()
                && !tins.equals("null") && !memoryId.equals("null");
        if (success) {
            Taxpayer taxpayer = new Taxpayer();
            taxpayer.imei = imei;
            taxpayer.tins = tins;
            taxpayer.memoryId = memoryId;
            taxpayer.token = "";
            byte[] key = new byte[32];
            random.nextBytes(key);
            taxpayer.privateKey = Base64.getEncoder().encodeToString(key);
            taxpayers.put(imei, taxpayer);
        }
        return CONFIG_RESPONSE + "Config:PrivateKey=" + (success ? "Success" : "Unsuccess") + "\n";
    }
}
