package com.lorreno.common.login;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the native media engine's pull-stream reporter (com.lorreno.common.login.ReportManager, not
 * available here). Nothing is sent anywhere: it keeps the streams reported as pulled until they are reported stopped.
 */
public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    private final Set<String> pulled = new HashSet<>();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /** Nothing is sent, so the report server is not kept; a new init starts with no stream pulled. */
    public synchronized void init(String reportSerIP, int reportSerPort) {
        pulled.clear();
    }

    public synchronized void unInit() {
        pulled.clear();
    }

    public synchronized boolean reportPullStream(String clientId, String deviceId, int channelId, int streamId,
                                                 Integer streamMode) {
        return pulled.add(clientId + "/" + deviceId + "/" + channelId + "/" + streamId);
    }

    /** false when that stream was not reported as pulled. */
    public synchronized boolean reportStopPullStream(String clientId, String deviceId, int channelId, int streamMode) {
        return pulled.remove(clientId + "/" + deviceId + "/" + channelId + "/" + streamMode);
    }
}
