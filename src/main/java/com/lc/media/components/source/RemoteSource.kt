/*
 * An open BaseSource whose defaults are software decoding, noise level -1, a new window config,
 * and empty identifier and binding fields.
 */
package com.lc.media.components.source

import com.lc.media.components.ui.config.LCWindowConfig

open class RemoteSource : BaseSource {
    override var isSupportHardDecoding = false
    override var noiseLevel = -1
    override var windowConfig = LCWindowConfig()
    var did: String = ""
    var cid: Int = 0

    @Deprecated("安恒业务已废弃")
    var isAnHeng = false
    var psk: String = ""
    var pid: String = ""
    var bindDid: String = ""
    var bindPid: String = ""
    var bindCid: Int = 0
    /**
     * Defaults to null, unlike the other string fields here, which default to empty.
     */
    var enablePwd: String? = null
}
