/*
 * Open observer for live playback that adds nothing to BaseObserver; update only delegates, so
 * subclasses override it.
 */
package com.lc.media.components.live.observer

import com.lc.media.components.base.BaseObserver
import com.lc.media.components.utils.LCObservable

/**
 * 直播观察者
 *
 */
open class LCLiveObserver : BaseObserver() {

    override fun update(o: LCObservable, arg: Any?) {
        super.update(o, arg)
    }
}
