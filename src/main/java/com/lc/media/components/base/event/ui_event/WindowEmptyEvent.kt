/*
 * Reports that the window identified by winId has become empty.
 */
package com.lc.media.components.base.event.ui_event

data class WindowEmptyEvent(
    /**
     * win序号
     */
    val winId: Int
)
