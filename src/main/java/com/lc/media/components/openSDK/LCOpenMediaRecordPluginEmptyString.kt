/*
 * Returns an empty string whatever text and number are passed in.
 */
package com.lc.media.components.openSDK

object LCOpenMediaRecordPluginEmptyString : (String, Int) -> String {
    override fun invoke(p1: String, p2: Int): String {
        return ""
    }

}
