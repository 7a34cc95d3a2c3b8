/*
 * Routes observed playback events to overridable per-event hooks whose default bodies only log at
 * level 4. update lets the base observer handle the event first, then matches the speed-change,
 * finished, time and pause events and unpacks their window id and fields into the matching hook.
 * Any other argument type produces no hook call here. Subclasses override the hooks to react.
 */
package com.lc.media.components.compose.observer

import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable

open class LCComObserver : BaseObserver() {

    override fun update(o: LCObservable, arg: Any?) {
        super.update(o, arg)

        // A null argument stops after the base handling, so no hook sees it.
        if (arg == null) return
        when (arg) {
            is PlaySpeedChangEvent -> {
                onPlaySpeedChanged(arg.winId, arg.oSpeed, arg.nSpeed)
            }

            is PlayFinishedEvent -> {
                onComPlayFinished(arg.winId)
            }

            is PlayerTimeEvent -> {
                onComPlayerTime(arg.winId, arg.time)
            }

            is PlayPauseEvent -> {
                onComPlayPause(arg.winId)
            }
        }
    }

    /**
     * The default hooks log with the base observer's class name as their tag, not this class.
     */
    open fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
        LCMediaLogger.log(
            4,
            "com.lc.media.components.base.BaseObserver",
            "onPlaySpeedChanged winId:${winId} oSpeed:${oSpeed} nSpeed:${nSpeed}"
        )
    }

    open fun onComPlayFinished(winId: Int) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onComPlayFinished winId:${winId}")
    }

    open fun onComPlayerTime(winId: Int, playTime: Long) {
        LCMediaLogger.log(
            4,
            "com.lc.media.components.base.BaseObserver",
            "onComPlayerTime winId:${winId} playTime:${playTime}"
        )
    }

    open fun onComPlayPause(winId: Int) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onComPlayPause winId:${winId}")
    }
}
