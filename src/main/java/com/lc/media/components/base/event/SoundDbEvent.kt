/*
 * Holds one Int soundDb and, unlike the other events here, no winId.
 */
package com.lc.media.components.base.event

data class SoundDbEvent(
    val soundDb: Int
)
