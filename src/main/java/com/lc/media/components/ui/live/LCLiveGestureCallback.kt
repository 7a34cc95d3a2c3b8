/*
 * Live-view gesture callback that passes pinch zoom to LCGestureCallback only while the isOpenPTZ
 * flag allows it.
 */
package com.lc.media.components.ui.live

import com.lc.media.components.base.event.ui_event.PTZZoomEndEvent
import com.lc.media.components.live.listener.LivePlayListener
import com.lc.media.components.live.presenter.LCLivePresenter
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.LCGestureCallback

/**
 * 回调说明：
 * 1，手势后事件
 */
internal class LCLiveGestureCallback(winId: Int, presenter:LCLivePresenter,listener: LivePlayListener): LCGestureCallback(winId,presenter,listener){

    /**
     * When false, in-progress zoom steps are dropped, and a zoom end on a playing stream becomes a
     * PTZZoomEndEvent.
     */
    var isOpenPTZ:Boolean = true

    /**
     * 放大倍数变化
     *
     * @param dScale Float
     */
    override fun doDoingZoom(dScale: Float) {
        LCMediaLogger.log(4, "LCLiveGestureCallback doDoingZoom","winId:$winId isOpenPTZ:$isOpenPTZ")

        if (isOpenPTZ) {
            super.doDoingZoom(dScale)
        }
    }

    override fun doZoomEnd(zoomFocusType: Int) {
        LCMediaLogger.log(4, "LCLiveGestureCallback doZoomEnd","winId:$winId isOpenPTZ:$isOpenPTZ")

        // The base zoom-end handling runs when PTZ is on or the status is anything other than
        // PLAYING; only a playing stream with PTZ off takes the else branch.
        if (isOpenPTZ || listener.playStatus != "PLAYING") {
            super.doZoomEnd(zoomFocusType)
        } else {
            setChanged()
            // Focus type 0 maps to small and any other value to large.
            notifyObservers(PTZZoomEndEvent(winId, if (zoomFocusType == 0) "small" else "large"))
        }
    }
}
