/*
 * Immutable event holding one log message string; instances compare equal by value.
 */
package com.lc.media.components.base.event

data class TalkLogMessageEvent(val logMessage: String)
