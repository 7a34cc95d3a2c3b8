/*
 * Holds the connection and file parameters for downloading one media file. toString prints every
 * field except isQuic, including encryptKey, userName and passWord in plain text.
 */
package com.lorreno.lcsdk.Data

class LCMediaDownLoadInfo {

    /**
     * -1 means no index has been assigned yet.
     */
    var index = -1

    var deviceSn = ""

    var productId = ""

    var channelId = -1

    var fileId = ""

    var filePath = ""

    var encryptMode = 1

    var encryptKey = ""

    var isTls = false

    var userName = ""

    var passWord = ""

    var isQuic = false

    var endPos: Long = 0L

    override fun toString(): String {
        return "LCMediaDownLoadInfo(index=$index, deviceSn='$deviceSn', productId='$productId', channelId=$channelId, fileId='$fileId', filePath='$filePath', encryptMode=$encryptMode, encryptKey='$encryptKey', isTls=$isTls, userName='$userName', passWord='$passWord', endPos='$endPos'" +
                ")"
    }
}
