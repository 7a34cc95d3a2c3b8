package com.lc.media.components.compose

import com.lorreno.common.play.PlayManager

/**
 * 默认播放分组句柄提供器，使用 SDK 创建分组
 */
internal val LCMultiComPluginGroupHandleProvider: () -> Long = { PlayManager.createPlayerGroup() }
