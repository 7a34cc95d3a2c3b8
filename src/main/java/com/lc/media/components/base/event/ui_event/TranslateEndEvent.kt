package com.lc.media.components.base.event.ui_event

// 拖动结束
data class TranslateEndEvent(val winId: Int)
