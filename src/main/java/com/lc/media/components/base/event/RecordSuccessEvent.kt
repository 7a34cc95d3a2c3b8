/*
 * Holds just a winId; equal winIds make equal instances, as a data class.
 */
package com.lc.media.components.base.event

data class RecordSuccessEvent(
    val winId: Int
)
