/*
 * Turns playback results from the play library into observer notifications. Failure results are
 * mapped through ErrorCodeMap and reported as failures, except the one mapped code that resets the
 * speed instead. Speed changes are posted through the inherited handler to the main thread. They
 * reach observers as a PlaySpeedChangEvent tagged with winId.
 */
package com.lc.media.components.cloud.listener

import android.os.Handler
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.ex.HandlerUtils

class CloudPlayListener constructor(handler: Handler) :
  BasePlayListener(handler) {

  override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
    // The base handling sees every result; only type 1 with one of the listed codes, or any type
    // 99 result, goes on to the failure branch.
    super.onPlayerResult(index, code, type, info)
    // Report failures; a speed-change failure (4010) resets the speed to 1x instead
    if (type == 1
      && (code == "11"
          || code == "14"
          || code == "0"
          || code == "4"
          || code == "7"
          || code == "15"
          || code == "13")
      || type == 99
    ) {
      if (ErrorCodeMap.libraryToMediaError(type, code) == 4010) {
        onPlaySpeedChanged(1.0f, 1.0f)
        return
      }
      onPlayFailure(ErrorCodeMap.libraryToMediaError(type, code), info)
    }
  }

  fun onPlaySpeedChanged(oSpeed: Float, nSpeed: Float) {
    HandlerUtils.switchMainThread(handler) {
      setChanged()
      notifyObservers(PlaySpeedChangEvent(winId, oSpeed, nSpeed))
    }
  }

}
