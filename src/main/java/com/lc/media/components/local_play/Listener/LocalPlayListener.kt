/*
 * Handles player results for local playback and turns a failure result into a PlayFailEvent, sent
 * on the thread of the given handler after the base class has processed the result.
 */
package com.lc.media.components.local_play.Listener

import android.os.Handler

import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.event.PlayFailEvent
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.ex.HandlerUtils

class LocalPlayListener(handler: Handler):BasePlayListener(handler){

    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        HandlerUtils.switchMainThread(handler) {
            // Only type 2 with code "-1" counts as a failure: the timer stops and the status
            // becomes STOPPED before observers are told.
            if(type == 2 && code == "-1"){
                timerTask.stopTimer()
                playStatus = "STOPPED"
                setChanged()
                notifyObservers(PlayFailEvent(winId, ErrorCodeMap.libraryToMediaError(type,code),info))
            }
        }
    }


}
