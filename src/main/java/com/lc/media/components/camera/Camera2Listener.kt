/*
 * Callback that receives camera preview frame data as a byte array.
 */
package com.lc.media.components.camera

interface Camera2Listener {
    fun onPreview(data: ByteArray)
}
