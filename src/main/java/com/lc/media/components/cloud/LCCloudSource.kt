package com.lc.media.components.cloud

import com.lc.media.components.source.RecordRemoteSource

class LCCloudSource : RecordRemoteSource() {
    /**
     * 云录像回放参数：
     * recordId                      录像id
     * region                        区域
     * recordPath                    录像路径
     * cloudRecordType               默认空
     * hlsType                       默认0
     * offsetTime                    默认0
     * encryptMode                   默认1
     * timeout                       默认60
     *
     */
    var recordId: Long = 0

    var region: String? = null
    var recordPath: String? = null
    /**
     * cloudRecordType is non-null and starts empty, while region and recordPath start null.
     */
    var cloudRecordType: String = ""
    var hlsType: Int = 0
    var offsetTime: Int = 0
    var encryptMode: Int = 1
    /**
     * encryptMode starts at 1 and timeout at 60; the other numeric fields start at 0.
     */
    var timeout: Int = 60


    /**
     * 回放参数
     * handle:  句柄
     * port：  端口
     * isCloudDiskRecord：  是否是云盘录像回放，true=是，false=否
     * playframeRate：  回放帧率
     * m3uPath：  m3u8文件路径
     * fileToken：  云盘鉴权token
     * expireTime：  过期时间
     * streamAddr：  流地址
     */
    var handle: Long = 0
    var port: Long = 0
    var isCloudDiskRecord: Boolean = false
    var playframeRate: Int = 0
    var m3uPath: String? = null
    var ak: String? = null
    var uid: String? = null
    var fileToken: String? = null
    /**
     * expireTime is held as a string, not a number, and starts null.
     */
    var expireTime: String? = null
    var streamAddr: String? = null
}
