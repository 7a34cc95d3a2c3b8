/*
 * Holds the settings for a device thumbnail request bounded by thumbStartTime and thumbEndTime.
 * The settings are mutable fields on a BaseDevSource subclass.
 */
package com.lorreno.lcsdk.source

import com.lc.media.components.dev.source.BaseDevSource

class LCDevThumbTimeSource() : BaseDevSource() {
    var streamEntryAddr: String? = null
    var isTls: Boolean = false
    var streamUrlV4: String? = null
    var thumbStartTime: Long = 0
    var thumbEndTime: Long = 0
    var index: Int = 0
    var isOpt: Int = 0

    var encryptMode: Int = 1

    var isQuic: Boolean = false

    // 码流选择 0:主码流 1:辅码流1 2:辅码流2 3:辅码流3，其他取值按主码流处理
    var streamType: String? = null
        set(value) {
            // Uses the same mapping as LCDevThumbFileSource: "main" stores "0", "extra3" stores
            // "3", and null or any other name stores "0". The field is null only before its first
            // assignment.
            field = when (value) {
                "main" -> "0"
                "extra1" -> "1"
                "extra2" -> "2"
                "extra3" -> "3"
                else -> "0"
            }
        }
}
