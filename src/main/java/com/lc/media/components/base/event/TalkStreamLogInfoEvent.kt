package com.lc.media.components.base.event

/**
 * 对讲流日志信息
 */
data class TalkStreamLogInfoEvent(val streamLog: String)
