/*
 * Holds one Int errorCode and carries no winId field.
 */
package com.lc.media.components.base.event

data class TalkFailureEvent(
    val errorCode: Int
)
