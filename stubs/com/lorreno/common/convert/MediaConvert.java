package com.lorreno.common.convert;

import com.lorreno.lcsdk.LCSDK_ConvertListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native media engine's file merger (com.lorreno.common.convert.MediaConvert, not available here).
 * No media is parsed: startConvert joins the source files (a list separated by ';' or ',') byte by byte into the
 * destination file on a background thread and ends with the listener's onConvertResult(int): 0, or the
 * LCSDK_StatusCode.ConvertCode of what failed. Codes are returned at once for a bad handle or bad parameters.
 */
public class MediaConvert {

    private static final int ERROR_INVALIDHANDLE = 1, ERROR_PARAM = 4, ERROR_FILEOPEN = 5, ERROR_FILEWRITE = 7;

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Converter> CONVERTERS = new ConcurrentHashMap<>();
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "MediaConvert-events");
        t.setDaemon(true);
        return t;
    });

    private static class Converter {
        volatile LCSDK_ConvertListener listener;
        volatile int session;
    }

    public static long createObject() {
        long h = NEXT_HANDLE.getAndIncrement();
        CONVERTERS.put(h, new Converter());
        return h;
    }

    public static void destroyObject(long h) {
        Converter c = CONVERTERS.remove(h);
        if (c != null) {
            c.session++;
        }
    }

    public static void setListener(LCSDK_ConvertListener listener, long h) {
        Converter c = CONVERTERS.get(h);
        if (c != null) {
            c.listener = listener;
        }
    }

    /** type is the target container; the files are joined as they are whatever it is. */
    public static int startConvert(String srcFiles, String dstFile, int type, long h) {
        Converter c = CONVERTERS.get(h);
        if (c == null) {
            return ERROR_INVALIDHANDLE;
        }
        List<String> sources = new ArrayList<>();
        for (String s : srcFiles == null ? new String[0] : srcFiles.split("[;,]")) {
            if (!s.trim().isEmpty()) {
                sources.add(s.trim());
            }
        }
        if (sources.isEmpty() || dstFile == null || dstFile.isEmpty()) {
            return ERROR_PARAM;
        }
        int s = ++c.session;
        EVENTS.execute(() -> {
            if (s != c.session) {
                return;
            }
            int code = join(sources, dstFile, c, s);
            LCSDK_ConvertListener l = c.listener;
            if (s == c.session && l != null) {
                l.onConvertResult(code);
            }
        });
        return 0;
    }

    /** Stops a convert not yet ended: no result comes for it. */
    public static int stopConvert(long h) {
        Converter c = CONVERTERS.get(h);
        if (c == null) {
            return ERROR_INVALIDHANDLE;
        }
        c.session++;
        return 0;
    }

    private static int join(List<String> sources, String dstFile, Converter c, int s) {
        try (OutputStream out = new FileOutputStream(dstFile)) {
            for (String src : sources) {
                if (s != c.session) {
                    break;
                }
                try (InputStream in = new FileInputStream(src)) {
                    byte[] buf = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buf)) >= 0) {
                        out.write(buf, 0, n);
                    }
                } catch (FileNotFoundException e) {
                    return ERROR_FILEOPEN;
                }
            }
            return 0;
        } catch (FileNotFoundException e) {
            return ERROR_FILEOPEN;
        } catch (IOException e) {
            return ERROR_FILEWRITE;
        }
    }
}
