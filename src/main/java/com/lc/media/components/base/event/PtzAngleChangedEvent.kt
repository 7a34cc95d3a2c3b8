package com.lc.media.components.base.event

/**
 * 描述：PTZ角度转动事件
 */
data class PtzAngleChangedEvent(
    val winId: Int,
    val typeofRotation: Int,
    val horizontalAngle: Double,
    val verticalAngle: Double,
)
