package com.lc.media.components.base.event

/**
 * 输入的视频数据有丢帧
 */
data class FrameLostEvent(
    val winId: Int
)
