/*
 * Holds the settings for time-range device playback, with fields that match the arguments of
 * playDevRecordStreamByTime.
 */
package com.lc.media.components.dev.source

class LCTimeDevSource : BaseDevSource() {
    var isForceMts: Boolean = false
    var isOpt = 0
    var isTls: Boolean = false
    var streamEntryAddr: String? = null
    var streamUrlV4: String? = null
    var salt: String? = null
    var isThrowP2pAuthErr: Boolean = false
    /**
     * Unlike LCNetDevSource, this field has no setter, so it keeps whatever text is assigned.
     */
    var streamType: String? = "0"
    var fileType = 1
    var startPlayTime: Long = 0
    var endPlayTime: Long = 0
    var encryptMode = 1
    var isQuic: Boolean = false
}
