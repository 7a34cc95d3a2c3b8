/*
 * Simulates loading progress on the main looper. An optional countdown sends one message per
 * second. After that, progress rises by a random step of 0 to 9 after a delay under one second,
 * each message scheduling the next, until it reaches 99. The listener receives every countdown and
 * progress value. stopLoading resets progress and drops pending messages, and onDestory also
 * detaches the listener.
 */
package com.lc.media.components.ui.adapter

import android.os.Handler
import android.os.Looper
import android.os.Message

class LCLoadingTimerTaskHelper(private var callback: OnLoadingProgressChangeListener? = null) {

    companion object {
        private const val WHAT_LOADING = 0x21
        private const val WHAT_SLEEP = 0x22
    }

    private var progress = 0
    private var sleepCount = 0

    interface OnLoadingProgressChangeListener {
        fun updateSleepCountDown(sleepCount: Int)
        fun updateLoadingCountDown(progress: Int)
    }

    private val handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        when (msg.what) {
            WHAT_SLEEP -> {
                callback?.updateSleepCountDown(msg.arg1)
                // Re-enters with the already decremented count, so starting with 3 reports 3, 2
                // and 1 one second apart and then switches to progress.
                startLoading(sleepCount)
            }

            WHAT_LOADING -> {
                callback?.updateLoadingCountDown(msg.arg1)
                // The chain stops rescheduling once the capped value 99 is reported.
                if (msg.arg1 < 99) {
                    startLoading()
                }

            }
        }
        return@Callback true
    })

    fun startLoading(sleepCount: Int = 0) {
        this.sleepCount = sleepCount
        if (this.sleepCount > 0) {
            //sleep
            val msg = handler.obtainMessage().apply {
                what = WHAT_SLEEP
                arg1 = this@LCLoadingTimerTaskHelper.sleepCount
            }
            handler.sendMessageDelayed(msg, 1000)
            this.sleepCount--
        } else {
            //wait network
            val temp = (Math.random() * 10)
            // Progress is not reset here, so it continues from its current value; for example, 95
            // plus a step of 7 is capped to 99.
            progress = temp.let {
                if (progress + it.toInt() >= 99) {
                    99
                } else {
                    progress + it.toInt()
                }
            }
            val msg = handler.obtainMessage().apply {
                what = WHAT_LOADING
                arg1 = progress
            }
            handler.sendMessageDelayed(msg, (temp * 100).toLong())
        }

    }

    fun stopLoading() {
        this.progress = 0
        // The null token removes every pending sleep and loading message, which ends both chains.
        this.handler.removeCallbacksAndMessages(null)
    }

    fun onDestory() {
        stopLoading()
        this.callback = null
    }
}
