package com.lc.media.components.compose

/**
 * 默认画质切换回调，不做任何处理
 */
internal val LCMultiComPluginQuaChangedListener: (Int) -> Unit = { _ -> }
