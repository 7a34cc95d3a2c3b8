package com.lc.media.components.compose

/**
 * 播放录像流时数据源无效的处理：抛出异常
 */
internal val LCMultiComPluginPlayRecordStreamAction: () -> Unit = {
    throw IllegalArgumentException("source is invalid")
}
