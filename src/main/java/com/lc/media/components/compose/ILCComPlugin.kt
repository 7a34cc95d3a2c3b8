package com.lc.media.components.compose

import com.lc.media.components.base.IBasePlayPlugin
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.compose.source.LCOpenRecordSource
import com.lc.media.components.dev.source.BaseDevSource

/**
 * 通用回放流播放插件
 * 功能：播放/控制云回放流、开放式录像回放流、设备录像回放流
 */
interface ILCComPlugin : IBasePlayPlugin<LCComObserver> {

    // ================================ 播放源控制 ================================
    /**
     * 播放云回放流
     * @param cloudSource 可选的云录像源
     */
    fun playCloudRecordStream(cloudSource: LCCloudSource? = null)

    /**
     * 播放开放式录像回放流
     * @param openRecordSource 可选的开放式录像源
     */
    fun playOpenRecordStream(openRecordSource: LCOpenRecordSource? = null)

    /**
     * 播放设备录像回放流
     * @param devSource 可选的设备录像源
     */
    fun playDeviceRecordStream(devSource: BaseDevSource? = null)

    // ================================ 播放状态控制 ================================
    /**
     * 获取当前播放流句柄
     * @return 播放流句柄
     */
    fun getStreamHandle(): LongArray

    /**
     * 设置云录像播放倍速
     * @param cloudSpeed 倍速值
     */
    fun setPlaySpeed(cloudSpeed: Float)

    /**
     * 继续播放
     */
    fun continuePlay()

    /**
     * 获取当前播放倍速
     * @return 当前倍速值
     */
    fun getPlaySpeed(): Float

    /**
     * 定位到指定播放时间（异步执行）
     * @param playTime 目标播放时间
     */
    fun seekAsync(playTime: Long)

    /**
     * 异步暂停播放
     */
    fun pauseAsync()

    /**
     * 异步恢复播放
     */
    fun resumeAsync()
}
