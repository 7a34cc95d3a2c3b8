package com.lc.media.components.source

/**
 * Base of the record (playback) sources: cloud and device records.
 */
open class RecordRemoteSource : RemoteSource() {
    /**
     * Starts at 1.0f, the normal playback rate.
     */
    var speed = 1.0f

    //关联通道录像
    private val associcatChannels = ArrayList<RecordRemoteSource>()

    fun getAssocicatChannels() = associcatChannels
}
