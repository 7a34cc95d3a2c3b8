/*
 * Data class carrying a single winId; equals and hashCode depend only on it.
 */
package com.lc.media.components.base.event.ui_event

data class DoubleClickEvent(val winId: Int)
