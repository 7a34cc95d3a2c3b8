/*
 * Receives player callbacks from the common play layer and forwards them to an SDK play listener,
 * tagging each with the window index set through setIndex. Most callbacks first resolve the play
 * window through a weak reference. They pass an event on only when its context string parses to
 * that window's mUUID. onPlayerResult remaps error codes and, like onPlayFinished, builds an
 * analysis report once under a lock on the window's analysisData. The report merges URL and P2P
 * traversal JSON before calling onDataAnalysis.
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
import com.lorreno.lcsdk.LCSDK_MediaPlayWindow;
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_Utils;

import java.lang.ref.WeakReference;

public class MediaPlayAdaptListener extends IPlayListener {

	private static final String tag = "LCSDK";
	/**
	 * May be null; each forwarding path checks it before calling, and onConnectInfoConfig does not
	 * use it at all.
	 */
	private LCSDK_PlayListener mListener;
	/**
	 * Stays 0 until setIndex is called; passed as the first argument of nearly every forwarded
	 * callback so the listener can tell windows apart.
	 */
	private int mIndex;
	/**
	 * Held weakly so this listener does not keep the window reachable; once it is collected,
	 * window-bound callbacks return early and the event is dropped.
	 */
	private WeakReference<LCSDK_MediaPlayWindow> mWeakPlayWindow;

	public MediaPlayAdaptListener(LCSDK_PlayListener listener,
								  LCSDK_MediaPlayWindow playWindow) {
		mListener = listener;
		mWeakPlayWindow = new WeakReference<LCSDK_MediaPlayWindow>(playWindow);
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}

	/**
	 * This and onNetStatus forward without the window or context check, so they reach the listener
	 * even after the window is gone.
	 */
	@Override
	public void onAutoTrackInfo(String context, boolean autoTrack) {
		super.onAutoTrackInfo(context, autoTrack);
		if(mListener == null) {
			return;
		}
		mListener.onAutoTrackInfo(context ,autoTrack);
	}

	@Override
	public void onNetStatus(String context, int nLevel) {
		super.onNetStatus(context, nLevel);
		if(mListener == null) {
			return;
		}
		mListener.onNetStatus(context, nLevel);
	}

	@Override
	public void onAssistFrameInfo(String context,String assistFrameInfo) {
		super.onAssistFrameInfo(context,assistFrameInfo);

		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		// Starting from the window's own id means a non-numeric context such as "abc" fails to
		// parse, keeps uuid equal to mUUID and passes the check. A numeric context such as "42"
		// passes only when mUUID is 42.
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				mListener.onAssistFrameInfo(mIndex,assistFrameInfo);
			}
		}
	}

	@Override
	public void onPlayerResult(String context, String code, int resultSource) {
		super.onPlayerResult(context, code, resultSource);
		LCLogger.d("LCSDK", "onPlayerResult context " + context
				+ " index " + mIndex
				+ " code " + code
				+ " resultSource " + resultSource);

		// The result is logged before the window check, so it appears in the log even when the
		// event is then dropped.
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				// The window may claim a result; when it does, no code mapping, listener call or
				// report happens.
				if (!playWindow.isInterceptOnPlayerResult(code, resultSource)) {

					// Default extra payload for the listener; it is replaced only in the countdown
					// case below.
					String json = "{\"proto\":\"unkown\", \"desc\":\"unkown\"}";
					int errCode = 0;
					// Non-numeric codes leave errCode at 0, so they skip the masking and are only
					// matched against the fixed strings further down.
					if (LCSDK_Utils.isNumeric(code)) {
						errCode = Integer.parseInt(code);
					}
					if (resultSource == 0) {
						// Codes at or above 2^27 keep just their low 20 bits. For example,
						// 134217728 + 408001 masks to 408001 and is kept, while any masked value
						// other than the three listed becomes "1".
						if (errCode >= 134217728) {
							// 只保留低 20 位的详细错误码
							errCode = errCode & 0xfffff;
							if ((errCode + "").equals("408001")
									|| (errCode + "").equals("408002")
									|| (errCode + "").equals("504008")) {
								code = errCode + "";
							} else {
								code = "1";
							}

						}
					} else if (resultSource == 5) {
						// For source 5 with code 16392, the payload becomes a live_count_down
						// object built from the window's countdown. For example, a count of 30
						// gives countDownTime 30 and desc "devices will sleep after 30s".
						if (code.equals("16392")) {
							json = "{";
							json += "\"proto\":\"live_count_down\", ";
							int count = playWindow.getLiveCountDown();
							json += "\"countDownTime\":" + count + ", ";
							json += "\"desc\"" + ":" + "\"devices will sleep after " + count + "s\"";
							json += "}";
						}
					}

					// Applies to every source: 408001, 408002 and 504008, whether raw or left by
					// the masking above, are reported as "1".
					if (code.equals("408002") || code.equals("504008") || code.equals("408001")) {
						code = "1";
					}
					// This and the next check fold two codes into base values before both the
					// listener and the report see them.
					if (code.equals("408100")) {
						code = "408000";
					}
					if (code.equals("504015")) {
						code = "504000";

					}

					String urlDigest = "";
					if (null != playWindow.mPlayerManager) {

						urlDigest = playWindow.mPlayerManager.getUrlDigest();
					} else {
						LCLogger.e(tag, "playWindow.mPlayerManager is null");
					}

					// The listener hears the remapped code before the report step runs.
					mListener.onPlayerResult(mIndex, code, resultSource, json);
					// Locking analysisData lets this path and onPlayFinished produce at most one
					// report per window; whichever sets reported first wins.
					synchronized(playWindow.analysisData) {
						if (!playWindow.analysisData.isReported()) {

							// Only results that AnalysisData.isFaile classifies as failures end
							// the view and report; other results leave reporting to a later
							// callback.
							if (AnalysisData.isFaile(resultSource, code)) {

								playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
								playWindow.analysisData.endView();
								// A final code that is not numeric is stored as -1000.
								playWindow.analysisData.setStreamCodeInfo(LCSDK_Utils.isNumeric(code) ? Integer.valueOf(code) : -1000);
								playWindow.analysisData.setStopdesc(code+"");
								playWindow.analysisData.setReported(true);

								// Merge order matters: putAll lets URL report keys overwrite the
								// window's own fields, and P2P traversal keys then overwrite both.
								String urlReport = playWindow.mPlayerManager == null? "" : playWindow.mPlayerManager.getPlayReportData(String.valueOf(playWindow.mUUID));
								String reportStrSdk = LoginManager.getInstance().getP2PTraversalReportDatas(playWindow.analysisData.getDid(),playWindow.analysisData.getPid());
								String reportString = playWindow.analysisData.jsonString();
								JSONObject reportJsonSdk = JSON.parseObject(reportString);

								// Empty or null strings are skipped, so a window without a player
								// manager (empty urlReport) adds no keys.
								if(!TextUtils.isEmpty(urlReport)){

									JSONObject jsonObject1 = JSON.parseObject(urlReport);
									reportJsonSdk.putAll(jsonObject1);
								}
								if(!TextUtils.isEmpty(reportStrSdk)){

									JSONObject jsonObject2 = JSON.parseObject(reportStrSdk);
									reportJsonSdk.putAll(jsonObject2);
								}

								mListener.onDataAnalysis(mIndex, reportJsonSdk.toJSONString());

							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onResolutionChanged(String context, int width, int height) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				mListener.onResolutionChanged(mIndex,width,height);
			}
		}
	}

	@Override
	public void onFrameLost(String context) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				mListener.onFrameLost(mIndex);
			}
		}
	}

	@Override
	public void onPlayBegan(String context) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				// The window records the start before the listener is notified.
				playWindow.onPlayBegan();
				mListener.onPlayBegan(mIndex);
			}
		}
	}

	@Override
	public void onRecordStop(String context, int lChannelID) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				mListener.onRecordStop(mIndex, lChannelID);
			}
		}
	}

	@Override
	public void onReceiveData(String context, int dataSize) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				// Adds this chunk's byte count to the window's traffic total before notifying the
				// listener.
				playWindow.analysisData.appendFlow(dataSize);
				mListener.onReceiveData(mIndex, dataSize);
			}

		}
	}

	@Override
	public void onPlayFinished(String context) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				mListener.onPlayFinished(mIndex);
				// endView runs outside the lock and before the reported check, so it also runs
				// after a failed onPlayerResult has already sent the report.
				playWindow.analysisData.endView();

				synchronized(playWindow.analysisData) {
					if (!playWindow.analysisData.isReported()) {
						// Marked reported before the JSON is built, so a later failure result
						// cannot report again.
						playWindow.analysisData.setReported(true);
						String urlReport = playWindow.mPlayerManager == null? "" : playWindow.mPlayerManager.getPlayReportData(String.valueOf(playWindow.mUUID));
						String reportStrSdk = LoginManager.getInstance().getP2PTraversalReportDatas(playWindow.analysisData.getDid(),playWindow.analysisData.getPid());
						String reportString = playWindow.analysisData.jsonString();
						JSONObject reportJsonSdk = JSON.parseObject(reportString);

						if(!TextUtils.isEmpty(urlReport)){

							JSONObject jsonObject1 = JSON.parseObject(urlReport);
							reportJsonSdk.putAll(jsonObject1);
						}
						if(!TextUtils.isEmpty(reportStrSdk)){

							JSONObject jsonObject2 = JSON.parseObject(reportStrSdk);
							reportJsonSdk.putAll(jsonObject2);
						}
						mListener.onDataAnalysis(mIndex,reportJsonSdk.toJSONString());

					}
				}

			}
		}
	}

	@Override
	public void onFileTime(String context, long start, long stop) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				mListener.onFileTime(mIndex, start, stop);
			}

		}
	}

	@Override
	public void onPlayerTime(String context, long param) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				mListener.onPlayerTime(mIndex, param);
			}

		}
	}

	@Override
	public void onNetworkDisconnected(String context) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				mListener.onNetworkDisconnected(mIndex);
			}

		}
	}

	@Override
	public void onBadFile(String context) {
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				mListener.onBadFile(mIndex);
			}

		}
	}

	@Override
	public void onIVSInfo(String context, String info, long len, long len1,
			long len2) {
		super.onIVSInfo(context, info, len, len1, len2);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				// Type 7 is routed to onIVSRawInfo; every other type goes to onIVSInfo.
				if (len==7l) {
					mListener.onIVSRawInfo(mIndex, info, len, len1, len2);
				}
				else {
					mListener.onIVSInfo(mIndex, info, len, len1, len2);
				}
			}
		}
	}

	/**
	 * Only calls the base class; stream bytes are not passed to the SDK listener.
	 */
	@Override
	public void onStreamCallback(String context,byte[] info, int len) {
		super.onStreamCallback(context,info, len);
	}

	@Override
	public void onStreamLogInfo(String context, String logInfo) {
		super.onStreamLogInfo(context, logInfo);

		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				mListener.onStreamLogInfo(mIndex, logInfo);
			}
		}
	}


	@Override
	public void onProgressStatus(String context, String status){
		super.onProgressStatus(context, status);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				if(null == mListener){
					return;
				}
				mListener.onProgressStatus(mIndex,status);
			}
		}
	}

	@Override
	public void onDevPassword(String context, String password, String userName) {
		super.onDevPassword(context,password,userName);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				mListener.onDevPassword(mIndex,password,userName);
			}
		}
	}

	@Override
	public void onDevPasswordStart(String context) {
		super.onDevPasswordStart(context);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				mListener.onDevPasswordStart(mIndex);
			}
		}
	}

	@Override
	public void onConnectInfoConfig(String context, String reqID, String ip, int localPort, int remotePort){
		super.onConnectInfoConfig(context, reqID,ip,localPort,remotePort);

		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			// Needs no SDK listener. The ports are narrowed to short, so a port above 32767, such
			// as 50000, is stored as -15536.
			LCSDK_Login.getInstance().setSessionInfo((short)remotePort,ip,(short)localPort,reqID, playWindow.mDeviceSn);
		}

	}

	/**
	 * Its two methods match the hooks called on the play window: onPlayBegan runs before the
	 * listener is told of a start, and isInterceptOnPlayerResult decides whether onPlayerResult
	 * goes on at all.
	 */
	public interface PlayStatus {
		void onPlayBegan();

		boolean isInterceptOnPlayerResult(String code, int resultSource);
	}

	@Override
	public void onIVSRawInfo(String context, String pBuf, long lType, long lLen, long lReallen){
		super.onIVSRawInfo(context, pBuf, lType, lLen, lReallen);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (playWindow == null) {
			return;
		}
		long uuid = playWindow.mUUID;
		try {
			uuid = Long.parseLong(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (playWindow!=null&&playWindow.mUUID == uuid) {
			if(mListener!=null)
			{
				mListener.onIVSRawInfo(mIndex, pBuf, lType, lLen, lReallen);
			}
		}
	}

	@Override
	public void onDataAnalysis(int index, String pReportData) {
		super.onDataAnalysis(index, pReportData);
		LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
		if (mListener != null &&playWindow != null) {
			String reportStrSdk = LoginManager.getInstance().getP2PTraversalReportDatas(playWindow.analysisData.getDid(),playWindow.analysisData.getPid());
			String urlReport = playWindow.mPlayerManager == null? "" : playWindow.mPlayerManager.getPlayReportData(String.valueOf(playWindow.mUUID));

			// The keys from the two extra reports are added on top of pReportData's own keys,
			// overwriting any with the same name.
			JSONObject reportJsonSdk = JSON.parseObject(pReportData);
			if(!TextUtils.isEmpty(urlReport)){

				JSONObject jsonObject1 = JSON.parseObject(urlReport);
				reportJsonSdk.putAll(jsonObject1);
			}
			if(!TextUtils.isEmpty(reportStrSdk)){

				JSONObject jsonObject2 = JSON.parseObject(reportStrSdk);
				reportJsonSdk.putAll(jsonObject2);
			}

			mListener.onDataAnalysis(index,reportJsonSdk.toJSONString());
		}
	}
}
