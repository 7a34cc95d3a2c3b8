package com.lc.media.components.compose

/**
 * 默认窗口交换回调，不做任何处理
 */
internal val LCMultiComPluginSwapChangedListener: (List<Int>, List<Int>) -> Unit = { _, _ -> }
