package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own server (and the outside services it calls): answers on 127.0.0.1
 * (or the loopback address in the system property backend.address),
 * HTTP port 80, HTTPS port 443 and NTP port 123. The hosts the app names reach it through
 * stubs/hosts (-Djdk.net.hosts.file); HTTPS uses stubs/backend/keystore.jks, which the JVM also
 * trusts (-Djavax.net.ssl.trustStore). What it answers is worked out in {@link Api}.
 */
public final class Backend {

    /** A plain 16x16 grey PNG, made here: the placeholder for every image and media URL. */
    static final byte[] PLACEHOLDER = png();
    private static Function<String, String> queries;

    private Backend() {
    }

    /**
     * Starts HTTP, HTTPS and NTP once per JVM; safe to call from every test. Robolectric loads this
     * class again in each sandbox: those copies hand over to the copy in the application class
     * loader, which runs the one instance.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void start() {
        if (queries != null) {
            return;
        }
        ClassLoader app = ClassLoader.getSystemClassLoader();
        if (Backend.class.getClassLoader() != app) {
            try {
                Class<?> main = Class.forName(Backend.class.getName(), true, app);
                main.getMethod("start").invoke(null);
                Field f = main.getDeclaredField("queries");
                f.setAccessible(true);
                queries = (Function<String, String>) f.get(null);
                return;
            } catch (ClassNotFoundException e) {
                // not on the application class path: this copy runs it
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        queries = launch();
    }

    /** The last SMS code issued for a phone number, or null. */
    public static String lastSmsCode(String phone) {
        return ask("sms", phone);
    }

    /** A stored user, looked up by account or phone number (password and token included). */
    public static JSONObject user(String account) {
        return JSON.parseObject(ask("user", account));
    }

    /** The records of one type (feedMilk, sleep, grow, ...) stored for a baby, oldest first. */
    public static JSONArray records(String type, int babyId) {
        return JSON.parseArray(ask("records", type + "\t" + babyId));
    }

    /** The notes stored for a family group, newest first. */
    public static JSONArray notes(int groupId) {
        return JSON.parseArray(ask("notes", String.valueOf(groupId)));
    }

    /** A stored machine by serial number, or null. */
    public static JSONObject machine(String sn) {
        return JSON.parseObject(ask("machine", sn));
    }

    /**
     * Any other stored table, as a JSON array: "groups", "babies", "babyVaccines", "ratios",
     * "comments", "questions", "logs" (device logs), "checks", "milkUploads", or "bmob/<Class>".
     */
    public static JSONArray table(String name) {
        return JSON.parseArray(ask("table", name));
    }

    /** Adds a test's own row to a stored table (for example a recharge code to "rcodes"). */
    public static void add(String table, JSONObject row) {
        ask("add", table + "\t" + row.toJSONString());
    }

    private static String ask(String what, String key) {
        start();
        return queries.apply(what + "\t" + key);
    }

