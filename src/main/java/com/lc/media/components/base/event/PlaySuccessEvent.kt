package com.lc.media.components.base.event

/**
 * 描述：播放成功事件
 */
data class PlaySuccessEvent(val winId: Int)
