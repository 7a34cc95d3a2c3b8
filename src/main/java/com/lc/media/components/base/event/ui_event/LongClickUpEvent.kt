/*
 * Holds just a winId; any Int is accepted, because the constructor does no range check.
 */
package com.lc.media.components.base.event.ui_event

data class LongClickUpEvent(val winId: Int)
