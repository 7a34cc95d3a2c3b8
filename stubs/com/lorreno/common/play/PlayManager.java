package com.lorreno.common.play;

import android.view.Surface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorreno.common.ShareMediaLink.NativeShareLink;
import com.lorreno.lc_common.play.IPlayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native media engine's player (com.lorreno.common.play.PlayManager, not available here).
 * It decodes and renders nothing. It keeps what it was asked to play (the createPlayer JSON) and the state callers
 * read back, and tells the listener, from a background thread, what a real engine sends when a play starts: the
 * protocol's "ready" result (none for local files and NetSDK plays, whose results are only failures) and
 * onPlayBegan with the "context" of the JSON as handle. Snapshots and local records are plain files (no video).
 * A play by stream handle (StreamClientCamera) shows the stream of the player that handed the handle out: once
 * that player is destroyed, nothing comes (no result at all).
 */
public class PlayManager {

    /** Values of getPlayerStatus(). */
    private static final int STOPPED = 0, OPENING = 1, PLAYING = 2, PAUSED = 3;

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final AtomicLong NEXT_GROUP = new AtomicLong(1);
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PlayManager-events");
        t.setDaemon(true);
        return t;
    });

    /** Players by handle, so a play by stream handle can ride on the stream that handle names. */
    private static final Map<Long, PlayManager> PLAYERS = new ConcurrentHashMap<>();

    private final long handle = NEXT_HANDLE.getAndIncrement();

    {
        PLAYERS.put(handle, this);
    }
    private IPlayListener listener;

    private String playerParam;
    private JsonObject camera;
    private String className = "";
    private String context = "";
    private String sharedLink;      // handle key of the shared link this play opened

    private int status = STOPPED;
    private int session;            // raised by every play and stop: events of an older play are dropped
    private boolean streamPlayed;
    private float speed = 1.0f;
    private long curTime;
    private boolean audioOn;
    private String recordPath;
    private long group;

    private float scale = 1.0f, maxScale = 4.0f, translateX, translateY;
    private boolean autoTrack;
    private int[] pickRegion;
    private Surface trackView, childView;
    private int viewWidth, viewHeight;

    public static long createPlayerGroup() {
        return NEXT_GROUP.getAndIncrement();
    }

    public synchronized void setPlayerListener(IPlayListener l) {
        listener = l;
    }

    public long getHandle() {
        return handle;
    }

    /** The createPlayer JSON of the current play (null before the first one). */
    public synchronized String getPlayerParam() {
        return playerParam;
    }

    public synchronized void destroyObject() {
        stopInside();
        listener = null;
        PLAYERS.remove(handle);
    }

    // ---- render target: there is no renderer, only the view size is kept for panning ----

    public void setSurfaceView(Surface s) {
    }

    public void refreshPlayView() {
    }

    public void renderVideo(boolean enable) {
    }

    public void setCleanScreenColor(int r, int g, int b, int a) {
    }

    public void setViewProportion(boolean fit) {
    }

    public synchronized void onViewSizeChange(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setRenderPrivateData(boolean enable) {
    }

    public void setEnableHWDecode(boolean enable) {
    }

    public boolean setSEnhanceMode(int mode) {
        return true;
    }

    public void keepLastFrameAsync() {
    }

    // ---- play ----

    public synchronized void createPlayer(String playerParamJson) {
        stopInside();
        playerParam = playerParamJson;
        camera = null;
        className = "";
        context = "";
        streamPlayed = false;
        curTime = 0;
        try {
            JsonObject o = JsonParser.parseString(playerParamJson).getAsJsonObject();
            className = string(o, "className");
            context = string(o, "context");
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().endsWith("Camera") && e.getValue().isJsonObject()) {
                    camera = e.getValue().getAsJsonObject();
                }
            }
        } catch (RuntimeException e) {
            camera = null;
        }
    }

    /** 0 when the play was started; its result comes through the listener. */
    public int play() {
        return start() ? 0 : -1;
    }

    public void playAsync() {
        start();
    }

    public void setNetWaitTime(int seconds) {
    }

    public void setPlayMethod(int startBuf, int slowBuf, int fastBuf, int dropBuf) {
    }

    private synchronized boolean start() {
        if (camera == null) {
            return false;
        }
        stopInside();
        status = OPENING;
        int s = session;
        EVENTS.execute(() -> deliverStart(s));
        return true;
    }

    /** Result (code, protocol) a real engine sends for this play, then onPlayBegan; or one failure result. */
    private void deliverStart(int s) {
        String ctx;
        IPlayListener l;
        String[] failure;
        String[] ready;
        long rideOn;
        synchronized (this) {
            rideOn = "StreamClientCamera".equals(className) ? number(camera, "streamClient") : 0;
        }
        // a play by stream handle shows the stream of the player that handed it out: once that player
        // is destroyed, no picture comes, and so no result
        if (rideOn != 0 && !PLAYERS.containsKey(rideOn)) {
            return;
        }
        synchronized (this) {
            if (s != session || listener == null) {
                return;
            }
            ctx = context;
            l = listener;
            failure = failure();
            ready = failure == null ? readyResult() : null;
            if (failure != null) {
                status = STOPPED;
            }
        }
        if (failure != null) {
            l.onPlayerResult(ctx, failure[0], Integer.parseInt(failure[1]));
            return;
        }
        if (ready != null) {
            l.onPlayerResult(ctx, ready[0], Integer.parseInt(ready[1]));
        }
        long time;
        synchronized (this) {
            if (s != session) {
                return;
            }
            status = PLAYING;
            streamPlayed = true;
            curTime = startTime();
            time = curTime;
            String key = string(camera, "handleKey");
            if (isHttp() && number(camera, "sharedLinkMode") != 0 && !key.isEmpty() && !url().isEmpty()) {
                sharedLink = key;
                NativeShareLink.openLink(key, 0);
            }
        }
        l.onPlayBegan(ctx);
        l.onPlayerTime(ctx, time);
    }

    private boolean isHttp() {
        return "HttpCamera".equals(className) || "StreamClientCamera".equals(className)
                || ("SmartCamera".equals(className) && number(camera, "httpDHPort") > 0);
    }

    /** Protocol of the play as LCSDK_StatusCode.Protocol numbers it. */
    private int protocol() {
        switch (className) {
            case "CloudCamera":
                return 1;
            case "FileCamera":
                return 2;
            case "DirectRTCamera":
            case "DirectPBCamera":
                return 3;
            default:
                return isHttp() ? 5 : 0;
        }
    }

    private String[] readyResult() {
        switch (protocol()) {
            case 0:
                return new String[]{"4", "0"};      // RTSP play ready
            case 1:
                return new String[]{"1", "1"};      // HLS download begun
            case 5:
                return new String[]{"1000", "5"};   // DHHTTP OK
            default:
                return null;
        }
    }

    /** What makes a real engine fail this play at once, as (code, protocol); null when it plays. */
    private String[] failure() {
        String p = String.valueOf(protocol());
        switch (className) {
            case "FileCamera":
                return new File(string(camera, "filePath")).isFile() ? null : new String[]{"-1", p};
            case "DirectRTCamera":
            case "DirectPBCamera":
                return number(camera, "loginHandle") != 0 ? null : new String[]{"-1", p};
            case "StreamClientCamera":
                return number(camera, "streamClient") != 0 ? null : new String[]{"-1", p};
            default:
                if (!url().isEmpty()) {
                    return null;
                }
                // an HTTP play by handle key rides on a link another play or talk has open
                String key = string(camera, "handleKey");
                return isHttp() && !key.isEmpty() && NativeShareLink.isOptHandleOK(key) ? null : new String[]{"-1", p};
        }
    }

    private String url() {
        for (String k : new String[]{"rtspURL", "url", "m3uUrl", "devIP"}) {
            String v = string(camera, k);
            if (!v.isEmpty()) {
                return v;
            }
        }
        // a cloud record of a known stream address: its playlist lies at slicePrefix + m3uPath
        String prefix = string(camera, "slicePrefix"), path = string(camera, "m3uPath");
        return prefix.isEmpty() || path.isEmpty() ? "" : prefix + path;
    }

    private long startTime() {
        long t = number(camera, "startTime");
        return t > 0 ? t : System.currentTimeMillis() / 1000;
    }

    // ---- stop / pause / resume / seek / speed ----

    public synchronized int stop() {
        stopInside();
        return 0;
    }

    public synchronized void stopAsync() {
        stopInside();
    }

    public synchronized void stopAsyncEx(boolean keepLastFrame) {
        stopInside();
    }

    private void stopInside() {
        session++;
        status = STOPPED;
        if (sharedLink != null) {
            NativeShareLink.closeLink(sharedLink, 0);
            sharedLink = null;
        }
    }

    public synchronized int pause() {
        if (status == STOPPED) {
            return -1;
        }
        status = PAUSED;
        return 0;
    }

    public void pauseAsync() {
        pause();
    }

    /** The picture comes back with a new onPlayBegan, as from a real engine. */
    public synchronized int resume() {
        if (status == STOPPED || camera == null) {
            return -1;
        }
        status = OPENING;
        int s = session;
        EVENTS.execute(() -> deliverResume(s));
        return 0;
    }

    public void resumeAsync() {
        resume();
    }

    public void continuePlayAsync() {
        resume();
    }

    private void deliverResume(int s) {
        String ctx;
        IPlayListener l;
        synchronized (this) {
            if (s != session || listener == null) {
                return;
            }
            status = PLAYING;
            ctx = context;
            l = listener;
        }
        l.onPlayBegan(ctx);
    }

    public synchronized int seek(long time) {
        if (status == STOPPED) {
            return -1;
        }
        curTime = time;
        int s = session;
        EVENTS.execute(() -> {
            String ctx;
            IPlayListener l;
            synchronized (this) {
                if (s != session || listener == null) {
                    return;
                }
                ctx = context;
                l = listener;
            }
            l.onPlayerTime(ctx, time);
        });
        return 0;
    }

    public void seekAsync(long time) {
        seek(time);
    }

    public synchronized void setPlaySpeed(float speed) {
        if (speed > 0) {
            this.speed = speed;
        }
    }

    public synchronized float getPlaySpeed() {
        return speed;
    }

    public synchronized int playNextFrame() {
        if (status == STOPPED) {
            return -1;
        }
        status = PAUSED;
        return 0;
    }

    public synchronized int playContinuousFrame() {
        if (status == STOPPED) {
            return -1;
        }
        status = PLAYING;
        return 0;
    }

    // ---- status / report data ----

    public synchronized int getPlayerStatus() {
        return status;
    }

    public synchronized long getCurTime() {
        return curTime;
    }

    public synchronized boolean isStreamPlayed() {
        return streamPlayed;
    }

    /** 0 = P2P (a local port of the login service), 3 = MTS over QUIC, 1 = MTS. */
    public synchronized int getStreamMode_2() {
        if (camera == null) {
            return 1;
        }
        if (url().contains("127.0.0.1:")) {
            return 0;
        }
        return string(camera, "quicUrl").isEmpty() ? 1 : 3;
    }

    public synchronized int getEncryptMode() {
        return (int) number(camera, "encryptMode");
    }

    /** No device here counts down to sleep: -1, no valid count-down. */
    public int getLiveCountDown() {
        return -1;
    }

    public synchronized String getUrlDigest() {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url().getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public synchronized String getPlayReportData(String uuid) {
        if (camera == null || !context.equals(uuid)) {
            return "";
        }
        JsonObject o = new JsonObject();
        o.addProperty("playerClass", className);
        o.addProperty("streamMode", getStreamMode_2());
        o.addProperty("streamPlayed", streamPlayed);
        return o.toString();
    }

    /** This player's handle while its stream plays (0 otherwise); playPort[0] gets the P2P port of its URL, or 0. */
    public synchronized long getStreamHandle(long[] playPort) {
        if (!streamPlayed || status == STOPPED) {
            return 0;
        }
        if (playPort != null && playPort.length > 0) {
            playPort[0] = 0;
            try {
                String u = url();
                int port = new URI(u.contains("://") ? u : "x://" + u).getPort();
                if (u.contains("127.0.0.1:") && port > 0) {
                    playPort[0] = port;
                }
            } catch (Exception e) {
                playPort[0] = 0;
            }
        }
        return handle;
    }

    // ---- snapshot / record / audio: plain files, no picture ----

    /** Writes a plain file standing for the current picture; -1 when no picture is shown or it can't be written. */
    public synchronized int snapPic(String filePath) {
        if (status != PLAYING && status != PAUSED) {
            return -1;
        }
        return write(filePath, "snapshot " + className + " " + context + " at " + curTime + "\n") ? 0 : -1;
    }

    public synchronized int startRecord(String filePath, int recordType, int maxSize) {
        if (recordPath != null || (status != PLAYING && status != PAUSED)) {
            return -1;
        }
        if (!write(filePath, "record " + className + " " + context + " type " + recordType + "\n")) {
            return -1;
        }
        recordPath = filePath;
        return 0;
    }

    public synchronized int stopRecord() {
        if (recordPath == null) {
            return -1;
        }
        recordPath = null;
        return 0;
    }

    public synchronized boolean isRecording() {
        return recordPath != null;
    }

    public synchronized int playAudio() {
        audioOn = true;
        return 0;
    }

    public synchronized int stopAudio() {
        audioOn = false;
        return 0;
    }

    private static boolean write(String path, String text) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- zoom / pan: scale in [1, maxScale], offsets within +-(scale - 1) ----

    public synchronized void scale(float s) {
        scale = Math.max(1.0f, Math.min(s, maxScale));
        clampTranslate();
    }

    public synchronized float getScale() {
        return scale;
    }

    public synchronized void setMaxScale(float max) {
        maxScale = Math.max(1.0f, max);
        scale(scale);
    }

    public synchronized void setIdentity() {
        scale = 1.0f;
        translateX = 0;
        translateY = 0;
    }

    public synchronized void translate(float x, float y) {
        translateX = x;
        translateY = y;
        clampTranslate();
    }

    public synchronized float getTranslateX() {
        return translateX;
    }

    public synchronized float getTranslateY() {
        return translateY;
    }

    public void doEZoomBegin() {
    }

    public synchronized void doEZooming(float factor) {
        scale(scale * factor);
    }

    public void doEZoomEnd() {
    }

    public synchronized boolean doTranslateBegin() {
        return scale > 1.0f;
    }

    /** dx, dy in view pixels (the view spans 2 units); taken as units while the view size is unknown. */
    public synchronized void doTranslating(float dx, float dy) {
        translateX += viewWidth > 0 ? 2 * dx / viewWidth : dx;
        translateY += viewHeight > 0 ? 2 * dy / viewHeight : dy;
        clampTranslate();
    }

    public synchronized boolean doTranslateEnd() {
        return scale > 1.0f;
    }

    private void clampTranslate() {
        float m = scale - 1.0f;
        translateX = Math.max(-m, Math.min(translateX, m));
        translateY = Math.max(-m, Math.min(translateY, m));
    }

    // ---- fisheye / auto-track: no picture to track in; what was asked is kept, and a change of the
    // tracking switch is told to the listener (onAutoTrackInfo) ----

    public boolean setMutiWindowAutoTrackEnable(boolean enable, int trackType, Surface s, int type) {
        IPlayListener l;
        String ctx;
        synchronized (this) {
            if (autoTrack == enable) {
                return true;
            }
            autoTrack = enable;
            l = listener;
            ctx = context;
        }
        if (l != null) {
            EVENTS.execute(() -> l.onAutoTrackInfo(ctx, enable));
        }
        return true;
    }

    public synchronized void setPickRegion(int centerX, int centerY, int xSize, int ySize) {
        pickRegion = new int[]{centerX, centerY, xSize, ySize};
    }

    public synchronized boolean setAutoTrackUIView(Surface s) {
        trackView = s;
        return s != null;
    }

    /** enable: the child view shows the tracked region (true) or no longer (false). */
    public synchronized boolean renderChildView(Surface s, boolean enable) {
        childView = enable ? s : null;
        return s != null;
    }

    public synchronized boolean isAutoTrack() {
        return autoTrack;
    }

    /** {centerX, centerY, xSize, ySize} of the last setPickRegion, or null. */
    public synchronized int[] getPickRegion() {
        return pickRegion;
    }

    /** The surface the tracking frame is drawn on (setAutoTrackUIView). */
    public synchronized Surface getAutoTrackUIView() {
        return trackView;
    }

    /** The surface showing the tracked region, or null. */
    public synchronized Surface getChildView() {
        return childView;
    }

    // ---- groups ----

    public synchronized void addPlayerGroup(long groupHandle, boolean isMain) {
        group = groupHandle;
    }

    public synchronized void delFromPlayGroup() {
        group = 0;
    }

    @Override
    public synchronized String toString() {
        return "PlayManager{handle=" + handle + ", class=" + className + ", status=" + status + ", speed=" + speed
                + ", audio=" + audioOn + ", recording=" + (recordPath != null) + ", group=" + group + "}";
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static long number(JsonObject o, String key) {
        try {
            return (long) Double.parseDouble(string(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
