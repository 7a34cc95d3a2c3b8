package com.lc.media.components.base.event

/**
 * 播放倍速发生改变事件
 */
data class PlaySpeedChangEvent(
    val winId: Int,
    val oSpeed: Float,
    val nSpeed: Float,
)
