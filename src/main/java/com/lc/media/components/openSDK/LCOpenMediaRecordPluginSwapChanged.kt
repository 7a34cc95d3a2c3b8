/*
 * Accepts two integer lists and does nothing with them.
 */
package com.lc.media.components.openSDK

object LCOpenMediaRecordPluginSwapChanged :  (List<Int>, List<Int>) -> Unit {
    override fun invoke(p1: List<Int>, p2: List<Int>) {

    }

}
