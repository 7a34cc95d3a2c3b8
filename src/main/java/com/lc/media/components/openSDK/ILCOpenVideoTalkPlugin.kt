package com.lc.media.components.openSDK

import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup

import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * 类描述：视频对讲插件
 */
interface ILCOpenVideoTalkPlugin {

    /**
     * 对讲操作观察者
     * [observer] 观察者
     * */
    fun addTalkObserver(observer: LCOpenTalkObserver)

    /**
     * 播放操作观察者
     * [observer] 观察者
     * */
    fun addLiveObserver(observer: LCOpenLiveObserver)

    /**
     * 窗口手势观察者
     * [observer] 观察者
     * */
    fun addWindowObserver(observer: LCOpenGestureObserver)

    /**
     * 创建播放视图
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View?

    /**
     * 设置视图层
     *
     * @param coverViewAdapter 视图层适配器
     */
    fun setAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>)

    /**
     * 报警抓拍
     */
    fun cameraCallback(cameraCallback: (String) -> Unit)

    /**
     * 播放实时视频流
     * */
    fun playRtspReal(openLiveSource: LCOpenLiveSource? = null)

    /**
     * 停止播放RTSP视频
     */
    fun stopRtspReal(isKeepLastFrame: Boolean = false)

    /**
     * 开启双向对讲
     */
    fun startTalk(talkSource: LCOpenTalkSource)

    /**
     * 获取对讲状态
     */
    fun getTalkState(): String

    /**
     * 获取取流状态
     */
    fun getPlayState(): String

    /**
     * 停止对讲
     */
    fun stopTalk()

    /**
     * 打开摄像头
     * @param surface 要显示视频的SurfaceView/TextureView，当surface为空时则为纯语音模式，即只开启语音通道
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
     * 启动音频对讲的语音采集
     */
    fun startAudioCapture()

    /**
     * 停止音频对讲的语音采集
     */
    fun stopAudioCapture()

    /** 摄像头前后切换
     * 可以在预览前切换，也可以在预览过程中切换*/
    fun toggleCamera()

    /**
     * 抓拍快照
     * @param isCallback 是否需要回调
     */
    fun snapShot(isCallback: Boolean = true): Boolean

    /** 开始录制，结束的时候调用[stopRecord]
     */
    fun startRecord()

    /**
     * 恢复电子缩放
     */
    fun recoverEZoom()

    /**
     * 获取电子缩放倍数
     */
    fun getEZoomScale(): Float

    /**
     * 停止录像
     */
    fun stopRecord()

    /**
     * 是否录制
     */
    fun isRecording(): Boolean

    /**
     * 设置是否渲染视频
     * @param bEnable 是否开启
     */
    fun renderVideo(bEnable: Boolean)

    /**
     * 开启音频
     */
    fun playAudio(): Boolean

    /**
     * 关闭音频
     */
    fun stopAudio(): Boolean

    /**
     * 获取当前流模式
     */
    fun getCurrentStreamMode(): String

    /**
     * 播放窗口销毁;尽量减少对象资源的占用
     */
    fun uninitPlayWindow()
}
