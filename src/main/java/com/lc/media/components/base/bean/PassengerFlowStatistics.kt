/*
 * Holds one passenger flow record (channel, rule type, start and end coordinates, entered and
 * exited counts) as a BaseFrame.
 */
package com.lc.media.components.base.bean

import kotlinx.serialization.Serializable

/**
 * Without SerialName annotations, these snake_case property names are the serialized keys.
 */
@Serializable
data class PassengerFlowStatistics(
    val channel: Int,
    val end_x: Int,
    val end_y: Int,
    val entered_increase: Int,
    val entered_total: Int,
    val exited_increase: Int,
    val exited_total: Int,
    val rule_type: Int,
    val start_x: Int,
    val start_y: Int
) : BaseFrame()
