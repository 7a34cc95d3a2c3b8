/*
 * Event data pairing a playback window's winId with a Long time value.
 */
package com.lc.media.components.base.event

data class PlayerTimeEvent(val winId: Int, val time: Long)
