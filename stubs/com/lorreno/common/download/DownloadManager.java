package com.lorreno.common.download;

import com.lorreno.lc_common.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the native media engine's downloader (com.lorreno.common.download.DownloadManager, not available here).
 * Nothing is fetched: a download writes its destination file plainly (a line naming its source, no video) and tells
 * the registered listener, from a background thread, what a real engine sends: the protocol's begin state, the bytes
 * received, then the protocol's end state - ("4"/"5", 0) RTSP, ("1"/"2", 1) HLS, ("0"/"1", 3) NetSDK,
 * ("1000"/"2000", 5) DHHTTP - or ("-1", protocol) when the file can't be written. stopDownload cancels one not yet run.
 */
public class DownloadManager {

    private static final int RTSP = 0, HLS = 1, NETSDK = 3, DHHTTP = 5;

    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DownloadManager-events");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Integer, Task> TASKS = new ConcurrentHashMap<>();
    private static final Map<Integer, String> FIRST_FRAME_PATHS = new ConcurrentHashMap<>();
    private static final Map<String, String> PAUSED_FILE_IDS = new ConcurrentHashMap<>();
    private static volatile DownloadListener listener;

    private static class Task {
        final int id;
        final String filePath;
        final String source;
        final String fileId;
        volatile boolean stopped;

        Task(int id, String filePath, String source, String fileId) {
            this.id = id;
            this.filePath = filePath;
            this.source = source;
            this.fileId = fileId;
        }
    }

    public static boolean setListener(DownloadListener l) {
        listener = l;
        return true;
    }

    public static void destroyListener() {
        listener = null;
    }

    public static boolean startDownloadLocal(int id, String filePath, String url, String user, String pwd, String sn,
                                             int encryptMode, String psk, int a, int b, boolean isTls, int c) {
        return start(id, filePath, url, url, RTSP, false);
    }

    public static boolean startDownloadHttp(int id, String filePath, String url, String quicUrl, String user, String pwd,
                                            String sn, int encryptMode, String psk, int a, int mode, boolean isTls, int c,
                                            boolean d) {
        return start(id, filePath, url, url, DHHTTP, false);
    }

    public static boolean startDownload(int id, String filePath, String url, String apiHost, int hlsType, int encryptMode,
                                        String psk, int a, int timeout, String storageConfig, String token,
                                        String snOrPid, String user, String pwd) {
        return start(id, filePath, url, url, HLS, false);
    }

    /** As startDownload, each image also reported through onRecvImageFrame. */
    public static boolean startDownloadCloudImages(int id, String filePath, String url, String apiHost, int hlsType,
                                                   int encryptMode, String psk, int a, int timeout, String storageConfig,
                                                   String token, String snOrPid, String user, String pwd, int frameRate) {
        return start(id, filePath, url, url, HLS, true);
    }

    /** netSdkHandle: a NetSDK login handle as decimal text. */
    public static boolean startDownloadDHDevRecordFile(int id, String filePath, String netSdkHandle, int channel,
                                                       int streamMode, long startTime, long endTime, int recordType,
                                                       int a) {
        try {
            if (Long.parseLong(netSdkHandle) == 0) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return start(id, filePath, netSdkHandle + "/" + channel + "/" + startTime + "-" + endTime, null, NETSDK, false);
    }

    public static void startDownloadEx(int id, String filePath, String devIp, int rtspPort, int httpPrivatePort,
                                       String user, String pwd, String wsse, int channel, int streamMode, int recordType,
                                       String fileId, boolean isTls) {
        int protocol = httpPrivatePort > 0 ? DHHTTP : RTSP;
        int port = protocol == DHHTTP ? httpPrivatePort : rtspPort;
        start(id, filePath, devIp + ":" + port + "/" + channel + "/" + fileId, fileId, protocol, false);
    }

    /** Thumbnails go to the listener only (onRecvImageFrame), no file. */
    public static void DownLoadDeviceRecordThumbs(int index, String url, String quicUrl, String authName,
                                                  String authPwd, String did, int encryptMode, String psk,
                                                  boolean isTls, float speed, boolean flag, String fileId) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Task t = new Task(index, null, url, fileId);
        TASKS.put(index, t);
        EVENTS.execute(() -> run(t, DHHTTP, true));
    }

