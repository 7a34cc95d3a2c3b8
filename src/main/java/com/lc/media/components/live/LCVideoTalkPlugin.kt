/*
 * Drives a camera preview through a video encoder and passes the encoded frames, along with audio
 * and talk control, to one LCTalkPlugin that does the actual pushing. Preview frames arrive in
 * onPreview and go to VideoEncoder. The encoder checks talkPlugin.isTalking before it hands data
 * to pushMediaData. openCamera must run before frames flow, since it sizes and starts the encoder,
 * and closeCamera stops the encoder. Camera status strings go out to every callback added through
 * cameraCallback, and sample configs for preview and talk sources are built from the camera's
 * preview size.
 */
package com.lc.media.components.live

import android.content.Context
import android.util.Log
import android.view.Surface
import com.lc.media.components.camera.Camera2Listener
import com.lc.media.components.camera.LCCameraManager
import com.lc.media.components.live.encoder.VideoEncoder
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.source.BaseTalkSource
import com.lc.media.components.talk.LCTalkPlugin
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.source.LCTalkSource
import com.lorreno.lc_common.talk.AudioSampleCfg
import com.lorreno.lc_common.talk.VideoSampleCfg
import com.lc.media.components.utils.ex.HandlerUtils

/**
 *
 *       对讲组件，录像推流、广播、录音数据推流
 *
 *      录像推流、广播、录音的数据最终都是通过LCTalkPlugin来推流对讲数据，这里主要对视频数据进行编码
 */
