package com.lc.media.components.base.event

/**
 * 数据解析
 */
data class DataAnalysisEvent(
    val winId: Int,
    val data: String?,
)
