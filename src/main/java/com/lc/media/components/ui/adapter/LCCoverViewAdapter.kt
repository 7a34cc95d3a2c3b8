/*
 * Base adapter for cover views that stores its holders in a SparseArray keyed by int and formats
 * millisecond durations as mm:ss. Each holder can own three optional task helpers. onDestory calls
 * onDestory on every helper it reaches and then empties the array.
 */
package com.lc.media.components.ui.adapter

import android.util.SparseArray
import android.view.View

abstract class LCCoverViewAdapter<T : LCCoverViewAdapter.LCCoverHolder> : CoverViewAdapter {

    companion object {
        //01:27"
        fun format(time: Long): String {
            // Milliseconds per minute. For example, 87000 ms gives minute 1 and second (87000 -
            // 60000) / 1000 = 27, which formats as 01:27.
            val mi = 1000 * 60
            val minute = time / mi
            val second = (time - mi * minute) / 1000
            var strMinute = ""
            // Only values below 10 get a leading zero, so 100 minutes or more print with three
            // digits.
            strMinute += if (minute < 10) {
                "0$minute"
            } else {
                minute
            }
            var strSecond = ""
            strSecond += if (second < 10) {
                "0$second"
            } else {
                second
            }
            return "$strMinute:$strSecond"
        }
    }

    val coverHolders = SparseArray<T>()

    open class LCCoverHolder(val itemView: View) {
        var recordTimerTask: RecordTimerTaskHelper? = null

        var loadingTask: LCLoadingTimerTaskHelper? = null

        var staticsTask: StaticsTimerTaskHelper? = null

    }

    open fun onDestory() {
        for (i in 0 until coverHolders.size()) {
            coverHolders[i].recordTimerTask?.onDestory()
            coverHolders[i].loadingTask?.onDestory()
            coverHolders[i].staticsTask?.onDestory()
        }
        coverHolders.clear()
    }
}
