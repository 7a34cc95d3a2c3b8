/*
 * Declares the hardware-decoding flag, noise level and window settings that any serializable
 * playback source carries.
 */
package com.lc.media.components.source

import com.lc.media.components.ui.config.LCWindowConfig
import java.io.Serializable

interface BaseSource : Serializable {
    var isSupportHardDecoding: Boolean
    var noiseLevel: Int
    var windowConfig: LCWindowConfig
}
