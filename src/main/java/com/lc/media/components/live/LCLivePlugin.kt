/*
 * Drives live playback of a device stream in one play window. A caller hands an LCRealSource to
 * prepareLiveSource or playDeviceRTStream, and the plugin checks the fields that the source's
 * concrete type needs before handing them to LCLivePresenter, which does the stream work. Results
 * come back through an internal LCLiveObserver registered at construction, which clears a reused
 * stream handle, sets private render data and records how long startup took. playState, compared
 * as the strings "PLAYING" and "LOADING", decides whether a new request first stops the current
 * stream and whether continuePlay resumes or restarts.
 */
package com.lc.media.components.live

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.live.listener.LivePlayListener
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.presenter.LCLivePresenter
import com.lc.media.components.live.source.LCDHLiveSource
import com.lc.media.components.live.source.LCIPLiveSource
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.live.LCLiveGestureCallback
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.LCMediaLog
import com.lc.media.components.utils.MD5Helper
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.utils.Utils

open class LCLivePlugin(context: Context) :
        BasePlayPlugin<LCLiveObserver, LivePlayListener, LCLivePresenter>(context),
        ILCLivePlugin {

    /**
     * Holds the wall-clock start of the current attempt in milliseconds until onPlaySuccess turns
     * it into the elapsed startup time: a start at 10000 and success at 12500 leaves 2500. Before
     * success, debugInfo therefore prints the raw timestamp.
     */
    private var startPlayTime = 0L

    /**
     * Rebuilt from the current source and presenter on every read; the getter ignores the backing
     * field, so any value assigned to it is never returned.
     */
    override var debugInfo: String = ""
        get() {
            val sb = StringBuffer()
            // Only the first matching branch runs, so LCIPLiveSource and LCDHLiveSource are tested
            // before LCLiveSource. Any other type, including LCOpenLiveSource, and a null source
            // all yield an empty string. The "AH-" tag marks curStreamMode 4, which is the mode
            // playDeviceRTStream requests for isAnHeng sources.
            when (playSource) {
                is LCIPLiveSource -> sb.append("IOT").append(if (playSource!!.isSupportHardDecoding) "H-" else "S-")
                        .append(if (presenter!!.curStreamMode == 4) "AH-" else "No-AH-")
                        .append(presenter!!.getPlayLinkType(playSource!!.did!!, playSource!!.pid))
                        .append(if ((playSource as LCIPLiveSource).isMainStream) "-0" else "-1")
                        .append("耗时:" + startPlayTime)
                is LCDHLiveSource -> sb.append("IOT").append(if (playSource!!.isSupportHardDecoding) "H-" else "S-")
                        .append(if (presenter!!.curStreamMode == 4) "AH-" else "No-AH-")
                        .append(presenter!!.getPlayLinkType(playSource!!.did!!, playSource!!.pid))
                        .append(if ((playSource as LCDHLiveSource).isMainStream) "-0" else "-1")
                        .append("耗时:" + startPlayTime)
                is LCLiveSource ->
                    sb.append("IOT").append(if (playSource!!.isSupportHardDecoding) "H-" else "S-")
                            .append(if (presenter!!.curStreamMode == 4) "AH-" else "No-AH-")
                            .append(presenter!!.getPlayLinkType(playSource!!.did!!, playSource!!.pid))
                            .append(
                                    if ((playSource as LCLiveSource).protocolMode == 1) "HTTPS:"
                                    else "RTSP:"
                            )
                            .append(
                                    if ((playSource as LCLiveSource).encryptMode == 0) "NO-ENCRYPT-play"
                                    else "ENCRYPT-play"
                            )
                            .append(if ((playSource as LCLiveSource).isMainStream) "-0" else "-1")
                            .append("耗时:" + startPlayTime)
            }

            return sb.toString()
        }

    /**
     * Assigning a source also applies its windowConfig to the window; a null source or a null
     * config leaves the current config as it is.
     */
    var playSource: LCRealSource? = null
        set(value) {
            field = value
            value?.windowConfig?.let {
                setWindowConfig(it)
            }
        }

    /**
     * 创建内部变量需要实现
     */
    override fun createPlayListener(): LivePlayListener {
        // getNETSDKError reports the login layer's error number for the source's device id, and
        // falls back to "-1" when there is no source or no did.
        return object : LivePlayListener(handler) {
            override fun getNETSDKError(): String {
                return playSource?.run {
                    did?.let {
                        LCSDK_Login.getInstance().getErrNo(it).toString()
                    } ?: "-1"
                } ?: "-1"
            }
        }
    }

    override fun createPresenter(): LCLivePresenter {
        return LCLivePresenter()
    }

    override fun createGestureCallback(): LCLiveGestureCallback {
        // Uses window id 0 when no play window is attached yet.
        return LCLiveGestureCallback(playWindow?.winId ?: 0, presenter, playListener)
    }

    init {
        // Registered in init, so it is in place before any play call can be made; each override
        // calls the base observer first and then adds plugin-side cleanup.
        internalObserver = object : LCLiveObserver() {

            override fun onPlayFailure(winId: Int, code: Int, info: String?) {
                super.onPlayFailure(winId, code, info)
                presenter?.let { presenter ->
                    presenter.errorPlay()
                }
                playSource?.let {
                    it as? LCLiveSource
                }?.let {
                    // Clearing streamHandler and playport makes the next playDeviceRTStream on
                    // this source take the full playRealTimeStream path instead of reattaching the
                    // handle, so a supplied handle serves one attempt.
                    it.streamHandler = 0
                    it.playport = 0
                }
            }

            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                playSource?.let {
                    it as? LCLiveSource
                }?.let {
                    // Cleared on success as well as on failure, for the same reason as in
                    // onPlayFailure.
                    it.streamHandler = 0
                    it.playport = 0
                    // Private render data is enabled only when the source sets
                    // isSupportBoundingBox.
                    presenter.setRenderPrivateData(it.isSupportBoundingBox)
                }
                playSource?.let {
                    it as? LCOpenLiveSource
                }?.let {
                    // LCOpenLiveSource drives the same switch from targetDetectFrame.
                    presenter.setRenderPrivateData(it.targetDetectFrame)
                }
                // 记录从开始播放到成功所用的时间
                startPlayTime = System.currentTimeMillis() - startPlayTime
            }

        }
        // internalObserver was assigned just above, so the non-null assertion holds here.
        addObserver(internalObserver!!)
    }

    /**
     * Only stores the source and reports preparation; no stream is opened until playDeviceRTStream
     * is called.
     */
    override fun prepareLiveSource(realSource: LCRealSource) {
        playSource = realSource
        playListener.onPrepareSuccess()
    }

    override fun setRenderPrivateData(bEnable: Boolean) {
        presenter!!.setRenderPrivateData(bEnable)
    }

    /**
     * 预览- 需要参数有did,psk,authid,authpsk
     */
    override fun playDeviceRTStream(realSource: LCRealSource?) {
        // A null argument replays the stored source. The call fails with LC_MEDIA_SOURCE_INVALID
        // only when both the argument and the stored source are missing.
        if (realSource == null && playSource == null) {
            showExcetion { throw NullPointerException("no playSource") }
            playListener.onPlayFailure(LCMedia_StatusCode.LC_MEDIA_SOURCE_INVALID, "source is valid")
            return
        }
        if (realSource != null) playSource = realSource
        // Everything below is passed to isSurfaceValid as a block, so none of it, the timeout
        // included, is set up unless the base plugin runs that block.
        isSurfaceValid {
            // 中断
            if (playState == "PLAYING") {
                // A running stream is stopped first so the new one does not start on top of it.
                presenter!!.stopPlay()
            }
            // The block given to onPlayLoading with the 35000 ms limit marks the pull result as
            // timed out, calls stopPlay(false) and reports LC_MEDIA_REQUEST_TIMEOUT.
            playListener.onPlayLoading(PLAY_TIMEOUT) {
                presenter.setResult(AnalysisData.PullStreamResult.timeout)
                presenter!!.stopPlay(false)
                playListener.onPlayFailure(LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT, "timeout")
            }
            //重置时间
            startPlayTime = System.currentTimeMillis()
            // Noise enhancement and hardware decoding are set before the type-specific call, so
            // they apply to whichever stream is opened.
            presenter!!.setSEnhanceMode(playSource!!.noiseLevel)
            presenter!!.setEnableHWDecode(playSource!!.isSupportHardDecoding)
            // The when has no else branch: a source of any other type goes through the setup above
            // and then opens nothing.
            playSource.let { source ->
                when (source) {
                    is LCIPLiveSource -> {
                        // Each branch checks its own required fields through isParamValid and
                        // calls the presenter only when they pass. This branch also requires
                        // localIP, which it passes together with the local RTSP and HTTP ports.
                        isParamValid({
                            source.authName != null &&
                                    source.psk != null &&
                                    source.authPassword != null &&
                                    !TextUtils.isEmpty(source.did) &&
                                    !TextUtils.isEmpty(source.localIP)
                        }, {
                            presenter?.playIPRTStream(
                                    source.did,
                                    source.cid,
                                    source.isMainStream,
                                    source.authName!!,
                                    source.authPassword!!,
                                    source.localIP,
                                    source.localRtspPort,
                                    source.localHttpPort,
                                    source.isPrivate,
                                    source.isTls
                            )
                        })
                    }

                    is LCDHLiveSource ->
                        isParamValid({
                            // Unlike the IP branch, no localIP is required, and the device P2P key
                            // pair is passed on without being checked.
                            source.authName != null &&
                                    source.psk != null &&
                                    source.authPassword != null &&
                                    !TextUtils.isEmpty(source.did)

                        }, {
                            presenter?.playDHRTStream(
                                    source.did,
                                    source.cid,
                                    source.isMainStream,
                                    source.authName!!,
                                    source.authPassword!!,
                                    source.devP2PAk,
                                    source.devP2PSk
                            )
                        })

                    is LCLiveSource -> {
                        // Prints the whole source only when LCMediaLog.showLog runs its block.
                        LCMediaLog.showLog {
                            Log.e("LCLivePlugin----306846", source.toString())
                        }
                        isParamValid({
                            source.authName != null &&
                                    source.psk != null &&
                                    source.authPassword != null &&
                                    source.did != null

                        }, {
                            // 开始真实播放
                            val encryptMode = LCSDKPlayHelper.getEncryptMode(source.encryptMode)
                            val psk: String
                            // A zero streamHandler means there is no existing stream to reuse, so
                            // a full connection is built; a non-zero handle is reattached in the
                            // else branch.
                            if (source.streamHandler == 0L) {
                                // When LCMediaConfig.isEasy4ip is set, the raw psk is hashed with
                                // MD5Helper; otherwise it is derived from did, psk and encryptMode
                                // through LCSDKPlayHelper.
                                psk =
                                        if (!LCMediaConfig.isEasy4ip) LCSDKPlayHelper.getMd5Psk(
                                                source.did,
                                                source.psk,
                                                source.encryptMode
                                        ) else MD5Helper.encryptPsk(source.psk)
                                // The first mode argument is 4 for isAnHeng sources, while the
                                // second always carries the mode from
                                // LCSDKPlayHelper.getEncryptMode. isQuic is sent as the string "1"
                                // or "0".
                                presenter.playRealTimeStream(
                                        source,
                                        if (source.isAnHeng) 4 else encryptMode,
                                        encryptMode,
                                        source.pid,
                                        source.did,
                                        source.cid,
                                        source.imageSize,
                                        source.authName!!,
                                        source.authPassword!!,
                                        source.isMainStream,
                                        psk,
                                        source.protocolMode,
                                        source.forceMts,
                                        source.isSharedLinkMode,
                                        source.isSkipAuth,
                                        source.isTls,
                                        source.isThrowP2pAuthErr,
                                        source.streamEntryAddr,
                                        source.streamUrlV4,
                                        source.salt,
                                        if (source.isQuic) "1" else "0"
                                )
                            } else {
                                // The URI carries the channel, stream index 0 for main or 1 for
                                // sub, and the same encrypt mode used on the full path.
                                val url =
                                        Utils.buildOptionalP2PUri(
                                                source.cid,
                                                if (source.isMainStream) 0 else 1,
                                                encryptMode,
                                                source.isSharedLinkMode,
                                                0,
                                                source.imageSize,
                                                1
                                        )
                                // Reuses the source's handle and port. The observer clears both
                                // once this attempt succeeds or fails.
                                presenter.playStreamByHandle(
                                        source.streamHandler,
                                        source.playport,
                                        url,
                                        source.did,
                                        source.cid,
                                        source.pid,
                                        source.forceMts
                                )
                            }
                        })
                    }
                    is LCOpenLiveSource -> {
                        // 基本参数检查
                        isParamValid({
                            // Token-based sources need a non-empty did, playToken and accessToken;
                            // no auth name or password is checked.
                            !TextUtils.isEmpty(source.did) &&
                                    !TextUtils.isEmpty(source.playToken) &&
                                    !TextUtils.isEmpty(source.accessToken)
                        }, {
                            presenter?.playOPSDStrean(source)
                        })
                    }
                }
            }
        }

    }

    /**
     * Returns a pair: element 0 is what longs[0] holds after getStreamHandle, and element 1 is the
     * returned handle.
     */
    override val streamHandle: LongArray get() {
        if (playState == "PLAYING" && playWindow != null) {
            // Private render data is switched off before the handle is taken.
            presenter.setRenderPrivateData(false)
            val longs = longArrayOf(1L)
            val streamHandle = presenter.getStreamHandle(longs)
            return longArrayOf(longs[0], streamHandle)
        }
        // When not playing, the error is handed to showExcetion and the caller receives [0, 0].
        showExcetion { throw RuntimeException("window is not playing") }
        return longArrayOf(0L, 0L)
    }

    override fun setOpenPTZ(isOpenPTZ: Boolean) {
        // Only an LCLiveGestureCallback takes the PTZ flag; with any other callback type the call
        // only logs.
        LCMediaLogger.log(Log.INFO, TAG, "setOpenPTZ:" + isOpenPTZ + "  winId:" + winId)
        (gestureCallback as? LCLiveGestureCallback)?.isOpenPTZ = isOpenPTZ
    }

    override fun continuePlay() {
        // In LOADING nothing happens, so an attempt already in progress is not restarted; any
        // state other than PLAYING or LOADING replays the stored source.
        if (playState == "PLAYING") {
            presenter?.continuePlayAsync()
        } else if (playState != "LOADING") {
            playDeviceRTStream()
        }
    }

    companion object {
        private const val TAG = "LCLivePlugin"

        /**
         * Loading timeout in milliseconds, 35 seconds.
         */
        private const val PLAY_TIMEOUT = 35000L
    }
}
