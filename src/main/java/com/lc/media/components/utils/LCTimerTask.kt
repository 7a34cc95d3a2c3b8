/*
 * Runs a one-shot delayed callback: a java.util.Timer fires on its own thread and posts func to
 * the given Handler, so func runs on that handler's looper. Each start cancels any pending timer
 * first.
 */
package com.lc.media.components.utils

import android.os.Handler
import android.os.Looper
import com.lc.media.components.log.LCMediaLogger
import java.util.Timer
import java.util.TimerTask

/**
 * Time Task
 * @property handler Handler
 * @property timer Timer?
 * @property timerTask TimerTask?
 * @constructor
 */
class LCTimerTask(private val handler: Handler) {
    companion object {
        private const val TAG = "LCTimerTask"
    }

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    fun startTimer(delay:Long,func:() -> Unit) {
        stopTimer()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                // Logs whether the timer thread is the main looper thread.
                LCMediaLogger.log(
                    4,
                    TAG,
                    (Looper.getMainLooper() == Looper.myLooper()).toString()
                )
                handler.post(Runnable {
                    func()
                });
            }
        }
        timer?.schedule(timerTask, delay)
    }

    fun stopTimer() {
        LCMediaLogger.log(4, TAG, "stopTimer")
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
    }

    fun onDestory(){
        stopTimer()
        // Passing null removes every pending callback and message on this handler, including ones
        // posted elsewhere.
        handler.removeCallbacksAndMessages(null)
    }
}
