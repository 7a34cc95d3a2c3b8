package com.lc.media.components.live

import android.view.Surface
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.source.LCTalkSource

/**
 * Two-way talk with local camera and audio capture. setAudioRecordPath accepts a null path but
 * setVideoRecordPath does not, and openCamera may be called without a Surface. cameraCallback
 * registers a listener that receives a String; it does not return a value.
 */
interface ILCVideoTalkPlugin {
    /**
     * 开始对讲
     * @param talkSource 对讲源
     */
    fun startTalk(talkSource: LCTalkSource)

    /**
     * 添加监听器
     * @param observer 监听器
     */
    fun addObserver(observer: LCTalkObserver)

    /**
     * 是否P2P对讲
     */
    fun isP2PTalk(): Boolean

    /**
     * 摄像头回调
     */
    fun cameraCallback(cameraCallback: (String) -> Unit)

    /**
     * 获取对讲状态
     * @param did 设备id
     * @param cid 通道号
     * @param pid 通道id
     */
    fun getTalkState(did: String?, cid: Int, pid: String = ""): String

    /**
     * 获取码流模式
     */
    fun getStreamMode(): Int

    /**
     * 是否正在对讲
     */
    fun isTalking(): Boolean

    /**
     * 结束对讲
     */
    fun stopTalk()

    /**
     * 设置请求ID
     * @param requestId 请求ID
     */
    fun setRequestId(requestId: String)

    /**
     * 打开摄像头
     * @param surface 预览Surface
     */
    fun openCamera(surface: Surface? = null)

    /**
     * 摄像头是否已打开
     */
    fun isOpenCamera(): Boolean

    /**
     * 关闭摄像头
     */
    fun closeCamera()

    /**
     * 开始音频采集
     */
    fun startAudioCapture()

    /**
     * 设置声音开关
     * @param isOpen 是否打开
     */
    fun setSound(isOpen: Boolean): Boolean

    /**
     * 停止音频采集
     */
    fun stopAudioCapture()

    /**
     * 摄像头翻转
     */
    fun cameraFliping()


    /**
     * 设置视频录制路径
     */
    fun setVideoRecordPath(path: String)


    /**
     * 设置音频录制路径
     */
    fun setAudioRecordPath(path: String?)
}
