/*
 * Estimates stream throughput. Callers add received byte counts through onReceiveData. A Timer
 * thread samples the running total every period, keeps the last four deltas and posts their
 * average in kilobytes to the callback on the main thread. startCalculateStreamSpeed first stops
 * and clears any earlier run, and onDestory also removes updates already posted.
 */
package com.lc.media.components.ui.adapter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.lc.media.components.log.LCMediaLogger
import java.util.Timer
import java.util.TimerTask

class StaticsTimerTaskHelper(
    private val callback: UpdateStaticsCallback? = null,
    private val period: Long = 1000L,
) {

    companion object {
        private const val STATICS_SECONDS = 4
    }

    interface UpdateStaticsCallback {
        fun updateStaticsSpeed(streamRate: Float)
    }

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private val handler = Handler(Looper.getMainLooper())

    //流量速率  单位:K/秒
    private var mstreamRate = 0F

    //上一次播放的字节数
    private var nLastBytes = 0L

    //当前播放的总字节数
    private var nTotalBytes = 0L

    //每秒的字节数列表
    private val nLastBytesPerSecond = LongArray(STATICS_SECONDS) { 0L }

    // 计算流量速率  每秒获取一次
    fun startCalculateStreamSpeed() {
        // Cancels any earlier timer and zeroes the counters first, so a repeated start does not
        // leave the previous timer scheduled.
        stopCalculateStreamSpeed()
        // The check runs after the reset, so a non-positive period throws with the counters
        // cleared and no timer running.
        if (period <= 0) {
            throw RuntimeException("period must be greater than 0")
        }
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                // 计算平均流量 //4秒的平均值
                System.arraycopy(nLastBytesPerSecond, 1, nLastBytesPerSecond, 0, STATICS_SECONDS - 1)
                nLastBytesPerSecond[STATICS_SECONDS - 1] = nTotalBytes - nLastBytes
                LCMediaLogger.log(
                    Log.INFO,
                    "pingping",
                    "${this@StaticsTimerTaskHelper.hashCode()}  startCalculateStreamSpeed nTotalBytes:$nTotalBytes  nLastBytes:$nLastBytes"
                )
                var nLastTotal = 0
                // The window is summed only when the newest interval received bytes, so an
                // interval with no data reports 0 even if older slots still hold data.
                if (nLastBytesPerSecond[STATICS_SECONDS - 1] > 0) {
                    for (i in 0 until STATICS_SECONDS) {
                        nLastTotal += nLastBytesPerSecond[i].toInt()
                    }
                }
                nLastBytes = nTotalBytes
                // For example, deltas 1024, 2048, 0 and 4096 sum to 7168 bytes, which is 7 K, and
                // dividing by 4 gives 1.75.
                mstreamRate = (nLastTotal / 1024F) / STATICS_SECONDS
                LCMediaLogger.log(
                    Log.INFO,
                    "pingping",
                    "${this@StaticsTimerTaskHelper.hashCode()}  startCalculateStreamSpeed speed:$mstreamRate  nLastTotal:${nLastTotal}"
                )
                if (mstreamRate <= 0) {
                    mstreamRate = 0F
                }
                // The callback is posted to the main looper because this code runs on the Timer's
                // own thread.
                handler.post {
                    callback?.updateStaticsSpeed(mstreamRate)
                }
            }
        }
        // The first sample runs immediately, then every period milliseconds.
        timer?.schedule(timerTask, 0L, period)
    }

    // 取消计算流量
    fun stopCalculateStreamSpeed() {
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
        // Both byte counters are reset, so the first delta after a restart starts from zero.
        nLastBytes = 0L
        nTotalBytes = 0L
        nLastBytesPerSecond[0] = 0L
        nLastBytesPerSecond[1] = 0L
        nLastBytesPerSecond[2] = 0L
        nLastBytesPerSecond[3] = 0L
        mstreamRate = 0F
    }

    fun onReceiveData(len: Int) {
        // The total accumulates between samples; each sample takes its delta against nLastBytes.
        nTotalBytes += len.toLong()
        LCMediaLogger.log(
            Log.INFO,
            "pingping",
            "${hashCode()}  onReceiveData:$len  nTotalBytes:$nTotalBytes"
        )
    }

    fun onDestory() {
        stopCalculateStreamSpeed()
        // Removes speed updates that were posted but not yet delivered.
        handler.removeCallbacksAndMessages(null)
    }
}
