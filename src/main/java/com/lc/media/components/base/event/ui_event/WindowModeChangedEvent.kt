/*
 * Reports that a window's mode has changed, holding both the old and new values.
 */
package com.lc.media.components.base.event.ui_event

data class WindowModeChangedEvent(
    /**
     * win序号
     */
    val winId: Int,

    /**
     * 原模式
     */
    val oMode: Int,

    /**
     * 新模式
     */
    val nMode: Int,
)
