/*
 * Turns low-level player callbacks, which name a play session by a numeric context string, into
 * LCSDK_PlayListener calls that name it by a window index. Each callback gets the weakly held play
 * window and parses the context. It forwards only when the context equals the window's current
 * mUUID, so events from an earlier session on the same window are dropped. onPlayerResult also
 * rewrites result codes before forwarding. A failing result or onPlayFinished builds an analytics
 * report once, under the lock of the window's analysisData, merging its JSON with the player
 * manager's play data and the login manager's P2P traversal data.
 */
package com.lorreno.lcsdk.listener;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.lc_common.play.IPlayListener;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_PlayWindow;

import java.lang.ref.WeakReference;

public class PlayAdaptListener extends IPlayListener {

    /**
     * Log tag used for the result traces in onPlayerResult and for the missing player manager
     * error.
     */
    final static private String tag="LCSDK";

    /**
     * Held strongly; most callbacks check it for null before forwarding.
     */
    private LCSDK_PlayListener mListener;
    /**
     * Weak, so the adapter alone does not keep the window reachable; once it is cleared, get()
     * returns null and every callback that reads it forwards nothing.
     */
    private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;
    /**
     * Passed as the first argument of each forwarded call except onDataAnalysis; it stays 0 until
     * setIndex is called.
     */
    private int mIndex;

    /**
     * The window's mUUID is read on every callback rather than captured here, so a new session
     * started on the same window is matched without rebuilding the adapter.
     */
    public PlayAdaptListener(LCSDK_PlayListener listener , LCSDK_PlayWindow window){
        mListener = listener;
        mWeakPlayWindow = new WeakReference<LCSDK_PlayWindow>(window);
    }

    /**
     * Each forwarded call reads mIndex when it happens, so the index must be set before events
     * arrive to be reported correctly.
     */
    public void setIndex(int i){
        mIndex = i;
    }

    public int getIndex(){

        return mIndex;
    }

    @Override
    public void onAssistFrameInfo(String context, String info) {
        super.onAssistFrameInfo(context, info);
        LCSDK_PlayWindow window = mWeakPlayWindow.get();

        if(null == window){
            return;
        }

        // lcontext starts as mUUID so that, when context is not a number and parsing fails, the
        // value is kept, the check below passes and the info is still forwarded.
        long lcontext = window.mUUID;

        try{
            lcontext = Long.parseLong(context);
        }catch(NumberFormatException e){
            e.printStackTrace();
        }


        if(null!=window && window.mUUID == lcontext){

            if(null != mListener){
                mListener.onAssistFrameInfo(mIndex,info);
            }
        }
    }

    @Override
    public void onPlayerResult(String context, String resultId,  int resultSource) {

        super.onPlayerResult(context,resultId,resultSource);
        // Logged before any filtering, so the trace also shows results for stale contexts and
        // dropped windows.
        LCLogger.d(tag,"onPlayerResult context "+context+" index "+mIndex +" code "+resultId+" resultSource "+resultSource);



        LCSDK_PlayWindow window = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null == window){
            return;
        }
        // A context that differs from mUUID belongs to a session the window no longer tracks; it
        // is logged and not forwarded.
        if (window.mUUID != lcontext) {
            LCLogger.d(tag,"onPlayerResult do not throw: context "+context+" index "+mIndex +" code "+resultId+" resultSource "+resultSource);
            return;
        }

        // These two source and code pairs clear mUUID, so later callbacks carrying the old context
        // fail the mUUID check in every handler and are ignored; for example, after source 5
        // reports 401000, a trailing onPlayFinished for that context does nothing.
        if((resultSource == 0 && resultId.equals("3")) || (resultSource == 5 && resultId.equals("401000"))
        ){
            window.mUUID = 0;
        }


        // When the window consumes the result, nothing is rewritten, forwarded or reported, though
        // mUUID may already have been cleared above.
        if(window.isInterceptOnPlayerResult(resultId, resultSource)){
            return;
        }

