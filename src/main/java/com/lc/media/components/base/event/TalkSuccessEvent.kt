package com.lc.media.components.base.event

/**
 * 对讲成功事件, carries no data.
 */
class TalkSuccessEvent
