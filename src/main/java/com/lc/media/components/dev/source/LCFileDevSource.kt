/*
 * Holds the settings for file-based device playback, with fields that match the arguments of
 * playDevRecordStreamByFile. encryptMode defaults to 1, and QUIC is kept as a flag.
 */
package com.lc.media.components.dev.source

class LCFileDevSource : BaseDevSource() {
    var isForceMts: Boolean = false
    var isOpt = 0
    var isTls: Boolean = false
    var streamEntryAddr: String? = null
    var streamUrlV4: String? = null
    var salt: String? = null
    var isThrowP2pAuthErr: Boolean = false
    var fileName: String? = null
    var offsetTime: Int = 0
    var encryptMode = 1
    var isQuic: Boolean = false

    /**
     * Prints every field declared here but leaves out the inherited credentials.
     */
    override fun toString(): String {
        return "LCFileDevSource(isForceMts=$isForceMts, isOpt=$isOpt, isTls=$isTls, streamEntryAddr=$streamEntryAddr, streamUrlV4=$streamUrlV4, salt=$salt, isThrowP2pAuthErr=$isThrowP2pAuthErr, fileName=$fileName, offsetTime=$offsetTime, encryptMode=$encryptMode, isQuic=$isQuic)"
    }
}
