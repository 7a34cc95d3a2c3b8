/*
 * Returns a new two-element array of empty strings and ignores both arguments.
 */
package com.lc.media.components.openSDK

object LCOpenMediaRecordPluginEmptyArray :  (String, Int) -> Array<String> {
    override fun invoke(p1: String, p2: Int): Array<String> {
        return Array(2){ "" }
    }

}
