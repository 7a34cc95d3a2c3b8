package com.lorreno.lcsdk.utils

import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_Crypter
import com.lorreno.lcsdk.rest.RestApi
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object Utils {
    private val TAG = "LCSDK_Utils"
    /**
     * Every field is separated by underscores, so starttime and endtime values contain no spaces
     * or colons.
     */
    private val DATE_FORMAT_RECORD = "yyyy_MM_dd_HH_mm_ss"

    @JvmStatic
    fun buildP2pUrl(p2pPort: Int, channelId: Int, subtype: Int, encrypt: Int, isAssistFrame: Int): String {
        val strAddr: String
        val channelID = channelId + 1
        val sb = StringBuilder()
        sb.append("rtsp://127.0.0.1:").append(p2pPort).append("/cam/realmonitor?channel=" + channelID + "&subtype=" + subtype + "&encrypt=" + encrypt).append(if (isAssistFrame > 0) "&proto=Private3" else "")
        strAddr = sb.toString()
        return strAddr
    }

    /**
     * Returns only a path and query, with no host and no leading slash. isSharedLink changes only
     * the path (visualtalk or realmonitor), and the query is the same in both branches. E.g.
     * channelId 2, subtype 0, encrypt 1, not shared, isAssistFrame 0, imageSize -1, audioType 0
     * gives live/realmonitor.xav?channel=3&subtype=0&encrypt=2&audioType=0.
     */
    @JvmStatic
    fun buildOptionalP2PUri(channelId: Int, subtype: Int, encrypt: Int, isSharedLink: Boolean, isAssistFrame: Int, imageSize: Int, audioType: Int): String {
        val strAddr: String
        val channelID = channelId + 1
        var streamType: String? = null
        val urlConfig = StringBuilder("?")
        if (isSharedLink) {
            streamType = "live/visualtalk.xav"
            urlConfig.append("channel=" + channelID + "&subtype=" + subtype)
            urlConfig.append(if (isAssistFrame > 0) "&proto=Private3" else "")
        } else {
            streamType = "live/realmonitor.xav"
            urlConfig.append("channel=" + channelID + "&subtype=" + subtype)
            urlConfig.append(if (isAssistFrame > 0) "&proto=Private3" else "")
        }
        // encrypt 1 is sent as 2, and 3 or 4 are sent as they are; any other value leaves the
        // encrypt parameter out entirely.
        when (encrypt) {
            1 ->
                urlConfig.append("&encrypt=2")
            3, 4 ->
                urlConfig.append("&encrypt=" + encrypt)
            else -> Unit
        }
        // A negative imageSize leaves the parameter out, while audioType is always appended.
        if (imageSize >= 0) {
            urlConfig.append("&imagesize=" + imageSize)
        }
        urlConfig.append("&audioType=" + audioType)
        strAddr = streamType + urlConfig
        return strAddr
    }

    /**
     * fileId becomes a path segment after playback.xav, and a null fileId is appended as the text
     * null. flowMode=1 and sleep=false are always fixed, and encrypt is passed through unmapped.
     */
    @JvmStatic
    fun buildDHHTTPP2pUrl(ip: String, port: Int, subtype: Int, encrypt: Int, fileId: String?): String {
        val builder = StringBuilder()
        builder.append(ip).append(":").append(port).append("/vod/playback.xav").append("/").append(fileId).append("?").append("subtype=").append(subtype).append("&encrypt=").append(encrypt).append("&flowMode=").append(1).append("&sleep=false")
        return builder.toString()
    }

    @JvmStatic
    fun buildDHHTTPP2pUrl(p2pPort: Int, channelId: Int, subtype: Int, encrypt: Int, isSharedLink: Boolean, isAssistFrame: Int, imageSize: Int, audioType: Int): String {
        val strAddr = StringBuilder()
        val channelID = channelId + 1
        var streamType: String? = null
        strAddr.append("127.0.0.1:").append(p2pPort)
        if (isSharedLink) {
            streamType = "/live/visualtalk.xav"
            strAddr.append(streamType).append("?channel=" + channelID + "&subtype=" + subtype).append(if (isAssistFrame > 0) "&proto=Private3" else "")
        } else {
            streamType = "/live/realmonitor.xav"
            strAddr.append(streamType).append("?channel=" + channelID + "&subtype=" + subtype).append(if (isAssistFrame > 0) "&proto=Private3" else "")
        }
        when (encrypt) {
            1 ->
                strAddr.append("&encrypt=2")
            3, 4 ->
                strAddr.append("&encrypt=" + encrypt)
            else -> Unit
        }
        if (imageSize >= 0) {
            strAddr.append("&imagesize=" + imageSize)
        }
        strAddr.append("&audioType=" + audioType)
        return strAddr.toString()
    }

    /**
     * Here encrypt 0 omits the parameter, 1 stays 1 (the .xav builders send 2), and 3 or 4 pass
     * through. Any other value logs an error and returns null. Locale.US keeps the formatted
     * numbers in ASCII digits, and a null subtype is printed as null by %s.
     */
    @JvmStatic
    fun buildDevRecordUrl(p2pPort: Int, channelId: Int, subtype: String?, startTime: Long, endTime: Long, encrypt: Int): String? {
        var strAddr: String? = null
        val strFmt = "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s"
        val dateFormat = SimpleDateFormat(DATE_FORMAT_RECORD, Locale.US)
        val startStr = dateFormat.format(Date(startTime))
        val endStr = dateFormat.format(Date(endTime))
        when (encrypt) {
            0 -> strAddr = String.format(Locale.US, strFmt, "127.0.0.1", p2pPort, channelId + 1, subtype, startStr, endStr)
            1 -> strAddr = String.format(Locale.US, "$strFmt&encrypt=1", "127.0.0.1", p2pPort, channelId + 1, subtype, startStr, endStr)
            3, 4 -> strAddr = String.format(Locale.US, "$strFmt&encrypt=$encrypt", "127.0.0.1", p2pPort, channelId + 1, subtype, startStr, endStr)
            else -> LCLogger.e(TAG, "encrypt is invalid parmeter")
        }
        return strAddr
    }

    /**
     * Maps encrypt 1 to 2 and adds device=bindDid only for 3 or 4. Values other than 0, 1, 3 and 4
     * return null after logging.
     */
    @JvmStatic
    fun buildDHHTTPDevRecordUrl(p2pPort: Int, channelId: Int, subtype: String, startTime: Long, endTime: Long, encrypt: Int, bindDid: String): String? {
        var strAddr: String? = null
        val strFmt = "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s"
        val dateFormat = SimpleDateFormat(DATE_FORMAT_RECORD, Locale.US)
        val startStr = dateFormat.format(Date(startTime))
        val endStr = dateFormat.format(Date(endTime))
        when (encrypt) {
            0 -> strAddr = String.format(Locale.US, strFmt, "127.0.0.1", p2pPort, channelId + 1, subtype, startStr, endStr)
            1 -> strAddr = String.format(Locale.US, "$strFmt&encrypt=2", "127.0.0.1", p2pPort, channelId + 1, subtype, startStr, endStr)
            3, 4 -> strAddr = String.format(Locale.US, "$strFmt&encrypt=$encrypt&device=$bindDid", "127.0.0.1", p2pPort, channelId + 1, subtype, startStr, endStr)
            else -> LCLogger.e(TAG, "encrypt is invalid parmeter")
        }
        return strAddr
    }

    /**
     * fileId is placed straight after the port as the path, and the encrypt suffix follows fileId
     * with no separator other than &. Unknown encrypt values return null.
     */
    @JvmStatic
    fun buildDevRecordUrlEx(p2pPort: Int, fileId: String?, encrypt: Int): String? {
        var strAddar: String? = null
        val strFmt = "rtsp://%s:%d/%s"
        when (encrypt) {
            0 -> strAddar = String.format(Locale.US, strFmt, "127.0.0.1", p2pPort, fileId)
            1 -> strAddar = String.format(Locale.US, "$strFmt&encrypt=1", "127.0.0.1", p2pPort, fileId)
            3, 4 -> strAddar = String.format(Locale.US, "$strFmt&encrypt=$encrypt", "127.0.0.1", p2pPort, fileId)
            else -> LCLogger.e(TAG, "encrypt is invalid parmeter")
        }
        return strAddar
    }

    /**
     * Starts the query with ?, maps encrypt 1 to 2, adds device=bindDid for 3 or 4, and returns
     * null for any other value.
     */
    @JvmStatic
    fun buildDHHTTPDevRecordUrlEx(p2pPort: Int, fileId: String?, encrypt: Int, bindDid: String): String? {
        var strAddar: String? = null
        val strFmt = "%s:%d/vod/playback.xav/%s"
        when (encrypt) {
            0 -> strAddar = String.format(Locale.US, strFmt, "127.0.0.1", p2pPort, fileId)
            1 -> strAddar = String.format(Locale.US, "$strFmt?encrypt=2", "127.0.0.1", p2pPort, fileId)
            3, 4 -> strAddar = String.format(Locale.US, "$strFmt?encrypt=$encrypt&device=$bindDid", "127.0.0.1", p2pPort, fileId)
            else -> LCLogger.e(TAG, "encrypt is invalid parmeter")
        }
        return strAddar
    }

    fun buildIPRTSPLiveUrl(localIP: String, localPort: Int, channelId: Int, astreammode: Int): String {
        val strAddr = StringBuilder()
        val channelID = channelId + 1
        strAddr.append("rtsp://")
        strAddr.append(localIP).append(":").append(localPort)
        strAddr.append("/cam/realmonitor?channel=").append(channelID).append("&subtype=").append(astreammode).append("&proto=Private3")
        return strAddr.toString()
    }

    /**
     * Uses the given IP instead of loopback and adds no encrypt parameter. Both times go through
     * long2String with the record pattern.
     */
    fun buildIPRTSPPlaybackUrl(localIP: String, localPort: Int, channelId: Int, astreammode: Int, startTime: Long, endTime: Long): String {
        val strAddr = StringBuilder()
        strAddr.append("rtsp://").append(localIP).append(":").append(localPort)
        strAddr.append("/cam/playback?channel=").append(channelId + 1)
        strAddr.append("&subtype=").append(astreammode)
        strAddr.append("&starttime=").append(long2String(startTime, DATE_FORMAT_RECORD))
        strAddr.append("&endtime=").append(long2String(endTime, DATE_FORMAT_RECORD))
        return strAddr.toString()
    }

    /**
     * private LIVE方式
     * channelId 从0开始
     */
    @JvmStatic
    fun buildIPPrivateLiveUrl(localIP: String, localPort: Int, channelId: Int, astreammode: Int, encrypt: Int): String {
        // Builds a scheme-less .xav address that passes encrypt through as given and has no proto
        // parameter.
        val strAddr = StringBuilder()
        val channelID = channelId + 1
        strAddr.append(localIP).append(":").append(localPort)
        strAddr.append("/live/realmonitor.xav?channel=" + channelID + "&subtype=" + astreammode + "&encrypt=" + encrypt)
        return strAddr.toString()
    }

    /**
     * long转string
     */
    @JvmStatic
    fun long2String(milliseconds: Long, formatStr: String): String {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads. It uses the default time zone.
        val date = Date(milliseconds)
        val format = SimpleDateFormat(formatStr, Locale.US)
        return format.format(date)
    }

    /**
     * private PLAY BACK方式
     * channelId 从0开始
     */
    @JvmStatic
    fun buildIPPrivatePlaybackUrl(localIP: String, localPort: Int, did: String?, channelId: Int,
                                  astreammode: Int, startTime: Long, endTime: Long, encrypt: Int): String {
        // Passes encrypt through unmapped and builds starttime and endtime in the same way as
        // buildIPRTSPPlaybackUrl.
        val strAddr = StringBuilder()
        val channelID = channelId + 1
        strAddr.append(localIP).append(":").append(localPort)
        strAddr.append("/vod/playback.xav?channel=").append(channelID)
                .append("&subtype=").append(astreammode)
                .append("&starttime=").append(Utils.long2String(startTime, DATE_FORMAT_RECORD))
                .append("&endtime=").append(Utils.long2String(endTime, DATE_FORMAT_RECORD))
                .append("&encrypt=").append(encrypt)
        return strAddr.toString()
    }

    @JvmStatic
    fun generateSlicePrefix(slicePrefixST: Int, url: String): String {
        val sliceType = slicePrefixST
        val tsUrl = url
        var sliceprefix = ""
        if (sliceType == 2) {
            sliceprefix = tsUrl.substring(0, tsUrl.lastIndexOf("/") + 1)
        } else {
            sliceprefix = RestApi.getInstance().host ?: ""
        }
        return sliceprefix
    }

    /**
     * Returns true as soon as any argument is null or empty. Whitespace-only strings count as
     * non-empty, and a call with no arguments returns false.
     */
    @JvmStatic
    fun checkEmpty(vararg args: String?): Boolean {
        for (e in args) {
            if (e == null || e.isEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Each checkNUll overload returns true when any one of its arguments is null.
     */
    @JvmStatic
    fun checkNUll(obj: Any?): Boolean {
        return obj == null
    }

    @JvmStatic
    fun checkNUll(obj1: Any?, obj2: Any?): Boolean {
        return obj1 == null || obj2 == null
    }

    @JvmStatic
    fun checkNUll(obj1: Any?, obj2: Any?, obj3: Any?): Boolean {
        return obj1 == null || obj2 == null || obj3 == null
    }

    @JvmStatic
    fun checkNUll(obj1: Any?, obj2: Any?, obj3: Any?, obj4: Any?): Boolean {
        return obj1 == null || obj2 == null || obj3 == null || obj4 == null
    }

    /**
     * Returns the current time in milliseconds rather than a random UUID, so two calls within the
     * same millisecond return the same value.
     */
    @JvmStatic
    fun generateUUID(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Returns a random UUID as its 36-character hyphenated text.
     */
    fun generateRequestID(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * A null input returns null without calling LCSDK_Crypter. Otherwise buflen[0] goes in as the
     * buffer capacity of 50, and the result is read from the first buflen[0] bytes after the call
     * using the default charset. Whatever length the crypter leaves in buflen[0] therefore sets
     * the string length.
     */
    fun computeSecretKey(srcKey: String?): String? {
        if (null == srcKey)
            return null
        val buflen = IntArray(2)
        val dstKeyData = ByteArray(50)
        buflen[0] = dstKeyData.size
        LCSDK_Crypter.computeSecretKey(srcKey, dstKeyData, buflen)
        return String(dstKeyData, 0, buflen[0])
    }

}
