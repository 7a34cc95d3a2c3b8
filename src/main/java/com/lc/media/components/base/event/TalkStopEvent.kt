package com.lc.media.components.base.event

/**
 * 对讲停止事件, carries no data.
 */
class TalkStopEvent
