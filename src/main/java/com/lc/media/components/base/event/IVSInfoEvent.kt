package com.lc.media.components.base.event

/**
 * 越界区域检测 入侵区域检测
 */
data class IVSInfoEvent(
    val winId: Int,
    val ivsDirection: Int = -1,//方向，默认 -1
)