class LCVideoTalkPlugin(
    context: Context,
    val softEncodeMode: Boolean,
    val width: Int = 240,
    val height: Int = 320,

    /**
     * 硬编模式抛出异常变为软编模式时，编码组件通过回调切换为软编
     */
    val encodingChanged: (Boolean) -> Unit = {}
) :
    LCLivePlugin(context), ILCVideoTalkPlugin, Camera2Listener {
    companion object {
        private const val TAG = "LCVideoTalkPlugin"
    }

    /**
     * 对讲组件管理推流的不同状态的回调
     */
    internal val talkPlugin by lazy {
        LCTalkPlugin()
    }

    /**
     * 视频编码器
     */
    private val videoEncoder: VideoEncoder by lazy {
        // The encoder gets four arguments: the soft-encode flag, a gate that lets data through
        // only while talkPlugin reports talking, a sink that forwards type, data and the
        // soft-coding flag, and a handler for a switch from hard to soft encoding.
        VideoEncoder(
            softEncodeMode, {
                //标识是否可以向talkPlugin传输数据
                talkPlugin.isTalking
            }, { type, data, useSoftCode ->
                talkPlugin.pushMediaData(type, data, useSoftCode)
            }, {
                // The switch is posted through handler onto the main thread, so encodingChanged is
                // always invoked there.
                HandlerUtils.switchMainThread(handler) {
                    LCMediaLogger.log(Log.INFO, TAG, "hardToSoft")
                    encodingChanged(it)
                }
            })
    }

    /**
     * 相机管理类
     */
    private val cameraManager by lazy {
        LCCameraManager(context, this, width, height)
    }

    /**
     * 相机状态回调集合
     */
    private val cameraStatusCallbacks = arrayListOf<(String) -> Unit>()

    // This block uses cameraManager, so the lazy camera manager is built during construction, not
    // on first use.
    init {
        // 相机打开时请求关键帧，并把相机状态分发给外部回调
        cameraManager.setCameraCallback { cameraStatus ->
            LCMediaLogger.log(Log.INFO, TAG, "cameraCallback:$cameraStatus")
            if (cameraStatus == "OPENING") {
                // The OPENING status sets the encoder's keyframe flag before any registered
                // callback sees that status.
                videoEncoder.isKeyframe = true
            }
            cameraStatusCallbacks.forEach {
                it(cameraStatus)
            }
        }
    }

    /**
     * talkPlugin传输音视频数据过程中的信息
     */
    override fun addObserver(observer: LCTalkObserver) {
        talkPlugin.addObserver(observer)
    }

    override fun cameraCallback(cameraCallback: (String) -> Unit) {
        // Callbacks are only appended and never removed or checked for duplicates, so a callback
        // registered twice gets each status twice.
        this.cameraStatusCallbacks.add(cameraCallback)
    }

    /**
     * 预览设备RTStream实时视频或实时音视频流
     */
    override fun playDeviceRTStream(realSource: LCRealSource?) {
        (realSource as? LCLiveSource)?.let {
            it.audioSampleCfg = AudioSampleCfg()
            // Preview height is passed first and width second, matching the swapped encoder size
            // set in openCamera; for example, a 640x480 preview gives 480 then 640.
            it.videoSampleCfg = VideoSampleCfg(
                cameraManager.mPreviewSize.height,
                cameraManager.mPreviewSize.width,
                2,
                2,
                15,
                cameraManager.isOpenCamera
            )
        }
        // A null source, or one that is not an LCLiveSource, reaches the base class without a
        // sample config.
        super.playDeviceRTStream(realSource)
    }

    /**
     * 开始talkPlugin的推流
     */
    override fun startTalk(talkSource: LCTalkSource) {
        // isOpenCamera is read at call time, so starting talk before openCamera records the camera
        // as closed.
        talkSource.videoSampleCfg = VideoSampleCfg(
            cameraManager.mPreviewSize.height,
            cameraManager.mPreviewSize.width,
            2,
            2,
            15,
            cameraManager.isOpenCamera
        )

        // This cast throws ClassCastException if talkSource is not a BaseTalkSource.
        talkPlugin.startTalk(talkSource as BaseTalkSource)
    }

    override fun isP2PTalk(): Boolean {
        return talkPlugin.isP2PTalk
    }

    override fun getStreamMode(): Int {
        return talkPlugin.streamMode
    }

    override fun getTalkState(did: String?, cid: Int, pid: String): String {
        return talkPlugin.getTalkState(did, cid, pid)
    }

    override fun isTalking(): Boolean {
        return talkPlugin.isTalking
    }

    /**
     * 停止talkPlugin的推流
     */
    override fun stopTalk() {
        talkPlugin.stopTalk()
    }

    /**
     * 打开相机，开始预览
     * 在外部显示视频数据，也有可能同时需要编码视频数据推流
     */
    override fun openCamera(surface: Surface?) {
        cameraManager.openCamera(surface)
        //设置编码预览
        videoEncoder.codeWidth = cameraManager.mPreviewSize.height
        videoEncoder.codeHeight = cameraManager.mPreviewSize.width
        videoEncoder.startEncode()
        //使能talkPlugin的区分音视频数据
        talkPlugin.enableTalkVideo(true)
    }

    override fun isOpenCamera(): Boolean {
        return cameraManager.isOpenCamera
    }

    /**
     * 关闭相机，这个不代表关闭设备的推流录像
     */
    override fun closeCamera() {
        cameraManager.closeCamera()
        // 停止编码视频数据
        videoEncoder.stopEncode()
        //去使能talkPlugin的区分音视频数据
        talkPlugin.enableTalkVideo(false)
    }

    /**
     * 是否向talkPlugin传递音频流数据
     */
    override fun startAudioCapture() {
        talkPlugin.setSampleAudio(true)
    }

    override fun setSound(isOpen: Boolean): Boolean {
        return talkPlugin.setSound(isOpen)
    }

    override fun stopAudioCapture() {
        talkPlugin.setSampleAudio(false)
    }

    override fun cameraFliping() {
        cameraManager.cameraFliping()
    }

    override fun setVideoRecordPath(path: String) {
        videoEncoder.setVideoRecordPath(path)
    }

    override fun setAudioRecordPath(path: String?) {

    }

    /**
     * 捕获预览的画面数据
     */
    override fun onPreview(data: ByteArray) {
        // Every preview frame goes to the encoder, and the isTalking gate decides whether it is
        // pushed.
        videoEncoder.putYUVData(data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resources are released in order: encoder, then camera, then talkPlugin. Any Throwable is
        // printed rather than rethrown, but a failure at one step skips the steps after it.
        try {
            //释放编码器
            videoEncoder.release()
            //关闭相机
            cameraManager.closeCamera()
            //释放talkPlugin
            talkPlugin.onDestory()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
