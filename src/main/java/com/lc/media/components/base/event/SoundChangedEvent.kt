/*
 * Pairs a winId with a Boolean isAudioOpen flag, fixed once built.
 */
package com.lc.media.components.base.event

data class SoundChangedEvent(
    val winId: Int,
    val isAudioOpen: Boolean
)
