/*
 * Immutable holder of a single winId; events with the same id are equal.
 */
package com.lc.media.components.base.event.ui_event

data class SlideLastPageEvent(val winId: Int)
