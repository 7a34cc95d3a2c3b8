package com.lc.media.components.compose

/**
 * 默认窗口布局变更回调
 */
internal val LCMultiComPluginWindowChangedListener: (List<Int>, List<Int>, Boolean) -> Unit = { _, _, _ -> }
