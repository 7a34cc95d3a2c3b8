/*
 * Routes events from an observed player to overridable per-event callbacks. update lets the base
 * observer handle the argument first. It then matches the speed-change, finished, time and pause
 * event classes and calls the matching method with the event's window id and fields. Each default
 * callback only writes a level-4 log line, so subclasses override just the ones they need. Other
 * argument types are ignored here.
 */
package com.lc.media.components.cloud.observer

import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable

open class LCCloudObserver : BaseObserver() {
  
  override fun update(o: LCObservable, arg: Any?) {
    super.update(o, arg)
    // A null argument carries no event, so only the base handling runs for it.
    if (arg == null)return
    
    when{
      arg is PlaySpeedChangEvent ->{
        onPlaySpeedChanged(arg.winId,arg.oSpeed,arg.nSpeed)
      }
      
      arg is PlayFinishedEvent ->{
        onCloudPlayFinished(arg.winId)
      }
      
      arg is PlayerTimeEvent ->{
        onCloudPlayerTime(arg.winId,arg.time)
      }
      
      arg is PlayPauseEvent->{
        onCloudPlayPause(arg.winId)
      }
    }
  }
  
  open fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
    LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onPlaySpeedChanged winId:$winId  oSpeed:$oSpeed nSpeed:$nSpeed")
  }
  
  open fun onCloudPlayFinished(winId: Int) {
    LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onCloudPlayFinished winId:$winId")
  }
  
  open fun onCloudPlayerTime(winId: Int, playTime: Long) {
    LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onCloudPlayerTime winId:$winId  playTime:$playTime")
  }
  
  open fun onCloudPlayPause(winId: Int) {
    LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onCloudPlayPause winId:$winId")
  }
}
