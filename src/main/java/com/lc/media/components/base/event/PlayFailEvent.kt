package com.lc.media.components.base.event

/**
 * 描述：失败事件
 */
data class PlayFailEvent(val winId: Int, val code: Int, val info: String?)