        // Default info JSON; only the source 5 code 16392 branch replaces it.
        String info = "{\"proto\":\"unkown\", \"desc\":\"unkown\"}";
        // errno comes from the code as received, masked below for large source 0 values; the
        // report stores it as stream code info, while the rewritten resultId becomes the stop
        // description.
        int errno = Integer.parseInt(resultId);

        if(resultSource == 0){
            // Values at or above 2^27 (134217728) are cut to their low 20 bits. For example,
            // 134625729 is 2^27 plus 408001, and masking with 0xfffff gives 408001, one of the
            // three kept codes. The check further down then turns that into 1 as well, so every
            // source 0 code in this range reaches the listener as 1.
            if(errno>=(1<<27)){
                errno = (errno & 0xfffff);
                if((errno+"").equals("408001") || (errno+"").equals("408002") || (errno+"").equals("504008")) {
                    resultId = (errno+"")  ;
                }else{
                    resultId = "1"; //暂时把独立已经没有的错误码统一成1
                }
            }
        }else if ( resultSource == 5 ){
            //liveTime 的值，单位是s
            //设备休眠countdown提示
            if(resultId.equals("16392")){
                // The countdown from the window appears both as the countDownTime number and in
                // the desc text; 30 gives "devices will sleep after 30s".
                int liveTime = window.getLiveCountDown();
                info = "{\"proto\":\"live_count_down\", \"countDownTime\":"+liveTime+", \"desc\":\"devices will sleep after "+liveTime+"s\"}";
            }
        }
        // This applies to every source, so these three codes never reach the listener unchanged.
        if(resultId.equals("408002") || resultId.equals("504008") || resultId.equals("408001") ) {
            resultId = "1"; //暂时把独立已经没有的错误码统一成1
        }
        // 408100 and 504015 are folded onto 408000 and 504000 for every source.
        if (resultId.equals("408100"))
            resultId = "408000";

        if (resultId.equals("504015"))
            resultId = "504000";


        String urlDigest = "";
        if (null != window.mPlayerManager) {
            urlDigest = window.mPlayerManager.getUrlDigest();
        }else {
            LCLogger.e(tag,"playWindow.mPlayerManager is null");
        }

        // The listener gets the rewritten code, the original source and the info before any report
        // below is built.
        mListener.onPlayerResult(mIndex,resultId,resultSource,info);

