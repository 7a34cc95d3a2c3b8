/*
 * Carries a window's change of position as horizontal and vertical offsets.
 */
package com.lc.media.components.base.event.ui_event

data class TranslateEvent(
    /**
     * win序号
     */
    val winId: Int,

    /**
     * 位移变化值
     */
    val dx: Float,
    val dy: Float,
)
