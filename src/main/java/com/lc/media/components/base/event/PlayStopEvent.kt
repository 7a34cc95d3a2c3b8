package com.lc.media.components.base.event

/**
 * 功能：播放停止事件
 */
data class PlayStopEvent(val winId: Int)
