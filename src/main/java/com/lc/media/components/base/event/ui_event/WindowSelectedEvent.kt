/*
 * Reports that the window identified by winId has been selected.
 */
package com.lc.media.components.base.event.ui_event

data class WindowSelectedEvent(
    /**
     * win序号
     */
    val winId: Int
)
