package com.lc.media.components.compose

/**
 * 打开投屏窗口时数据源无效的处理：抛出异常
 */
internal val LCMultiComPluginOpenCastWindowInvalidSource: () -> Unit = {
    throw IllegalArgumentException("source is invalid")
}
