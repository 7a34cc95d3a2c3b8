/*
 * Holds the settings for a device thumbnail request that selects a file by fileId. The settings
 * are mutable fields on a BaseDevSource subclass, and streamType is the only one that changes the
 * value assigned to it.
 */
package com.lorreno.lcsdk.source

import com.lc.media.components.dev.source.BaseDevSource

class LCDevThumbFileSource() : BaseDevSource() {
    var streamEntryAddr: String? = null
    var isTls: Boolean = false
    var streamUrlV4: String? = null
    var fileId: String? = null
    var index: Int = 0
    var isOpt: Int = 0

    var encryptMode: Int = 1

    var isQuic: Boolean = false
    // 码流选择 0:主码流 1:辅码流1 2:辅码流2 3:辅码流3，其他取值按主码流处理
    var streamType: String? = null
        set(value) {
            // For example, assigning "extra2" stores "2", while null or an unknown name such as
            // "sub" stores "0". After any assignment, the field is never null.
            field = when (value) {
                "main" -> "0"
                "extra1" -> "1"
                "extra2" -> "2"
                "extra3" -> "3"
                else -> "0"
            }
        }
}
