package com.lc.media.components.base.event.ui_event

// 向上滑动翻页
data class SlideUpPageEvent(val winId: Int)
