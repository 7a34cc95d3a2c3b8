/*
 * Declares the controls for device record playback. A stream is started from a BaseDevSource,
 * which may be null; it can then be sought, paused, resumed, re-speeded or continued after a
 * failure. Events go to an LCDevObserver.
 */
package com.lc.media.components.dev

import com.lc.media.components.base.IBasePlayPlugin
import com.lc.media.components.dev.observer.LCDevObserver
import com.lc.media.components.dev.source.BaseDevSource

interface ILCDevPlugin : IBasePlayPlugin<LCDevObserver> {
    /**
     * 播放设备录像
     */
    fun playDeviceRecordStream(devSource: BaseDevSource? = null)

    fun getPlaySpeed(): Float
    fun setPlaySpeed(devSpeed: Float)
    /**
     * 播放进度
     */
    fun seekAsync(playTime: Long)

    /**
     * 暂停
     */
    fun pauseAsync()

    /**
     * 恢复
     */
    fun resumeAsync()

    /**
     * 继续播放失败的录像
     */
    fun continuePlay()
}
