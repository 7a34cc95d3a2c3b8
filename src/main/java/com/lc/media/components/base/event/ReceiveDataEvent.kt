/*
 * Immutable value pairing a winId with an Int len, compared by value.
 */
package com.lc.media.components.base.event

data class ReceiveDataEvent(
    val winId: Int,
    val len: Int
)
