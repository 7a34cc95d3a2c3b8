/*
 * Holds the settings for playing one local file: its path, file type (default 1), cid, linked
 * sources and the BaseSource playback options.
 */
package com.lc.media.components.local_play

import com.lc.media.components.source.BaseSource
import com.lc.media.components.ui.config.LCWindowConfig

class LCLocalSource() : BaseSource {

    override var noiseLevel: Int = -1

    override var isSupportHardDecoding: Boolean = false

    override var windowConfig: LCWindowConfig = LCWindowConfig()

    var filePath: String? = null

    var fileType = 1

    var cid = 0

    val associcatChannels:ArrayList<LCLocalSource> = ArrayList()

}
