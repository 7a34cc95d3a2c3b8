/*
 * Combines a live-stream player, a two-way talk session and local camera capture behind one
 * interface. Camera preview bytes flow from the camera manager into the video encoder. The encoder
 * is given a check of the talk plugin's talking state and a sink that pushes encoded data into the
 * talk plugin. Player and gesture events from the live plugin are relayed to observer lists filled
 * through this class. Opening the camera and a successful talk both set the encoder's key-frame
 * flag. Encoder sizes and sample configs take the preview height as width and the preview width as
 * height.
 */
package com.lc.media.components.openSDK

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.camera.Camera2Listener
import com.lc.media.components.camera.LCCameraManager
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.encoder.VideoEncoder
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.ex.HandlerUtils
import com.lorreno.lc_common.talk.AudioSampleCfg
import com.lorreno.lc_common.talk.VideoSampleCfg

/**
 * The width and height (240 by 320 unless given) go only to the camera manager. configFilePath
 * maps a play source's did and cid to the snapshot path. configVideoPath maps them to a two-entry
 * array used by startRecord. encodingChanged receives the encoder's soft-encode flag after it is
 * posted through HandlerUtils.switchMainThread with the live plugin's handler.
 */
class LCOpenVideoTalkPlugin(
    context: Context,
    private val softEncodeMode: Boolean,
    private val width: Int = 240,
    private val height: Int = 320,
    private val encodingChanged: (isSoftEncoder: Boolean) -> Unit = {},
    private val configFilePath: (did: String, cid: Int) -> String = { _, _ -> "" },
    private val configVideoPath: (did: String, cid: Int) -> Array<String> = { _, _ ->
        //0：录取视频文件路径，1：截取视频封面路径
        arrayOf("","")
    }
) : ILCOpenVideoTalkPlugin {
    companion object {
        /**
         * Tag for every log line written here through LCMediaLogger.
         */
        private const val TAG = "ILCOpenVideoTalkPlugin------------"
    }
    // Although declared lazy, talkPlugin, livePlugin and cameraManager are all built during
    // construction, because init calls into them. videoEncoder is built only when first touched:
    // by a preview frame, an OPENING camera status, a talk success or openCamera.
    private val talkPlugin by lazy { LCOpenTalkPlugin() }
    private val livePlugin by lazy { LCLivePlugin(context) }
    private val videoEncoder by lazy {
        // The second argument is read by the encoder as the talk state, and the third forwards
        // each encoded chunk's type, bytes and soft-encode flag to the talk plugin. The fourth
        // fires when the encoder changes its encoding mode; it is re-posted to the live plugin's
        // handler before the log line and the user callback run.
        VideoEncoder(softEncodeMode, { talkPlugin.isTalking() }, { type, data, softEncode ->
            talkPlugin.pushMediaData(type, data, softEncode)
        }, { softEncode ->
            HandlerUtils.switchMainThread(livePlugin.getHandler()) {
                LCMediaLogger.log(Log.INFO, TAG, "hardToSoft")
                encodingChanged(softEncode)
            }
        })
    }
    private val cameraManager by lazy {
        LCCameraManager(context, object : Camera2Listener {
            // Each preview frame's bytes are handed straight to the encoder; no copy or size check
            // happens here.
            override fun onPreview(data: ByteArray) {
                videoEncoder.putYUVData(data)
            }
        }, width = width, height = height)
    }
    // This list is created eagerly, unlike the two observer lists below, so it exists before init
    // registers the camera callback that iterates it. Callbacks are never removed.
    private val cameraStatusCallbacks = arrayListOf<(state: String) -> Unit>()

    // Despite its name, this list holds LCOpenLiveObserver instances added by addLiveObserver. It
    // receives every player event relayed from livePlugin.
    private val openLiveSources by lazy { arrayListOf<LCOpenLiveObserver>() }

    // Gesture observers added by addWindowObserver; they receive window events after each is
    // renamed by the relay in init.
    private val playWindowObservers by lazy { arrayListOf<LCOpenGestureObserver>() }

    init {
        // Camera status arrives as a plain string. Only "OPENING" triggers an action here, setting
        // the key-frame flag when the camera starts. Every status, including OPENING, then reaches
        // all registered callbacks in the order they were added.
        cameraManager.setCameraCallback { cameraStatus ->
            LCMediaLogger.log(Log.INFO, TAG, "cameraCallback:" + cameraStatus)
            if (cameraStatus == "OPENING") {
                videoEncoder.isKeyframe = true
            }
            cameraStatusCallbacks.forEach {
                it(cameraStatus)
            }
        }
        // A talk that has just connected sets the key-frame flag again, so it does not depend on
        // the flag set when the camera opened.
        talkPlugin.addTalkObserver(object : LCOpenTalkObserver() {
            override fun onTalkSuccess() {
                super.onTalkSuccess()
                videoEncoder.isKeyframe = true
            }
        })
        // Each override first calls super and then repeats the event to every live observer with
        // the same window id. A few events are reshaped on the way, as noted below.
        livePlugin.addObserver(object : LCLiveObserver() {
            override fun onPlayLoading(winId: Int) {
                super.onPlayLoading(winId)
                openLiveSources.forEach {
                    it.onPlayLoading(winId)
                }
            }

            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                openLiveSources.forEach {
                    it.onPlaySuccess(winId)
                }
            }

            // The info text is not passed on; observers receive only window id, code and type.
            override fun onPlayFailure(winId: Int, code: String, type: Int, info: String?) {
                super.onPlayFailure(winId, code, type, info)
                openLiveSources.forEach {
                    it.onPlayFailure(winId, code, type)
                }
            }

            override fun onPlayStop(winId: Int) {
                super.onPlayStop(winId)
                openLiveSources.forEach {
                    it.onPlayStop(winId)
                }
            }

            override fun onPtzAngleChanged(
                winId: Int,
                typeofRotation: Int,
                horizontalAngle: Double,
                verticalAngle: Double
            ) {
                super.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
                openLiveSources.forEach {
                    it.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
                }
            }

            override fun onReceiveData(winId: Int, len: Int) {
                super.onReceiveData(winId, len)
                openLiveSources.forEach { it.onReceiveData(winId, len) }
            }

            override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
                super.onSoundChanged(winId, isAudioOpen)
                openLiveSources.forEach { it.onSoundChanged(winId, isAudioOpen) }
            }

            override fun onStreamInfo(winId: Int, code: Int, info: String?) {
                super.onStreamInfo(winId, code, info)
                openLiveSources.forEach { it.onStreamInfo(winId, code, info) }
            }

            override fun onNetStatus(winId: Int, context: String?, status: Int) {
                super.onNetStatus(winId, context, status)
                openLiveSources.forEach { it.onNetStatus(winId, context, status) }
            }

            override fun onRecordFail(winId: Int) {
                super.onRecordFail(winId)
                openLiveSources.forEach { it.onRecordFail(winId) }
            }

            override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
                super.onRecordFinish(winId, coverPath, duration)
                openLiveSources.forEach {
                    it.onRecordFinish(winId, coverPath, duration)
                }
            }

            // A successful record start from the live plugin reaches observers as onRecordStart.
            override fun onRecordSuccess(winId: Int) {
                super.onRecordSuccess(winId)
                openLiveSources.forEach { it.onRecordStart(winId) }
            }

            override fun onSnapPicFail(winId: Int) {
                super.onSnapPicFail(winId)
                openLiveSources.forEach { it.onSnapPicFail(winId) }
            }

            override fun onSnapPicSuccess(winId: Int, filePath: String) {
                super.onSnapPicSuccess(winId, filePath)
                openLiveSources.forEach {
                    it.onSnapPicSuccess(winId, filePath)
                }
            }

            override fun onIVSInfo(winId: Int, ivsDirection: Int) {
                super.onIVSInfo(winId, ivsDirection)
                openLiveSources.forEach { it.onIVSInfo(winId, ivsDirection) }
            }

            override fun onAssistFrameInfo(winId: Int, frameInfo: BaseFrame?) {
                super.onAssistFrameInfo(winId, frameInfo)
                openLiveSources.forEach { it.onAssistFrameInfo(winId, frameInfo) }
            }

            override fun onStreamSourceSwitch(winId: Int) {
                super.onStreamSourceSwitch(winId)
                openLiveSources.forEach { it.onStreamSourceSwitch(winId) }
            }

            override fun onProgressStatus(winId: Int, logMessage: String?) {
                super.onProgressStatus(winId, logMessage)
                openLiveSources.forEach { it.onProgressStatus(winId, logMessage) }
            }
        })
        // Gestures are renamed for the open observers. Slide last page becomes a left swipe and
        // slide next page a right swipe. Window selection becomes a single click, and translate
        // begin, move and end become the pan calls.
        livePlugin.addWindowObserver(object : LCPlayWindowObserver() {
            override fun onSlideDownPage(windowId: Int) {
                super.onSlideDownPage(windowId)
                playWindowObservers.forEach {
                    it.onDownSwipe(windowId)
                }
            }

            override fun onSlideLastPage(windowId: Int) {
                super.onSlideLastPage(windowId)
                playWindowObservers.forEach {
                    it.onLeftSwipe(windowId)
                }
            }

            override fun onSlideNextPage(windowId: Int) {
                super.onSlideNextPage(windowId)
                playWindowObservers.forEach {
                    it.onRightSwipe(windowId)
                }
            }

            override fun onSlideUpPage(windowId: Int) {
                super.onSlideUpPage(windowId)
                playWindowObservers.forEach {
                    it.onUpSwipe(windowId)
                }
            }

            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                playWindowObservers.forEach {
                    it.onSingleClick(winId)
                }
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                playWindowObservers.forEach {
                    it.onLongClick(winId)
                }
            }

            override fun onLongUpClick(winId: Int) {
                super.onLongUpClick(winId)
                playWindowObservers.forEach {
                    it.onLongUpClick(winId)
                }
            }

            override fun onDoubleClick(winId: Int) {
                super.onDoubleClick(winId)
                playWindowObservers.forEach {
                    it.onDoubleClick(winId)
                }
            }

            override fun onEZoomChanged(winId: Int, scale: Float) {
                super.onEZoomChanged(winId, scale)
                playWindowObservers.forEach {
                    it.onEZoomChanged(winId, scale)
                }
            }

            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
                super.onPTZZoomEndEvent(winId, zoomFocusType)
                playWindowObservers.forEach {
                    it.onPTZZoomEndEvent(winId,zoomFocusType)
                }
            }

            override fun onTranslate(windowId: Int, dx: Float, dy: Float) {
                super.onTranslate(windowId, dx, dy)
                playWindowObservers.forEach {
                    it.processPan(windowId,dx,dy)
                }
            }

            override fun onTranslateBegin(windowId: Int) {
                super.onTranslateBegin(windowId)
                playWindowObservers.forEach {
                    it.processPanBegin(windowId)
                }
            }

            override fun onTranslateEnd(windowId: Int) {
                super.onTranslateEnd(windowId)
                playWindowObservers.forEach {
                    it.processPanEnd(windowId)
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // The play window is always created with index 0.
        return livePlugin.onCreateView(inflater, container, 0)
    }

    override fun addTalkObserver(observer: LCOpenTalkObserver) {
        talkPlugin.addTalkObserver(observer)
    }

    override fun addLiveObserver(observer: LCOpenLiveObserver) {
        openLiveSources.add(observer)
    }

    override fun addWindowObserver(observer: LCOpenGestureObserver) {
        playWindowObservers.add(observer)
    }

    override fun cameraCallback(cameraCallback: (cameraStatus: String) -> Unit) {
        cameraStatusCallbacks.add(cameraCallback)
    }

    // Sample configs are filled only for a non-null source, but the source is passed to
    // playDeviceRTStream even when null. The video config takes the preview height first and width
    // second, plus whether the camera is open at call time. If the camera opens later, that flag
    // is not refreshed here.
    override fun playRtspReal(openLiveSource: LCOpenLiveSource?) {
        openLiveSource?.let {
            it.audioSampleCfg = AudioSampleCfg()
            it.videoSampleCfg = VideoSampleCfg(
                cameraManager.mPreviewSize.height,
                cameraManager.mPreviewSize.width,
                2,
                2,
                15,
                cameraManager.isOpenCamera
            )
        }
        livePlugin.playDeviceRTStream(openLiveSource)
    }

    override fun stopRtspReal(isKeepLastFrame: Boolean) {
        livePlugin.playStop(isKeepLastFrame)
    }

    override fun setAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        livePlugin.setAdapter(coverViewAdapter)
    }

    // Same video config as playRtspReal, built from the current preview size and camera state just
    // before the talk starts.
    override fun startTalk(talkSource: LCOpenTalkSource) {
        talkSource.videoSampleCfg = VideoSampleCfg(
            cameraManager.mPreviewSize.height,
            cameraManager.mPreviewSize.width,
            2,
            2,
            15,
            cameraManager.isOpenCamera
        )
        talkPlugin.startTalk(talkSource)
    }

    override fun getTalkState() = talkPlugin.getTalkState()

    override fun getPlayState() = livePlugin.playState

    override fun recoverEZoom() {
        livePlugin.recoverEZoom()
    }

    override fun getEZoomScale(): Float {
        return livePlugin.getEZoomScale()
    }

    // Returns false without trying when the live plugin has no play source. Otherwise it returns
    // the live plugin's own snapshot result for the path built from that source's did and cid.
    override fun snapShot(isCallback: Boolean): Boolean {
        livePlugin.playSource?.let {
            return livePlugin.snapPic(configFilePath(it.did, it.cid), isCallback)
        }
        return false
    }

    override fun startRecord() {
        // Without a play source nothing is recorded and no callback is raised.
        livePlugin.playSource?.let {
            val pictures = configVideoPath(it.did, it.cid)
            // The array from configVideoPath must have at least two entries, or indexing throws;
            // the default gives two empty strings. It holds [video, cover]; startRecord takes the
            // cover first.
            livePlugin.startRecord(pictures[1], pictures[0])
        }
    }

    override fun stopRecord() {
        livePlugin.stopRecord()
    }

    override fun isRecording(): Boolean {
        return livePlugin.isRecording()
    }

    override fun stopTalk() {
        talkPlugin.stopTalk()
    }

    override fun renderVideo(bEnable: Boolean) {
        livePlugin.renderVideo(bEnable)
    }

    // The camera is opened first, so the preview size is read after opening. Encoder dimensions
    // are swapped as in the sample configs, for example a 640x480 preview gives codeWidth 480 and
    // codeHeight 640. Those dimensions are set before startEncode, and talk video is enabled only
    // after encoding has started.
    override fun openCamera(surface: Surface?) {
        cameraManager.openCamera(surface)
        videoEncoder.codeWidth = cameraManager.mPreviewSize.height
        videoEncoder.codeHeight = cameraManager.mPreviewSize.width
        videoEncoder.startEncode()
        talkPlugin.enableTalkVideo(true)
    }

    override fun isOpenCamera(): Boolean {
        return cameraManager.isOpenCamera
    }

    // The reverse of openCamera: capture stops, then encoding, then talk video is disabled.
    override fun closeCamera() {
        cameraManager.closeCamera()
        videoEncoder.stopEncode()
        talkPlugin.enableTalkVideo(false)
    }

    override fun startAudioCapture() {
        talkPlugin.startSampleAudio()
    }

    override fun playAudio(): Boolean {
        return talkPlugin.playAudio()
    }

    override fun stopAudio(): Boolean {
        return talkPlugin.stopAudio()
    }

    override fun stopAudioCapture() {
        talkPlugin.stopSampleAudio()
    }

    override fun toggleCamera() {
        cameraManager.cameraFliping()
    }

    // Uses the play source's did and pid, not cid as snapshot and record do. Returns an empty
    // string when nothing is playing.
    override fun getCurrentStreamMode(): String {
        return livePlugin.playSource?.let {
            livePlugin.presenter.getPlayLinkType(it.did, it.pid)
        } ?: ""
    }

    override fun uninitPlayWindow() {
        livePlugin.onDestroy()
        // The teardown runs in order: encoder, live plugin, camera, talk plugin. A Throwable from
        // any step skips the steps after it and is only printed, so this method does not throw
        // from inside this block.
        try {
            videoEncoder.release()
            livePlugin.onDestroy()
            cameraManager.closeCamera()
            talkPlugin.onDestory()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
