package com.lc.media.components.base.event

/**
 * 播放窗口初始化加载事件
 */
data class PlayLoadingEvent(val winId: Int)
