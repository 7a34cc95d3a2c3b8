/*
 * Value-only event holding one winId, with generated equals, hashCode and copy.
 */
package com.lc.media.components.base.event.ui_event

data class LongClickEvent(val winId: Int)
