/*
 * Carries a winId and a float scale; two instances are equal only when both match.
 */
package com.lc.media.components.base.event.ui_event

data class EZoomChangedEvent(val winId: Int, val scale: Float)
