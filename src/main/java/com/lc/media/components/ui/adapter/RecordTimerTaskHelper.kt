/*
 * A self-rescheduling main-thread Runnable reports elapsed time from SystemClock.elapsedRealtime,
 * formatted by LCCoverViewAdapter.format.
 */
package com.lc.media.components.ui.adapter

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * 录像计时: reports the time recorded so far ("mm:ss") once a second on the main thread.
 */
class RecordTimerTaskHelper(private var callback: OnRecordTimeChangeListener? = null) {

    interface OnRecordTimeChangeListener {
        fun updateRecordTime(time: String)
    }

    private var startTime = 0L

    private val handler = Handler(Looper.getMainLooper())

    /**
     * The first tick runs at once with near-zero elapsed time, then it reposts itself every
     * second.
     */
    private val tick = object : Runnable {
        override fun run() {
            callback?.updateRecordTime(LCCoverViewAdapter.format(SystemClock.elapsedRealtime() - startTime))
            handler.postDelayed(this, 1000)
        }
    }

    fun startRecord() {
        // A restart drops earlier ticks, so only one chain runs.
        stopRecord()
        startTime = SystemClock.elapsedRealtime()
        handler.post(tick)
    }

    fun stopRecord() {
        // Removes every pending post of this handler.
        handler.removeCallbacksAndMessages(null)
    }

    fun onDestory() {
        stopRecord()
        this.callback = null
    }
}
