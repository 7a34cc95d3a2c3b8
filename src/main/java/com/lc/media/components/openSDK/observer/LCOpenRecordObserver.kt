package com.lc.media.components.openSDK.observer

import com.lc.media.components.log.LCMediaLogger

/**
 * 回放观察者: the live callbacks plus the record-only ones. Like LCOpenLiveObserver, every default
 * only logs at level 4 under the tag "com.lc.media.components.base.BaseObserver".
 */
open class LCOpenRecordObserver : LCOpenLiveObserver() {

    /**
     * 播放倍速改变
     */
    open fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver",
            "onPlaySpeedChanged winId:$winId oSpeed:$oSpeed nSpeed:$nSpeed"
        )
    }

    /**
     * 播放结束
     */
    open fun onPlayFinished(winId: Int) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onPlayFinished winId:$winId")
    }

    /**
     * 播放暂停
     */
    open fun onPlayPause(winId: Int) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onPlayPause winId:$winId")
    }

    /**
     * 播放时间
     */
    open fun onPlayerTime(winId: Int, playTime: Long) {
        LCMediaLogger.log(
            4, "com.lc.media.components.base.BaseObserver",
            "onPlayerTime winId:$winId playTime:$playTime"
        )
    }
}
