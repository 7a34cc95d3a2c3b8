package com.lc.media.components.base.event

/**
 * 播放失败事件，播放状态详细信息
 */
data class PlayFailEventEx(
    val winId: Int,
    val code: String,
    val type: Int,
    val info: String?
)
