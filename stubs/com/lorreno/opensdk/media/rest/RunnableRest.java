package com.lorreno.opensdk.media.rest;

import com.google.gson.JsonObject;
import com.lc.lib.http.client.RequestClient;
import com.lc.lib.http.http.LCApi;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.IResult;
import com.lorreno.common.login.LoginManager;
import com.lorreno.opensdk.media.Device;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the open-platform SDK's REST task (not available here). An open play or talk
 * subclasses it and runs on a worker thread (addTask). Its getters give stream addresses:
 * MTS addresses from the platform over REST (wire format: com.lc.lib.http.http.LCApi), sent to the
 * stream server the play token names (createServerParam) or else to the library's REST host, with
 * the same methods and fields the project's RestApi sends; P2P addresses built on the local port
 * the engine's P2P login gives (LoginManager.getP2PPort). A getter returns null on failure and
 * leaves the platform's code (or -1) in mErrorCode, "0" when it succeeded.
 * No other member may be non-private: an inherited name would hide what the subclasses' bodies
 * take from their enclosing methods.
 */
public abstract class RunnableRest {

    private static final int REST_TIMEOUT = 20000;
    private static final int LOGIN_TIMEOUT = 5000;
    /** The engine's P2P port listens on this machine. */
    private static final String P2P_HOST = "127.0.0.1";
    private static final String REAL = "things.media.GetRealTransferStreamUrl";
    private static final String BY_TIME = "things.media.GetPlaybackTransferStreamUrlByTime";
    private static final String BY_FILE = "things.media.GetPlaybackTransferStreamUrlByFile";
    private static final String TALK = "things.media.GetTalkTransferStreamUrl";
    private static final String CLOUD = "cloud.record.GenerateRecordUrlById";
    private static final String TIME_RANGE = "\\d{4}(_\\d{2}){5}-\\d{4}(_\\d{2}){5}";

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    private static final AtomicLong TASK_IDS = new AtomicLong();
    /** Task name -> id of the newest task of that name (tasks added with replace == 1). */
    private static final Map<String, Long> NEWEST = new ConcurrentHashMap<>();

    protected String mErrorCode = "0";

    private String taskName;
    private boolean replaces;
    /** host[:port] the last cloud record address came from. */
    private String cloudHost;

    /** thread: this task's id, for getBreakPoint. */
    public abstract void run(long thread);

