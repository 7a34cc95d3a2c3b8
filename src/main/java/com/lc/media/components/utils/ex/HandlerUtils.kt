/*
 * Runs the callback immediately when the calling thread is on the main looper, and otherwise posts
 * it to this Handler to run later on that Handler's own looper.
 */
package com.lc.media.components.utils.ex

import android.os.Handler
import android.os.Looper

/**
 * 已在主线程时直接执行 func，否则通过该 Handler 投递执行
 */
fun Handler.switchMainThread(func : ()->Unit) {
    val mainHandler = this.takeIf { Looper.getMainLooper() == Looper.myLooper() }
    mainHandler ?.apply {
        func()
    } ?: run {
        this.post {
            func()
        }
    }
}

object HandlerUtils {
    /**
     * 通过 handler 切到主线程执行 func
     */
    fun switchMainThread(handler: Handler, func: () -> Unit) = handler.switchMainThread(func)
}
