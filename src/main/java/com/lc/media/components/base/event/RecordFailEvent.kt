/*
 * Carries only a winId, so two instances with equal winId are equal.
 */
package com.lc.media.components.base.event

data class RecordFailEvent(
    val winId: Int
)
