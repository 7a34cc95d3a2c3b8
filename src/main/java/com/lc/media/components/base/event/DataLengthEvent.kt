package com.lc.media.components.base.event

/**
 * 输入数据长度变化
 */
data class DataLengthEvent(
    val length: Int
)
