package com.lc.media.components.cloud

import com.lc.media.components.base.IBasePlayPlugin
import com.lc.media.components.cloud.observer.LCCloudObserver

/**
 * 云录像回放 插件接口
 */
interface ILCCloudPlugin : IBasePlayPlugin<LCCloudObserver> {

    /**
     * 开始播放云录像回放流
     * @param cloudSource LCCloudSource? = null（可选参数）
     */
    fun playCloudRecordStream(cloudSource: LCCloudSource? = null)

    /**
     * 开始回放seek（快进、快退）
     * @param playTime Long 起始回放时间
     */
    fun seekAsync(playTime: Long)

    /**
     * 暂停回放流
     */
    fun pauseAsync()

    /**
     * 恢复回放流
     */
    fun resumeAsync()

    /**
     * 回放倍速
     */
    var playSpeed: Float

    /**
     * 获取当前播放句柄
     * @return LongArray 句柄列表
     */
    val streamHandle: LongArray

}
