/*
 * Single-field value holding a winId and no other data.
 */
package com.lc.media.components.base.event

data class SnapPicFailEvent(
    val winId: Int
)
