package com.lc.media.components.openSDK

import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.source.LCOpenTalkSource

/**
 * 类描述：对讲插件类
 */
interface IOpenTalkPlugin {

    /**
     * 对讲操作观察者
     * [observer] 观察者
     * */
    fun addTalkObserver(observer: LCOpenTalkObserver)

    /**
     * 对讲功能
     * @param talkSource 对讲源
     */
    fun startTalk(talkSource: LCOpenTalkSource)

    /**
     * 开启音频播放
     */
    fun playAudio():Boolean

    /**
     * 关闭音频播放
     */
    fun stopAudio():Boolean

    /**
     * 启动音频采集模块
     */
    fun startSampleAudio():Boolean

    /**
     * 停止音频采集模块
     */
    fun stopSampleAudio():Boolean

    /**
     * 音频编码格式处理
     *
     * [speechEntity] 音频数据封装
     * */
    fun setSpeechChange(speechEntity: SpeechEntity):Boolean

    /**
     * 是否为P2P对讲
     * */
    fun isP2PTalk(): Boolean

    /**
     * 获取当前流模式
     */
    fun getStreamMode(): Int

    /**
     * 获取当前对讲状态
     */
    fun getTalkState(): String

    /**
     * 是否处于对讲状态
     */
    fun isTalking(): Boolean

    /**
     * 停止对讲
     */
    fun stopTalk()

    /**
     * 数据销毁
     * */
    fun onDestory()
}
