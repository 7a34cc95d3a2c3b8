/*
 * Accepts an Int and does nothing with it.
 */
package com.lc.media.components.openSDK

object LCOpenMediaRecordPluginQuaChanged :  (Int) -> Unit {
    override fun invoke(p1: Int) {

    }

}