    /**
     * Runs task on a worker thread named name, after delayMs. With replace == 1, a later task of
     * the same name supersedes it (see getBreakPoint).
     */
    public static void addTask(RunnableRest task, String name, int replace, int delayMs) {
        long id = TASK_IDS.incrementAndGet();
        task.taskName = name;
        task.replaces = replace == 1;
        if (task.replaces) {
            NEWEST.put(name, id);
        }
        WORKERS.execute(() -> {
            Thread.currentThread().setName(name);
            try {
                if (delayMs > 0) {
                    Thread.sleep(delayMs);
                }
                task.run(id);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    /** True when a later task of the same name was added: this one should stop silently. */
    public boolean getBreakPoint(long thread) {
        return replaces && !Long.valueOf(thread).equals(NEWEST.get(taskName));
    }

    /** "host[:port]" -> server parameter; null for no address. */
    public static ServerParam createServerParam(String streamAddr) {
        if (streamAddr == null || streamAddr.isEmpty()) {
            return null;
        }
        int colon = streamAddr.lastIndexOf(':');
        if (colon < 0) {
            return new ServerParam(streamAddr, 0);
        }
        try {
            return new ServerParam(streamAddr.substring(0, colon), Integer.parseInt(streamAddr.substring(colon + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** NetSDK login handle of the device through the engine; 0 = failed. */
    public long getNetsdk(String token, String did, int loginType) {
        JsonObject device = new JsonObject();
        device.addProperty("Sn", did);
        device.addProperty("Type", 0);
        device.addProperty("Port", 0);
        device.addProperty("LoginType", String.valueOf(loginType));
        device.addProperty("User", "");
        device.addProperty("Pwd", "");
        return LoginManager.getInstance().getNetSDKHandler(device.toString(), LOGIN_TIMEOUT, true);
    }

    /** P2P record file address; null when there is no P2P link. */
    public String getP2PPlayAddress(String token, String did, int encryptMode, String fileId, int protoType, Device d) {
        int port = p2pPort(did, d);
        if (port <= 0) {
            return null;
        }
        String query = encryptMode != 0 ? "?encrypt=" + encryptMode : "";
        return isRtsp(protoType) ? "rtsp://" + P2P_HOST + ":" + port + "/" + fileId + query
                : P2P_HOST + ":" + port + "/vod/playback.xav/" + fileId + query;
    }

    /** P2P record address by time (times "yyyy_MM_dd_HH_mm_ss"); null when there is no P2P link. */
    public String getP2PPlayAddress(String token, String did, int cid, boolean isEncrypt, boolean flag, int encryptMode,
                                    int streamId, String start, String end, int protoType, Device d) {
        int port = p2pPort(did, d);
        if (port <= 0) {
            return null;
        }
        String query = streamQuery(cid, streamId, encryptMode) + "&starttime=" + start + "&endtime=" + end;
        return isRtsp(protoType) ? "rtsp://" + P2P_HOST + ":" + port + "/cam/playback?" + query
                : P2P_HOST + ":" + port + "/vod/playback.xav?" + query;
    }

    /** P2P live address; null when there is no P2P link. */
    public String getP2PPlayAddress(String token, String did, int cid, int encryptMode, int streamId, int protoType,
                                    Device d, String linkType, int imageSize) {
        int port = p2pPort(did, d);
        if (port <= 0) {
            return null;
        }
        String path = getOptionalP2PUri(protoType, linkType, cid, streamId, encryptMode, imageSize);
        return (isRtsp(protoType) ? "rtsp://" : "") + P2P_HOST + ":" + port + path;
    }

    /** The live path on a P2P port, e.g. "/cam/realmonitor?channel=1&subtype=0&encrypt=3". */
    public String getOptionalP2PUri(int protoType, String linkType, int cid, int streamId, int encryptMode, int imageSize) {
        return (isRtsp(protoType) ? "/cam/realmonitor?" : "/live/realmonitor.xav?")
                + streamQuery(cid, streamId, encryptMode) + (imageSize >= 0 ? "&imageSize=" + imageSize : "");
    }

    /** MTS address of the stream d.streamInfo asks for, from the stream server p. */
    public String getRtspUrl(Device d, String token, String did, ServerParam p, String linkType, int imageSize) {
        Device.StreamInfo info = d.streamInfo;
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", did);
        body.addProperty("channelId", info.channelId);
        body.addProperty("streamId", info.streamId);
        body.addProperty("encrypt", info.encrypt == null ? "0" : info.encrypt);
        body.addProperty("type", info.type);
        body.addProperty("recordId", info.recordId);
        body.addProperty("startTime", info.startTime);
        body.addProperty("endTime", info.endTime);
        body.addProperty("design", linkType);
        body.addProperty("imageSize", imageSize);
        body.addProperty("productId", d.productId);
        String method = "real".equals(info.requestType) ? REAL : "playbackByTime".equals(info.requestType) ? BY_TIME : BY_FILE;
        return platformAddress(p, method, body, token, d.tlsEnable);
    }

    /**
     * MTS address named by a REST path from the library's REST host: "/real/<cid>/<streamId>",
     * "/playback/<cid>/<start>-<end>" or "/playback/<fileId>", then flags "/encrypt", "/RTSV1" or
     * "/PBSV1", "/TCM", "/assistStream".
     */
    public String getPlayAddress(Device d, String restPath, String token, String did, boolean flag, String linkType,
                                 int imageSize, String productId) {
        String[] parts = restPath.split("/");
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", did);
        String method;
        if ("real".equals(parts[1])) {
            method = REAL;
            body.addProperty("channelId", parts[2]);
            body.addProperty("streamId", parts[3]);
        } else if (parts.length > 3 && parts[3].matches(TIME_RANGE)) {
            method = BY_TIME;
            body.addProperty("channelId", parts[2]);
            body.addProperty("startTime", parts[3].substring(0, parts[3].indexOf('-')));
            body.addProperty("endTime", parts[3].substring(parts[3].indexOf('-') + 1));
        } else {
            method = BY_FILE;
            body.addProperty("recordId", parts[2]);
        }
        String encrypt = "0";
        for (String part : parts) {
            if (part.equals("encrypt")) {
                encrypt = "1";
            } else if (part.equals("RTSV1") || part.equals("PBSV1")) {
                body.addProperty("type", part);
                encrypt = "2";
            } else if (part.equals("TCM")) {
                encrypt = "3";
            } else if (part.equals("assistStream")) {
                body.addProperty("assistStream", "true");
            }
        }
        body.addProperty("encrypt", encrypt);
        body.addProperty("design", linkType);
        body.addProperty("imageSize", imageSize);
        body.addProperty("productId", productId);
        return platformAddress(null, method, body, token, d.tlsEnable);
    }

    /** MTS talk address of the target d.streamInfo names, from the stream server p. */
    public String getAudioRtspUrl(Device d, String token, String did, ServerParam p, String linkType, String talkType) {
        Device.StreamInfo info = d.streamInfo;
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", did);
        body.addProperty("channelId", info.channelId);
        body.addProperty("deviceType", info.deviceType);
        body.addProperty("streamId", info.streamId);
        body.addProperty("encrypt", info.encrypt == null ? "0" : info.encrypt);
        body.addProperty("type", info.type);
        body.addProperty("talkType", talkType);
        body.addProperty("design", linkType);
        body.addProperty("productId", d.productId);
        return platformAddress(p, TALK, body, token, d.tlsEnable);
    }

    /** MTS talk address named by "/talk[/encrypt][/<cid>][/TCM]" from the library's REST host. */
    public String getPlayAudioAddress(Device d, String restPath, String token, String did, boolean flag,
                                      String linkType, String talkType, String productId) {
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", did);
        String encrypt = "0";
        String channel = null;
        for (String part : restPath.split("/")) {
            if (part.equals("encrypt")) {
                encrypt = "1";
            } else if (part.equals("TCM")) {
                encrypt = "3";
            } else if (part.matches("\\d+")) {
                channel = part;
            }
        }
        body.addProperty("channelId", channel == null ? "-1" : channel);
        body.addProperty("deviceType", channel == null ? "device" : "channel");
        body.addProperty("encrypt", encrypt);
        body.addProperty("talkType", talkType);
        body.addProperty("design", linkType);
        body.addProperty("productId", productId);
        return platformAddress(null, TALK, body, token, d.tlsEnable);
    }

    /** Cloud record (by region id) address from the library's REST host. */
    public String getCloudPlayAddress(String token, String did, int cid, String recordRegionId, int recordType, String pid) {
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", did);
        body.addProperty("channelId", String.valueOf(cid));
        body.addProperty("region", recordRegionId);
        body.addProperty("type", String.valueOf(recordType));
        body.addProperty("productId", pid);
        String address = platformAddress(null, CLOUD, body, token, false);
        if (address != null) {
            cloudHost = URI.create(address).getRawAuthority();
        }
        return address;
    }

    /** Where the slices of the last cloud record are served, over https. */
    public String getCloudRecordEncryptDomain(String token) {
        return "https://" + cloudHost;
    }

    /** Where the slices of the last cloud record are served, over http. */
    public String getCloudRecordDomain(String token) {
        return "http://" + cloudHost;
    }

    private static boolean isRtsp(int protoType) {
        return protoType == LCOpenSDK_PlayWindow.ProtoType.RTSP.ordinal();
    }

    /** Channels count from 1 on the device side. */
    private static String streamQuery(int cid, int streamId, int encryptMode) {
        return "channel=" + (cid + 1) + "&subtype=" + streamId + (encryptMode != 0 ? "&encrypt=" + encryptMode : "");
    }

    private static int p2pPort(String did, Device d) {
        JsonObject device = new JsonObject();
        device.addProperty("Sn", did);
        device.addProperty("Type", 1);
        device.addProperty("Port", 0);
        device.addProperty("User", d.devLoginName == null ? "" : d.devLoginName);
        device.addProperty("Pwd", d.devLoginPassword == null ? "" : d.devLoginPassword);
        if (d.productId != null && !d.productId.isEmpty()) {
            device.addProperty("Pid", d.productId);
        }
        return LoginManager.getInstance().getP2PPort(device.toString(), LOGIN_TIMEOUT);
    }

    /** Asks the platform; p = stream server, null = the library's REST host. */
    private String platformAddress(ServerParam p, String method, JsonObject body, String token, boolean tls) {
        body.addProperty("token", token);
        LCApi<Answer> api = LCApi.POST(method, Answer.class).setCodeFilterEnable(false);
        if (p != null) {
            api.setHost(() -> p.port > 0 ? p.host + ":" + p.port : p.host);
        }
        try {
            IResult<Answer> result = RequestClient.request(api, body, REST_TIMEOUT);
            Answer answer = result.data();
            String address = answer == null ? null : answer.url != null ? answer.url
                    : tls ? answer.tls_resource : answer.resource;
            if (!result.success() || address == null) {
                mErrorCode = result.success() ? "-1" : String.valueOf(result.code());
                return null;
            }
            mErrorCode = "0";
            return address;
        } catch (BusinessException e) {
            mErrorCode = String.valueOf(e.getErrorCode());
            return null;
        }
    }

    /** The "data" of a stream or record address answer. */
    private static final class Answer {
        String resource;
        String tls_resource;
        String url;
    }
}
