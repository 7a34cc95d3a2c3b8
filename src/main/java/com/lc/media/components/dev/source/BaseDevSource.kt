/*
 * Adds optional login credentials to the remote recording source for the device sources that
 * extend it.
 */
package com.lc.media.components.dev.source

import com.lc.media.components.source.RecordRemoteSource

open class BaseDevSource: RecordRemoteSource() {
    var authName: String? = null
    var authPassword: String? = null
}
