package com.lc.media.components.base.event.ui_event

// 向下滑动翻页
data class SlideDownPageEvent(val winId: Int)
