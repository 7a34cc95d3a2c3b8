/*
 * Holds settings for playing a cloud record, on top of the shared record source fields.
 */
package com.lc.media.components.compose.source

class LCOpenCloudSource:LCOpenRecordSource() {
    /**
     * 录像id
     */
    var recordRegionId = ""

    /**
     * 录像类型
     */
    var recordType = 0

    var timeout = 10000//超时时间

    var offsetTime: Int = 0//回放时候的偏移时间
}
