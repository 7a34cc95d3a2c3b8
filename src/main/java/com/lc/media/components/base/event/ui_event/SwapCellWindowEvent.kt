package com.lc.media.components.base.event.ui_event

/**
 * 多宫格宫格拖动
 */
// 拖动  src: 拖动起始窗口, des: 拖动结束窗口
data class SwapCellWindowEvent(val srcWinId: Int, val desWinId: Int)
