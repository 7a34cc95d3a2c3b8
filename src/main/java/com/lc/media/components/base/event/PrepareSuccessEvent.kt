package com.lc.media.components.base.event

/**
 * 描述：准备成功事件
 */
data class PrepareSuccessEvent(val winId: Int)
