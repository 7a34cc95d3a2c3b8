/*
 * Receives events from an LCObservable and routes device playback events to callbacks that can be
 * overridden and by default only log. update first lets BaseObserver handle the event. It then
 * matches the argument's type to a speed change, finish, player time or pause callback, passing
 * along the event's winId and values.
 */
package com.lc.media.components.dev.observer

import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable

open class LCDevObserver:BaseObserver() {
    override fun update(o: LCObservable, arg: Any?) {
        super.update(o, arg)
        // A null arg is skipped, and any event type not listed here gets no device callback from
        // this class.
        arg?.let { a ->
            when (a){
                is PlaySpeedChangEvent -> {
                    onPlaySpeedChanged(a.winId,a.oSpeed,a.nSpeed)
                }
                is PlayFinishedEvent -> {
                    onDevPlayFinished(a.winId)
                }
                is PlayerTimeEvent -> {
                    onDevPlayerTime(a.winId,a.time)
                }
                is PlayPauseEvent -> {
                    onDevPlayPause(a.winId)
                }
            }
        }
    }
    /**
     * Receives the values that DevPlayListener.onPlaySpeedChanged puts into PlaySpeedChangEvent;
     * the default only logs them.
     */
    open fun onPlaySpeedChanged(
        winId: Int, oSpeed: Float,nSpeed: Float
    ) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onPlaySpeedChanged winId:$winId oSpeed:$oSpeed nSpeed:$nSpeed")
    }
    open fun onDevPlayFinished(winId: Int) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver","onDevPlayFinished winId:$winId")
    }
    /**
     * playTime is the Long time carried by PlayerTimeEvent.
     */
    open fun onDevPlayerTime(winId: Int,playTime: Long) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver","onDevPlayerTime winId:$winId playTime:$playTime")
    }
    open fun onDevPlayPause(winId: Int) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver","onDevPlayPause winId:$winId")
    }
    /**
     * Keeps the base class handling and adds a log line with winId, code and info.
     */
    override fun onPlayFailure(winId: Int, code: Int, info: String?) {
        super.onPlayFailure(winId, code, info)
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver","onPlayFailure winId:$winId  code:$code  info:$info")
    }
}
