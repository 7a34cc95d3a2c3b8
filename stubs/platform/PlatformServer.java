package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the platform's REST server (the real one can't be had), for tests and examples.
 * Listens on this machine (loopback, given port; 0 = any free one, see getPort()).
 * Wire format (as com.lc.lib.http.http.LCApi sends it): POST /&lt;method&gt; with a JSON body,
 * answered HTTP 200 {"code":int,"desc":string,"data":{..}}: code 0 = OK, 404 = unknown device or
 * record, 400 = bad channel, 500 = no encrypt IV set; an unknown method gets HTTP 404.
 * things.media.LoginStream is also answered at /pcs/v1/things.media.LoginStream (the signed client's
 * path); without an x-pcs-username header it gets HTTP 401.
 * Answers are computed from the request and the registry below; every request is recorded.
 */
public class PlatformServer {

    /** A registered device; the public fields go into its play tokens. */
    public static final class Dev {
        public final String did;
        public final String user;
        public final String password;
        public final int channels;
        public String ability = "";
        public String catalog = "IPC";
        public int platForm;
        public int encryptMode;
        public boolean easy4ip;
        public String salt = "";
        /** Play tokens name this server as stream server (streamInfo.streamAddr); false = no streamInfo. */
        public boolean streamInfo = true;

        Dev(String did, String user, String password, int channels) {
            this.did = did;
            this.user = user;
            this.password = password;
            this.channels = channels;
        }
    }

    /** One request as it reached the server. */
    public static final class Request {
        public final String path;
        /** The platform method: last path segment, e.g. "things.media.GetRealTransferStreamUrl". */
        public final String method;
        public final String body;
        public final Map<String, List<String>> headers;

        Request(String path, String body, Map<String, List<String>> headers) {
            this.path = path;
            this.method = path.substring(path.lastIndexOf('/') + 1);
            this.body = body;
            this.headers = headers;
        }

        /** First value of a header (names ignore case), or null. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    /** Same suffix as the library's decodeRTSPAuthString (LCSDK_Utils, StringUtils). */
    private static final String KEY_SUFFIX = "KEY_SUFFIX_PLACEHOLDER";
    private static final String LOGIN_PATH = "/pcs/v1/things.media.LoginStream";

    private final HttpServer server;
    private final Map<String, Dev> devices = new ConcurrentHashMap<>();
    /** Cloud records: {did, channelId, recordId, region}. */
    private final List<Object[]> records = new CopyOnWriteArrayList<>();
    /** Stream/P2P servers for GetServerConfig: {type, host, port}. */
    private final List<Object[]> services = new CopyOnWriteArrayList<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private volatile String encryptIV;