        // Both this block and the one in onPlayFinished test and set isReported while holding the
        // analysisData lock. Whichever path enters first with the flag false builds the report,
        // and the other then skips it.
        synchronized (window.analysisData) {
            // AnalysisData.isFaile judges the source and the rewritten code; a result it does not
            // count as failing builds no report here, leaving one to onPlayFinished.
            if(!window.analysisData.isReported() && AnalysisData.isFaile(resultSource,resultId)){
                window.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                window.analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
                // endView runs before jsonString below, so whatever it records is part of the
                // report.
                window.analysisData.endView();
                window.analysisData.setStreamCodeInfo(errno);
                window.analysisData.setStopdesc(resultId+"");
                window.analysisData.setReported(true);

                String playData;
                if (window.mPlayerManager == null)
                    playData = "";
                else
                    playData = window.mPlayerManager.getPlayReportData(String.valueOf(lcontext));

                String p2pData = LoginManager.getInstance().getP2PTraversalReportDatas(window.analysisData.getDid(),window.analysisData.getPid());
                String analData = window.analysisData.jsonString();

                // Later putAll calls overwrite equal keys, so P2P data wins over play data, which
                // wins over the analysis fields.
                JSONObject jobj = JSON.parseObject(analData);
                if (!TextUtils.isEmpty(playData)) {
                    JSONObject obj = JSON.parseObject(playData);
                    jobj.putAll(obj);
                }

                if (!TextUtils.isEmpty(p2pData)) {
                    JSONObject obj = JSON.parseObject(p2pData);
                    jobj.putAll(obj);
                }

                mListener.onDataAnalysis(mIndex, jobj.toJSONString());


            }
        }
    }

    //视频流分辨率变化
    //分辨率发生变化的时候回调
    @Override
    public void onResolutionChanged(String context, int width, int height) {

        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        // Same filter as the other forwarding callbacks: the window must still exist and mUUID
        // must equal the parsed context.
        if(null!=playWindow && playWindow.mUUID == lcontext){
            if(null != mListener){
                mListener.onResolutionChanged(mIndex,width,height);
            }
        }
    }

    @Override
    public void onDevPasswordStart(String context) {
        super.onDevPasswordStart(context);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            if(null != mListener){
                mListener.onDevPasswordStart(mIndex);
            }
        }
    }

    @Override
    public void onDevPassword(String context, String psw,String username) {
        super.onDevPassword(context, psw,username);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            if(null != mListener){
                mListener.onDevPassword(mIndex,psw,username);
            }
        }
    }



    @Override
    public void onFrameLost(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            if(null != mListener){
                mListener.onFrameLost(mIndex);
            }
        }
    }


    @Override
    public void onPlayBegan(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            // The window's own onPlayBegan runs before the listener's, so client code is told
            // after the window has handled the start.
            playWindow.onPlayBegan();
            if(null != mListener) {
                mListener.onPlayBegan(mIndex);
            }
        }
    }

    @Override
    public void onRecordStop(String context,int error){
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            if(null != mListener) {
                mListener.onRecordStop(mIndex,error);
            }
        }
    }

    @Override
    public void onReceiveData(String context,int data) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            // appendFlow counts the value in the analysis data before forwarding, so it is
            // recorded even when mListener is null.
            playWindow.analysisData.appendFlow(data);
            if(null != mListener) {
                mListener.onReceiveData(mIndex,data);
            }
        }
    }


    @Override
    public void onPlayFinished(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            if(null != mListener){
                mListener.onPlayFinished(mIndex);
            }
            // endView runs outside the lock and even when a failing onPlayerResult has already
            // sent the report.
            playWindow.analysisData.endView();

            synchronized (playWindow.analysisData){
                if (!playWindow.analysisData.isReported()) {
                    playWindow.analysisData.setReported(true);

                    String playData;
                    if (playWindow.mPlayerManager == null) {
                        playData = "";
                    }else {
                        // Uses the current mUUID, which equals the context because of the check
                        // above.
                        playData = playWindow.mPlayerManager.getPlayReportData(String.valueOf(playWindow.mUUID));
                    }


                    String p2pData = LoginManager.getInstance().getP2PTraversalReportDatas(playWindow.analysisData.getDid(), playWindow.analysisData.getPid());
                    String analData = playWindow.analysisData.jsonString();

                    // Same merge order as the failure report: play data, then P2P data, overwrite
                    // matching analysis keys.
                    JSONObject jobj = JSON.parseObject(analData);
                    if (!TextUtils.isEmpty(playData)) {
                        JSONObject obj = JSON.parseObject(playData);
                        jobj.putAll(obj);
                    }

                    if (!TextUtils.isEmpty(p2pData)) {
                        JSONObject obj = JSON.parseObject(p2pData);
                        jobj.putAll(obj);
                    }

                    mListener.onDataAnalysis(mIndex, jobj.toJSONString());


                }
            }
        }
    }

    @Override
    public void onFileTime(String context, long currTime, long totalTime) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            if(null != mListener){
                mListener.onFileTime(mIndex,currTime,totalTime);
            }
        }
    }

    @Override
    public void onPlayerTime(String context, long currTime){
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            if(null != mListener){
                mListener.onPlayerTime(mIndex,currTime);
            }
        }
    }

    @Override
    public void onNetworkDisconnected(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            if(null != mListener){
                mListener.onNetworkDisconnected(mIndex);
            }
        }
    }

    @Override
    public void onBadFile(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            if(null != mListener){
                mListener.onBadFile(mIndex);
            }
        }
    }

    @Override
    public void onIVSInfo(String context, String data,long type,long len,long realLen){
        super.onIVSInfo(context,data,type,len,realLen);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);

        if(null!=playWindow && playWindow.mUUID == lcontext){
            // Type 0x7 goes to onIVSRawInfo and every other type to onIVSInfo; the onIVSRawInfo
            // override below reaches the same listener method.
            if(type == 0x7) {
                mListener.onIVSRawInfo(mIndex, data, type, len, realLen);
            }else{
                mListener.onIVSInfo(mIndex, data, type, len, realLen);
            }
        }
    }

    @Override
    public void onStreamCallback(String  context, final byte[] data, final int length) {
        super.onStreamCallback(context,data,length);

    }

    @Override
    public void onStreamLogInfo(String context, final String data) {
        super.onStreamLogInfo(context, data);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            if(null != mListener){
                mListener.onStreamLogInfo(mIndex, data);
            }
        }
    }

    @Override
    public void onProgressStatus(String context, final String data) {
        super.onProgressStatus(context, data);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            if(null != mListener){
                mListener.onProgressStatus(mIndex, data);
            }
        }
    }

    @Override
    public void onConnectInfoConfig(String context, final String sessionId, final String deviceAddr, final int usPort, final int udPort) {
        super.onConnectInfoConfig(context, sessionId, deviceAddr, usPort, udPort);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            // Ports are narrowed to short, keeping their low 16 bits, and the session is stored
            // with the window's device serial; nothing is sent to mListener.
            LCSDK_Login.getInstance().setSessionInfo((short) udPort, deviceAddr, (short) usPort, sessionId, playWindow.mDeviceSn);
        }
    }

    @Override
    public void onIVSRawInfo(String context, String pBuf,long lType,long lLen,long lReallen) {
        super.onIVSRawInfo(context, pBuf, lType,lLen,lReallen);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long lcontext =Long.parseLong(context);
        if(null!=playWindow && playWindow.mUUID == lcontext){
            if(null != mListener){
                mListener.onIVSRawInfo(mIndex, pBuf, lType,lLen,lReallen);
            }
        }
    }

    @Override
    public void onDataAnalysis(int nChannel, String info) {
        super.onDataAnalysis(nChannel,info);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        // Unlike the other callbacks there is no context check; the report goes out under nChannel
        // instead of mIndex.
        if(mListener == null || playWindow == null) {
            return;
        }

        String p2pData = LoginManager.getInstance().getP2PTraversalReportDatas(playWindow.analysisData.getDid(), playWindow.analysisData.getPid());
        String playData;
        if (playWindow.mPlayerManager == null) {
            playData = "";
        }else {
            // Play data is fetched for the window's current mUUID, not for a context of this
            // report.
            playData = playWindow.mPlayerManager.getPlayReportData(String.valueOf(playWindow.mUUID));
        }

        // info is the base object; play data and then P2P data overwrite any matching keys.
        JSONObject jobj = JSON.parseObject(info);
        if (!TextUtils.isEmpty(playData)) {
            JSONObject obj = JSON.parseObject(playData);
            jobj.putAll(obj);
        }

        if (!TextUtils.isEmpty(p2pData)) {
            JSONObject obj = JSON.parseObject(p2pData);
            jobj.putAll(obj);
        }

        mListener.onDataAnalysis(nChannel,jobj.toJSONString());
    }

    /**
     * Hooks the adapter calls on the play window: isInterceptOnPlayerResult can swallow a result
     * before it is rewritten or reported, and onPlayBegan is called before the listener learns
     * that playback began.
     */
    public interface PlayStatus {
        boolean isInterceptOnPlayerResult(String code, int resultSource);

        void onPlayBegan();
    }

}
