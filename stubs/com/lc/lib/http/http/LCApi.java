package com.lc.lib.http.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lc.btl.lf.http.LfResult;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.IApi;
import com.lc.stl.http.IResult;
import com.lorreno.lcsdk.rest.RestApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/**
 * Stand-in for the maker's HTTP library (not available here): one platform method and the class
 * its answer's "data" is parsed into. Wire format: POST {@code <scheme>://<host>/<method>} with the
 * request bean as JSON body (header x-request-id when given); the answer is
 * {@code {"code":int,"desc":string,"data":{..}}}, codes 0/200/1000/10000 meaning OK.
 * The host is the one the app gave LCMediaConfig.initRestHost (RestApi's host); setHost can name
 * another host for this API.
 */
public class LCApi<T> implements IApi {

    private static final Gson GSON = new Gson();

    private final String method;
    private final Class<T> responseClass;
    private boolean codeFilterEnable = true;
    private Supplier<String> host;

    private LCApi(String method, Class<T> responseClass) {
        this.method = method;
        this.responseClass = responseClass;
    }

    public static <T> LCApi<T> POST(String method, Class<T> responseClass) {
        return new LCApi<>(method, responseClass);
    }

    /** On (default): a failure code throws BusinessException. Off: it comes back as the result's code. */
    public LCApi<T> setCodeFilterEnable(boolean enable) {
        this.codeFilterEnable = enable;
        return this;
    }

    /**
     * The host to send to, asked at each request; null or empty keeps the library's host. A bare
     * name keeps the library host's scheme and port, "name:port" keeps only its scheme.
     */
    public LCApi<T> setHost(Supplier<String> host) {
        this.host = host;
        return this;
    }

    /** Sends the request (used by RequestClient). Network and HTTP errors throw BusinessException with code -1 or the HTTP status. */
    public IResult<T> send(Object body, int timeoutMs, String requestId) throws BusinessException {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(baseUrl() + "/" + method).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            if (requestId != null && !requestId.isEmpty()) {
                conn.setRequestProperty("x-request-id", requestId);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new BusinessException(status, conn.getResponseMessage(), "", 0);
            }
            JsonObject answer = JsonParser.parseString(read(conn.getInputStream())).getAsJsonObject();
            int code = answer.get("code").getAsInt();
            IResult.Cost cost = new IResult.Cost(0, System.currentTimeMillis() - start);
            if (!LfResult.isOk(code)) {
                if (codeFilterEnable) {
                    String desc = answer.has("desc") ? answer.get("desc").getAsString() : "";
                    throw new BusinessException(code, desc, desc, 0);
                }
                return new LfResult<>(code, null, cost, 0);
            }
            JsonElement data = answer.get("data");
            T value = data == null || data.isJsonNull() ? null : GSON.fromJson(data, responseClass);
            return new LfResult<>(code, value, cost, 0);
        } catch (IOException | RuntimeException e) {
            throw new BusinessException(-1, e.toString(), "", 0);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String baseUrl() {
        String base = libraryHost();
        String own = host == null ? null : host.get();
        if (own == null || own.isEmpty()) {
            if (base == null) {
                throw new IllegalStateException("no REST host: call LCMediaConfig.initRestHost first");
            }
            return base;
        }
        if (base == null) {
            return "http://" + own;
        }
        int hostStart = base.indexOf("://") + 3;
        int portStart = base.indexOf(':', hostStart);
        String scheme = base.substring(0, hostStart);
        return own.contains(":") || portStart < 0 ? scheme + own : scheme + own + base.substring(portStart);
    }

    /** "http[s]://host[:port]" as RestApi.init stored it, or null before init. */
    private static String libraryHost() {
        return RestApi.getInstance().getHost();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = input.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
