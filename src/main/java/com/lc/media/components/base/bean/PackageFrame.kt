/*
 * Serializable frame holding a text string with its position and font settings.
 */
package com.lc.media.components.base.bean

import kotlinx.serialization.Serializable

/**
 * Serialized field names are the snake_case property names.
 */
@Serializable
data class PackageFrame(
    val pos_x: Int,
    val pos_y: Int,
    val font_size: Int,
    val font_type: Int,
    val font_align: Int,
    val font_color: Int,
    val str: String,
) : BaseFrame()
