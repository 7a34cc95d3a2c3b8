/*
 * Extends the talk listener with a callback that receives analysis data as a string.
 */
package com.lorreno.lcsdk

import com.lorreno.lc_common.talk.TalkerListener

interface LCSDK_TalkerListener : TalkerListener {
    fun onDataAnalysis(data: String?)
}
