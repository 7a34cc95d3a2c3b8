/*
 * Immutable event that names one window by its integer winId and compares by value.
 */
package com.lc.media.components.base.event.ui_event

data class DeleteWindowEvent(val winId: Int)