    /** Binds the loopback address at port (0 = any free port) and starts serving. */
    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "host:port", as LCMediaConfig.initRestHost and stream addresses take it. */
    public String getAddress() {
        return server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Dev addDevice(String did, String user, String password, int channels) {
        Dev dev = new Dev(did, user, password, channels);
        devices.put(did, dev);
        return dev;
    }

    public void addRecord(String did, int channelId, long recordId, String region) {
        records.add(new Object[]{did, channelId, recordId, region});
    }

    /** A server GetServerConfig lists under type ("p2p", "pss", ...). */
    public void addService(String type, String host, int port) {
        services.add(new Object[]{type, host, port});
    }

    /** The IV the app gave (LCMediaConfig.initRestApi encryptIV, 16 characters): device passwords are sent encrypted with it. */
    public void setEncryptIV(String iv) {
        this.encryptIV = iv;
    }

    /** Requests received so far, oldest first. */
    public List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    /**
     * A play token for a registered device, decodable with key (format: LCOpenSDK_DeviceInfo_Util):
     * Base64(AES/CBC/PKCS5Padding(key = MD5(key), iv = 16 zero bytes, JSON of the device)).
     */
    public String playToken(String did, String key) throws GeneralSecurityException {
        Dev dev = devices.get(did);
        JsonObject json = new JsonObject();
        json.addProperty("did", did);
        json.addProperty("ability", dev.ability);
        json.addProperty("devLoginName", dev.user);
        json.addProperty("devLoginPassword", dev.password);
        json.addProperty("salt", dev.salt);
        json.addProperty("platForm", dev.platForm);
        json.addProperty("encryptMode", dev.encryptMode);
        json.addProperty("deviceCatalog", dev.catalog);
        json.addProperty("easy4ip", dev.easy4ip);
        if (dev.streamInfo) {
            JsonObject info = new JsonObject();
            info.addProperty("streamAddr", getAddress());
            json.add("streamInfo", info);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(new byte[16]));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        Request request = new Request(exchange.getRequestURI().getPath(), body, exchange.getRequestHeaders());
        requests.add(request);
        JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        boolean known = request.path.equals("/" + request.method) || request.path.equals(LOGIN_PATH);
        JsonObject answer;
        try {
            answer = known ? answer(request, in) : null;
        } catch (GeneralSecurityException e) {
            answer = result(500, e.toString(), null);
        }
        if (answer == null) {
            send(exchange, request.method.equals("things.media.LoginStream") ? 401 : 404, "");
        } else {
            send(exchange, 200, answer.toString());
        }
    }

    /** The answer for one method, or null for an unknown method (or an unsigned LoginStream). */
    private JsonObject answer(Request request, JsonObject in) throws GeneralSecurityException {
        String method = request.method;
        if (method.equals("things.media.LoginStream")) {
            String user = request.header("x-pcs-username");
            if (user == null) {
                return null;
            }
            JsonObject data = new JsonObject();
            data.addProperty("username", user);
            return result(0, "OK", data);
        }
        if (method.equals("common.service.GetServerConfig")) {
            String type = text(in, "type");
            JsonArray list = new JsonArray();
            for (Object[] s : services) {
                if ("all".equals(type) || s[0].equals(type)) {
                    JsonObject e = new JsonObject();
                    e.addProperty("type", (String) s[0]);
                    e.addProperty("host", (String) s[1]);
                    e.addProperty("port", (Integer) s[2]);
                    list.add(e);
                }
            }
            JsonObject data = new JsonObject();
            data.add("services", list);
            return result(0, "OK", data);
        }
        String did = text(in, "deviceId");
        Dev dev = did == null ? null : devices.get(did);
        switch (method) {
            case "iot.control.DevicePasswordGet":
            case "things.media.GetRealTransferStreamUrl":
            case "things.media.GetPlaybackTransferStreamUrlByTime":
            case "things.media.GetPlaybackTransferStreamUrlByFile":
            case "things.media.GetTalkTransferStreamUrl":
            case "cloud.record.GenerateRecordUrlById":
            case "cloud.record.GetCloudDiskUrlById":
                if (dev == null) {
                    return result(404, "device " + did + " not found", null);
                }
                break;
            default:
                return null;
        }
        JsonObject data = new JsonObject();
        if (method.equals("iot.control.DevicePasswordGet")) {
            if (encryptIV == null) {
                return result(500, "no encrypt IV set", null);
            }
            data.addProperty("deviceUsername", encrypt(dev.user, did));
            data.addProperty("devicePassword", encrypt(dev.password, did));
            return result(0, "OK", data);
        }
        if (method.startsWith("cloud.record.")) {
            long recordId = in.has("recordId") ? in.get("recordId").getAsLong() : 0;
            String region = text(in, "region");
            for (Object[] r : records) {
                if (r[0].equals(did) && (recordId > 0 ? r[2].equals(recordId) : r[3] != null && r[3].equals(region))) {
                    String kind = method.equals("cloud.record.GenerateRecordUrlById") ? "cloud" : "clouddisk";
                    data.addProperty("url", "http://" + getAddress() + "/" + kind + "/" + did + "/" + r[1] + "/" + r[2] + ".m3u8");
                    data.addProperty("token", UUID.nameUUIDFromBytes((did + "/" + r[2]).getBytes(StandardCharsets.UTF_8)).toString());
                    return result(0, "OK", data);
                }
            }
            return result(404, "record not found", null);
        }
        String channel = text(in, "channelId");
        if (channel != null && !channel.equals("-1")
                && (!channel.matches("\\d+") || Integer.parseInt(channel) >= dev.channels)) {
            return result(400, "channel " + channel + " not found", null);
        }
        String kind = method.contains("Real") ? "real" : method.contains("Talk") ? "talk" : "playback";
        StringBuilder path = new StringBuilder("/" + kind + "/" + did + "?");
        for (String key : new String[]{"channelId", "streamId", "recordId", "startTime", "endTime", "encrypt", "talkType", "deviceType"}) {
            if (text(in, key) != null) {
                path.append(key).append('=').append(text(in, key)).append('&');
            }
        }
        path.setLength(path.length() - 1);
        data.addProperty("resource", "rtsp://" + getAddress() + path);
        data.addProperty("tls_resource", "rtsps://" + getAddress() + path);
        return result(0, "OK", data);
    }

    /** AES/CBC/PKCS5Padding, key = lowercase MD5 hex of (upper-case serial + suffix), the app's IV; Base64. */
    private String encrypt(String text, String sn) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("MD5").digest((sn.toUpperCase() + KEY_SUFFIX).getBytes(StandardCharsets.UTF_8));
        String key = String.format("%032x", new BigInteger(1, digest));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(encryptIV.getBytes()));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonObject result(int code, String desc, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("desc", desc);
        answer.add("data", data == null ? new JsonObject() : data);
        return answer;
    }

    private static String text(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
