package com.lc.media.components.compose

/**
 * 默认字符串映射：忽略索引，原样返回传入的字符串
 */
internal val LCMultiComPluginIndexedStringIdentity: (String, Int) -> String = { it, _ -> it }
