/*
 * Each call asks PlayManager to create a new player group and returns its handle.
 */
package com.lc.media.components.openSDK

import com.lorreno.common.play.PlayManager

object LCOpenMediaRecordPluginGroupHandle : () -> Long {
    override fun invoke(): Long {
        /* 创建播放分组 */
        return PlayManager.createPlayerGroup();
    }

}
