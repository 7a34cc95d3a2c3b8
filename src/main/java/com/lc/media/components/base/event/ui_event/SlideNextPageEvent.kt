package com.lc.media.components.base.event.ui_event

// 滑动到下一页
data class SlideNextPageEvent(val winId: Int)
