package com.lc.media.components.compose

/**
 * 默认提供其他插件列表，初始为空集合
 */
internal val LCMultiComPluginOtherPluginListProvider: () -> ArrayList<LCComPlugin> = { arrayListOf() }
