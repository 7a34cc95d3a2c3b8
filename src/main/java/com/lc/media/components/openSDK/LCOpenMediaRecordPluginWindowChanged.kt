/*
 * Accepts two integer lists and a flag and does nothing.
 */
package com.lc.media.components.openSDK

object LCOpenMediaRecordPluginWindowChanged:  (List<Int>, List<Int>, Boolean) -> Unit {
    override fun invoke(p1: List<Int>, p2: List<Int>, p3: Boolean) {

    }

}
