package com.lc.media.components.base.event

/**
 * IVS原始信息
 */
data class IVSRawInfoEvent(
    val winId: Int,
    val pBuf: String?,//原始信息
    val lType: Long,
    val lLen: Long,
    val lReallen: Long,
)
