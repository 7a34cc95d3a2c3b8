/*
 * Holds DH playback settings: the device P2P key pair, a stream type code and a play time range.
 */
package com.lc.media.components.dev.source

/**
 * DH 业务源
 */
class LCNetDevSource : BaseDevSource() {
    var devP2PAk: String = ""
    var devP2PSk: String = ""
    var streamType: String? = null
        set(value) {
            // Stores a code in place of the name that was given. "main" becomes "0", "extra1" to
            // "extra3" become "1" to "3", and any other value, null included, becomes "0".
            field = when (value) {
                "main" -> "0"
                "extra1" -> "1"
                "extra2" -> "2"
                "extra3" -> "3"
                else -> "0"
            }
        }
    var startPlayTime: Long = 0
    var endPlayTime: Long = 0
}
