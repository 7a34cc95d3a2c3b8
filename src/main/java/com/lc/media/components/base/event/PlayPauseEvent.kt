package com.lc.media.components.base.event

/**
 * 描述：播放暂停事件
 */
data class PlayPauseEvent(val winId: Int)
