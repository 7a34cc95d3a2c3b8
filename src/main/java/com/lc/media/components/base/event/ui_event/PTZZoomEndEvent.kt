/*
 * Pairs a winId with a zoomFocusType string; neither value is validated here.
 */
package com.lc.media.components.base.event.ui_event

data class PTZZoomEndEvent(val winId: Int, val zoomFocusType: String)
