/*
 * Event data holding only the winId of the playback window whose playback finished.
 */
package com.lc.media.components.base.event

data class PlayFinishedEvent(val winId: Int)
