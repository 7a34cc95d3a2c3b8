package com.lc.media.components.base.event.ui_event

// 拖动开始
data class TranslateBeginEvent(val winId: Int)
