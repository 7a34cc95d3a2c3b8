/*
 * Receives events from an LCObservable and routes the local-playback ones to hooks that subclasses
 * can override. update lets the base observer handle each event first, then checks its type. The
 * default hooks only write a debug log.
 */
package com.lc.media.components.local_play.observer

import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.event.FileTimeEvent
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable

/**
 * 本地播放的监听接口
 */
open class LCLocalObserver : BaseObserver() {
    override fun update(o: LCObservable, arg: Any?) {
        super.update(o, arg)
        // A null argument, or any event type not checked here, is ignored after the base class has
        // seen it.
        if(arg!=null){
            if(arg is PlayFinishedEvent){
                onLocalPlayFinished(arg.winId)
            }else if (arg is FileTimeEvent){
                onLocalFileTime(arg.winId,arg.begineTime,arg.endTime)
            }else if (arg is PlayerTimeEvent){
                onLocalPlayerTime(arg.winId,arg.time)
            }else if (arg is PlayPauseEvent){
                onLocalPlayPuase(arg.winId)
            }
        }
    }

    /**
     * These defaults log at level 4 under the BaseObserver tag, so they print only when
     * LCMediaLogger.logLevel is 4 or higher.
     */
    open fun onLocalPlayFinished(winId:Int) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onLocalPlayFinished winId:$winId")
    }

    open fun onLocalFileTime(winId:Int,begineTime: Long, endTime: Long) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onLocalFileTime winId:$winId  begineTime:$begineTime  endTime:$endTime")
    }

    open fun onLocalPlayerTime(winId:Int,playTime: Long) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onLocalPlayerTime winId:$winId  playTime:$playTime")
    }

    open fun onLocalPlayPuase(winId:Int) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onLocalPlayPuase winId:$winId")
    }

}