    /** A download here has no positions to stop at. */
    public static void setDownloadEndPos(int id, int a, long endPos) {
    }

    /** false when no download of that id is pending. */
    public static boolean stopDownload(int id) {
        Task t = TASKS.remove(id);
        if (t == null) {
            return false;
        }
        t.stopped = true;
        if (t.filePath != null && t.fileId != null) {
            PAUSED_FILE_IDS.put(t.filePath, t.fileId);
        }
        return true;
    }

    /** The next download of that id also writes its first frame (a plain file) there. */
    public static boolean setFirstFrameStoragePath(int id, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        FIRST_FRAME_PATHS.put(id, path);
        return true;
    }

    public static int getLocalStreamFileSize(String fileName) {
        return (int) new File(fileName).length();
    }

    /** The files here hold no frames: 0 s, or -1 for no such file. */
    public static int getLocalStreamFileDuration(String fileName) {
        return new File(fileName).isFile() ? 0 : -1;
    }

    /** File id of the download into fileName that was stopped before it ran; "" for none. */
    public static String getPausedFileID(String fileName) {
        String id = PAUSED_FILE_IDS.get(fileName);
        return id == null ? "" : id;
    }

    /** The image URL of a cloud record: its address (made absolute with host) with a .jpg end, token appended. */
    public static String getCloudImageUrl(int id, String url, String host, int hlsType, String extra, String token,
                                          int timeout) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String u = url.contains("://") || host == null ? url : host + (url.startsWith("/") ? "" : "/") + url;
        int q = u.indexOf('?');
        String path = q < 0 ? u : u.substring(0, q);
        String query = q < 0 ? "" : u.substring(q);
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/')) {
            path = path.substring(0, dot);
        }
        u = path + ".jpg" + query;
        if (token != null && !token.isEmpty()) {
            u += (query.isEmpty() ? "?" : "&") + "token=" + token;
        }
        return u;
    }

    private static boolean start(int id, String filePath, String source, String fileId, int protocol, boolean images) {
        if (filePath == null || filePath.isEmpty() || source == null || source.isEmpty()) {
            return false;
        }
        Task t = new Task(id, filePath, source, fileId);
        TASKS.put(id, t);
        PAUSED_FILE_IDS.remove(filePath);
        EVENTS.execute(() -> run(t, protocol, images));
        return true;
    }

    private static void run(Task t, int protocol, boolean images) {
        if (t.stopped) {
            return;
        }
        TASKS.remove(t.id, t);
        DownloadListener l = listener;
        String[] states = states(protocol);
        byte[] data = ("download " + t.source + "\n").getBytes(StandardCharsets.UTF_8);
        String firstFrame = FIRST_FRAME_PATHS.remove(t.id);
        if ((t.filePath != null && !write(t.filePath, data)) || (firstFrame != null && !write(firstFrame, data))) {
            if (l != null) {
                l.onDownloadState(t.id, "-1", protocol);
            }
            return;
        }
        if (l == null) {
            return;
        }
        l.onDownloadState(t.id, states[0], protocol);
        l.onDownloadReceiveData(t.id, data.length);
        if (images) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            l.onRecvImageFrame(t.id, data, time);
        }
        l.onDownloadState(t.id, states[1], protocol);
    }

    /** Begin and end codes of a protocol (LCSDK_StatusCode). */
    private static String[] states(int protocol) {
        switch (protocol) {
            case RTSP:
                return new String[]{"4", "5"};
            case HLS:
                return new String[]{"1", "2"};
            case NETSDK:
                return new String[]{"0", "1"};
            default:
                return new String[]{"1000", "2000"};
        }
    }

    private static boolean write(String path, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
