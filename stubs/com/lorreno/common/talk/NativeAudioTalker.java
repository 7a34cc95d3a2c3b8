package com.lorreno.common.talk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorreno.common.ShareMediaLink.NativeShareLink;
import com.lorreno.lc_common.talk.TalkerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native media engine's talker (com.lorreno.common.talk.NativeAudioTalker, not available here).
 * No audio is sent or played. Talkers are kept by handle with the params they were created with (the talker JSON,
 * whose talkerType is 0 RTSP, 1 direct NetSDK, 2 DHHTTP) and their switches. startTalk answers 1 and, from a
 * background thread, tells the listener the success result of its kind - ("4",0) RTSP, ("1000",5) DHHTTP; a direct
 * talker gets none, its caller reports ("0",3) itself - then onTalkPlayReady and onTalkBegan. Media data pushed
 * while a talk runs is counted by type; video frames are taken once talk video is enabled, or from the start when the
 * talker JSON says the camera is on (videoSampleEnable, videoSampleCfg.cameraStatus).
 */
public class NativeAudioTalker {

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Talker> TALKERS = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> PUSHED = new ConcurrentHashMap<>();
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NativeAudioTalker-events");
        t.setDaemon(true);
        return t;
    });

    private static class Talker {
        final JsonObject param;
        final int type;
        TalkerListener listener;
        int session;
        boolean talking, video;
        String sharedLink;

        Talker(JsonObject param) {
            this.param = param;
            this.type = (int) number(param, "talkerType");
            // video is taken from the start when the talker was created with the camera on
            JsonElement cfg = param.get("videoSampleCfg");
            this.video = string(param, "videoSampleEnable").equals("true") && cfg != null && cfg.isJsonObject()
                    && string(cfg.getAsJsonObject(), "cameraStatus").equals("true");
        }
    }

    /** 0 when the param is not a talker JSON. */
    public static long createAudioTalker(String talkerParamJson) {
        JsonObject o;
        try {
            o = JsonParser.parseString(talkerParamJson).getAsJsonObject();
        } catch (RuntimeException e) {
            return 0;
        }
        if (!o.has("talkerType")) {
            return 0;
        }
        long h = NEXT_HANDLE.getAndIncrement();
        TALKERS.put(h, new Talker(o));
        return h;
    }

    public static int setListener(long h, TalkerListener l) {
        Talker t = TALKERS.get(h);
        if (t == null) {
            return 0;
        }
        synchronized (t) {
            t.listener = l;
        }
        return 1;
    }

    public static int startTalk(long h) {
        Talker t = TALKERS.get(h);
        if (t == null) {
            return 0;
        }
        int s;
        synchronized (t) {
            stop(t);
            t.talking = true;
            s = t.session;
        }
        EVENTS.execute(() -> deliverStart(t, s));
        return 1;
    }

    private static void deliverStart(Talker t, int s) {
        TalkerListener l;
        String[] result;
        boolean failed;
        synchronized (t) {
            if (s != t.session || t.listener == null) {
                return;
            }
            l = t.listener;
            String url = string(t.param, "url");
            String key = string(t.param, "handleKey");
            int source = t.type == 0 ? 0 : 5;
            // an address, or (DHHTTP) a link another play or talk has open under the handle key
            failed = t.type != 1 && url.isEmpty() && !(t.type == 2 && NativeShareLink.isOptHandleOK(key));
            if (failed) {
                t.talking = false;
                result = new String[]{"-1", String.valueOf(source)};
            } else {
                result = t.type == 1 ? null : new String[]{t.type == 0 ? "4" : "1000", String.valueOf(source)};
                if (t.type == 2 && number(t.param, "sharedLinkMode") != 0 && !key.isEmpty() && !url.isEmpty()) {
                    t.sharedLink = key;
                    NativeShareLink.openLink(key, 1);
                }
            }
        }
        if (result != null) {
            l.onTalkResult(result[0], Integer.parseInt(result[1]));
        }
        if (!failed) {
            l.onTalkPlayReady();
            l.onTalkBegan();
        }
    }

    private static void stop(Talker t) {
        t.session++;
        t.talking = false;
        if (t.sharedLink != null) {
            NativeShareLink.closeLink(t.sharedLink, 1);
            t.sharedLink = null;
        }
    }

    public static void stopTalk(long h) {
        Talker t = TALKERS.get(h);
        if (t != null) {
            synchronized (t) {
                stop(t);
            }
        }
    }

    public static void destroyAudioTalker(long h) {
        stopTalk(h);
        TALKERS.remove(h);
    }

    public static int playSound(long h) {
        return TALKERS.containsKey(h) ? 1 : 0;
    }

    public static int stopSound(long h) {
        return TALKERS.containsKey(h) ? 1 : 0;
    }

    public static int startSampleAudio(long h) {
        return TALKERS.containsKey(h) ? 1 : 0;
    }

    public static int stopSampleAudio(long h) {
        return TALKERS.containsKey(h) ? 1 : 0;
    }

    /** Taken (true) only while the talk runs; video frames only while talk video is enabled. */
    public static boolean pushMediaData(long h, int type, byte[] data, int len, boolean softEncode) {
        Talker t = TALKERS.get(h);
        if (t == null || data == null || len < 0 || len > data.length) {
            return false;
        }
        synchronized (t) {
            if (!t.talking || (type == 1 && !t.video)) {
                return false;
            }
        }
        PUSHED.merge(type, 1, Integer::sum);
        return true;
    }

    /** How many pieces of media data of this type (1 video frame, 2 PCM audio) all talkers have taken so far. */
    public static int getPushedCount(int type) {
        return PUSHED.getOrDefault(type, 0);
    }

    public static boolean enableTalkVideo(long h, boolean enable) {
        Talker t = TALKERS.get(h);
        if (t == null) {
            return false;
        }
        synchronized (t) {
            t.video = enable;
        }
        return true;
    }

    /** The talker JSON of every talker that is talking now. */
    public static List<String> getTalkingParams() {
        List<String> params = new ArrayList<>();
        for (Talker t : TALKERS.values()) {
            synchronized (t) {
                if (t.talking) {
                    params.add(t.param.toString());
                }
            }
        }
        return params;
    }

    /** Whether talker h is talking over the shared link handleKey. */
    public static boolean isOptHandleOK(long h, String handleKey) {
        Talker t = TALKERS.get(h);
        if (t == null) {
            return false;
        }
        synchronized (t) {
            return t.talking && handleKey.equals(string(t.param, "handleKey"));
        }
    }

    public static boolean setAudioRecScaling(long h, float ratio) {
        return TALKERS.containsKey(h) && ratio > 0;
    }

    /** effect 0..5, tsm in [0.5, 2] when starting. */
    public static boolean setSpeechChange(long h, boolean start, int effect, float tsm) {
        return TALKERS.containsKey(h) && (!start || (effect >= 0 && effect <= 5 && tsm >= 0.5f && tsm <= 2.0f));
    }

    public static boolean setAecEnable(long h, boolean enable) {
        return TALKERS.containsKey(h);
    }

    public static boolean setHardwareAecEnable(long h, boolean enable) {
        return TALKERS.containsKey(h);
    }

    public static boolean setAceDebugSavePath(long h, String path) {
        return TALKERS.containsKey(h);
    }

    /** 0 = P2P (a local port of the login service), 3 = MTS over QUIC, 1 = MTS; -1 for no talker. */
    public static int getStreamMode(long h) {
        Talker t = TALKERS.get(h);
        if (t == null) {
            return -1;
        }
        if (string(t.param, "url").contains("127.0.0.1:")) {
            return 0;
        }
        return string(t.param, "quicUrl").isEmpty() ? 1 : 3;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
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
