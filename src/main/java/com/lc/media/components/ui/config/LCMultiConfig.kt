/*
 * Gives fixed defaults for multi-party layouts: zero margins, picture-in-picture off, and a fill
 * color that is a color resource ID, not a color value.
 */
package com.lc.media.components.ui.config

import com.lc.media.components.R

/**
 * 对于多人集中连线配置
 */
class LCMultiConfig {

    /**
     * 预留margin位置
     */
    open val marginLeft: Int
        get() = 0

    open val marginUp: Int
        get() = 0

    open val marginRight: Int
        get() = 0

    open val marginBottom: Int
        get() = 0

    /**
     *  填充颜色
     */
    open val fillColor: Int
        get() = R.color.media_component_color_black

    /**
     * 画中画
     */
    open val isInPictureInPictureMode: Boolean
        get() = false
}