    private static Function<String, String> launch() {
        final Api api = new Api();
        try {
            InetAddress lo = InetAddress.getByName(System.getProperty("backend.address", "127.0.0.1"));
            final HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 64);
            final HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", x -> serve(api, x));
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend-http");
                    t.setDaemon(true);
                    return t;
                }));
            }
            final DatagramSocket ntp = new DatagramSocket(new InetSocketAddress(lo, 123));
            // The servers' dispatcher threads take their daemon flag from the thread that starts them.
            Thread starter = new Thread(() -> {
                http.start();
                https.start();
                Thread t = new Thread(() -> ntp(ntp), "backend-ntp");
                t.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in cannot listen on " + System.getProperty("backend.address", "127.0.0.1") + ":80/443/123", e);
        }
        return api::query;
    }

    private static SSLContext tls() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore", "stubs/backend/keystore.jks");
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        // Under Robolectric, Conscrypt comes first among the JVM's providers, and the JDK's TLS
        // classes fail to initialise with it; they are initialised once with the JDK's own.
        Provider[] providers = Security.getProviders();
        try {
            for (Provider p : providers) {
                if (!p.getClass().getName().matches("(sun|com\\.sun|org\\.jcp)\\..*")) {
                    Security.removeProvider(p.getName());
                }
            }
            ctx.createSSLEngine();
        } finally {
            for (int i = 0; i < providers.length; i++) {
                if (Security.getProvider(providers[i].getName()) == null) {
                    Security.insertProviderAt(providers[i], i + 1);
                }
            }
        }
        return ctx;
    }

    /** Answers NTP client requests with this machine's clock (mode 4, stratum 1). */
    private static void ntp(DatagramSocket socket) {
        while (true) {
            try {
                NtpV3Impl in = new NtpV3Impl();
                DatagramPacket p = in.getDatagramPacket();
                socket.receive(p);
                TimeStamp received = TimeStamp.getCurrentTime();
                NtpV3Impl out = new NtpV3Impl();
                out.setMode(NtpV3Packet.MODE_SERVER);
                out.setVersion(NtpV3Packet.VERSION_3);
                out.setStratum(1);
                out.setPrecision(-20);
                out.setReferenceId(0x4C4F434C); // "LOCL"
                out.setReferenceTime(received);
                out.setOriginateTimeStamp(in.getTransmitTimeStamp());
                out.setReceiveTimeStamp(received);
                out.setTransmitTime(TimeStamp.getCurrentTime());
                DatagramPacket reply = out.getDatagramPacket();
                reply.setSocketAddress(p.getSocketAddress());
                socket.send(reply);
            } catch (Exception e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private static void serve(Api api, HttpExchange x) {
        try {
            byte[] body = readAll(x.getRequestBody());
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            JSONObject p = new JSONObject();
            List<Object[]> files = new ArrayList<>();
            form(x.getRequestURI().getRawQuery(), p);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.toLowerCase().startsWith("multipart/")) {
                multipart(body, type, p, files);
            } else if (text.startsWith("{")) {
                p.putAll(JSON.parseObject(text));
            } else {
                form(text, p);
            }
            String path = x.getRequestURI().getPath();
            Object out = api.handle(x.getRequestMethod(), path, p, files);
            byte[] bytes;
            String ct;
            if (out instanceof byte[]) {
                bytes = (byte[]) out;
                ct = path.endsWith(".html") || path.endsWith("/") ? "text/html; charset=utf-8"
                        : path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else {
                bytes = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
                ct = "application/json; charset=utf-8";
            }
            x.getResponseHeaders().set("Content-Type", ct);
            boolean head = "HEAD".equals(x.getRequestMethod());
            x.sendResponseHeaders(200, head ? -1 : bytes.length);
            if (!head) {
                try (OutputStream os = x.getResponseBody()) {
                    os.write(bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                x.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            x.close();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Adds url-encoded pairs; the app's doubled or stray query parameters are taken as they come. */
    private static void form(String s, JSONObject p) throws java.io.UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("[&?]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** multipart/form-data: text parts go to p, file parts to files as {name, filename, bytes}. */
    private static void multipart(byte[] body, String type, JSONObject p, List<Object[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) {
            return;
        }
        String boundary = "--" + b.group(1);
        String s = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        int i = s.indexOf(boundary);
        while (i >= 0 && !s.startsWith("--", i + boundary.length())) {
            int head = s.indexOf("\r\n\r\n", i);
            int next = s.indexOf("\r\n" + boundary, head);
            if (head < 0 || next < 0) {
                break;
            }
            String headers = s.substring(i, head);
            String name = attr(headers, "name");
            String file = attr(headers, "filename");
            byte[] data = Arrays.copyOfRange(body, head + 4, next);
            if (file != null) {
                files.add(new Object[]{name, file, data});
            } else if (name != null) {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            i = next + 2;
        }
    }

    private static String attr(String headers, String name) {
        Matcher m = Pattern.compile(";\\s*" + name + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] png() {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < 16 * 3; x++) {
                    raw.write(0xB0);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        for (int shift = 24; shift >= 0; shift -= 8) {
            out.write(data.length >>> shift);
        }
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        for (int shift = 24; shift >= 0; shift -= 8) {
            out.write((int) (c >>> shift));
        }
    }
}
