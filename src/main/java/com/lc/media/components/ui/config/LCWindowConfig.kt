/*
 * Holds aspect ratio, default 9.0/16.0 = 0.5625, order and flag.
 */
package com.lc.media.components.ui.config

data class LCWindowConfig(
    val windowRadio: Double = 9.0 / 16.0,//连线时显示的宽高比，显示远端视频和本地视频的宽高比，默认是16:9的宽高比
    var order: Int = 0,
    val stdVideoOrder: Boolean = false
)
