/*
 * Carries a winId plus Int width and height, with no range checks.
 */
package com.lc.media.components.base.event

data class ResolutionChangedEvent(
    val winId: Int,
    val width: Int,
    val height: Int
)
