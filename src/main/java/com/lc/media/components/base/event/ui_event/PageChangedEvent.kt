package com.lc.media.components.base.event.ui_event

/**
 * 多宫格分页换页
 */
data class PageChangedEvent(val curPageIndex: Int, val pageSizes:Int)
