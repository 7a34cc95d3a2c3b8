/*
 * Base for the record source types: it adds access and play tokens, an optional encrypted
 * password, a play speed and linked channel sources to RemoteSource.
 */
package com.lc.media.components.compose.source

import com.lc.media.components.source.RemoteSource

open class LCOpenRecordSource : RemoteSource() {
    //关联通道录像
    val associcatChannels = ArrayList<LCOpenRecordSource>()
    var accessToken = ""
    var playToken = ""
    var playTokenKey = ""
    var authPassword: String? = null//加密的验证密码
    var speed = 1.0f
}
