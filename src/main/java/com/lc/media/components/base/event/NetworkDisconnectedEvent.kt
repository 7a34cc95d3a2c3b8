package com.lc.media.components.base.event

/**
 * 描述：网络断开事件
 */
data class NetworkDisconnectedEvent(val winId: Int)
