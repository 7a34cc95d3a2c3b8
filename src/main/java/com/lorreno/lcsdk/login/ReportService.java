/*
 * Sends a pull-stream report through Login for one stream right away and then every 10 seconds,
 * and sends one stop report when reporting ends. The client id is static and shared by all
 * instances. startReport replaces any running timer, and stopReport cancels the timer and task.
 */
package com.lorreno.lcsdk.login;

import com.lorreno.common.log.LCLogger;

import java.util.Timer;
import java.util.TimerTask;

public class ReportService{
    private static final String tag = "LCSDK";
    private Timer mTimer;
    private TimerTask mTask;
    private static String mClientId = "";
    private String mDeviceId;
    private int mChannelId;
    private int mStreamMode;

    public static void setClientId(String clientId){
        mClientId = clientId;
        
    }
    public ReportService(){
    }

    public void startReport(final String deviceId,final int channelId,final int streamMode,final int streamType){
        mDeviceId = deviceId;
        mChannelId = channelId;
        mStreamMode = streamMode;
        if(mTimer != null){
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTask = new TimerTask() {

            @Override
            public void run() {
            LCLogger.d(tag,"reportPullStream");
            // The task uses the captured parameters, while the fields keep a copy for stopReport.
            Login.getInstance().reportPullStream(mClientId, deviceId, channelId, streamMode, streamType);
            }
        };
        // Delay 0 and period 10000 ms: the first report runs at once on the Timer's thread, then
        // every 10 s until cancel.
        mTimer.schedule(mTask, 0, 10000);

    }

    public void stopReport(){
        LCLogger.d(tag,"stop Report");
        // Returns without a stop report if reporting never started or was already stopped, so
        // repeated calls send one stop report.
        if(mTimer == null && mTask == null){
            return;
        }

        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }

        if(null != mTask){
            mTask.cancel();
            mTask = null;
        }
        LCLogger.d(tag,"reportStopPullStream");
        // The stop report runs on a new thread and reads the fields when it runs, so a startReport
        // in between can change which stream it names.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                Login.getInstance().reportStopPullStream(mClientId, mDeviceId, mChannelId, mStreamMode);
            }
        }).start();
        
    }
}
