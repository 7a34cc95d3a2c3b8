package com.lc.media.components.base.event

/**
 * 对讲开始事件, carries no data.
 */
class TalkStartEvent
