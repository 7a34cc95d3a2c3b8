/*
 * Parses "host:port" strings into ProxySeverParameter objects. It also builds the handle key for a
 * device stream and normalizes the PSK and encryption-mode values.
 */
package com.lc.media.components.utils.help

import android.text.TextUtils

import com.lc.media.components.utils.MD5Helper
import com.lorreno.lc_common.rest.client.ProxySeverParameter

object LCSDKPlayHelper {

    /**
     * 解析中控获取到的码流IP地址信息
     */
    fun createSeverParameter(streamEntryAddr: String?): ProxySeverParameter? {
        if (TextUtils.isEmpty(streamEntryAddr)) {
            return null
        }
        // Splitting on ":" must give exactly two parts, so a string with no port or with extra
        // colons returns null.
        val addr = streamEntryAddr!!.split(":".toRegex()).toTypedArray()
        if (addr.size != 2) {
            return null
        }
        val parameter = ProxySeverParameter()
        parameter.host = addr[0]
        // A non-numeric port only prints a stack trace, and the parameter is still returned
        // without a port set by this method.
        try {
            parameter.port = addr[1].toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Port 443 selects protocol 1 and any other port selects 0. For example, "host:443" gives
        // host "host", port 443 and protocol 1.
        parameter.protocol = if (streamEntryAddr.endsWith(":443")) 1 else 0
        return parameter
    }

    /**
     * 解析中控获取到的码流V4地址信息
     */
    fun createSeverParameterV4(
        streamUrlV4: String?,
        severParameter: ProxySeverParameter?
    ): ProxySeverParameter? {
        // Empty or malformed input returns the given object unchanged, which may be null.
        // Otherwise the method fills the MQTT host and port, creating a new object when none was
        // passed.
        if (TextUtils.isEmpty(streamUrlV4)) {
            return severParameter
        }
        val addr = streamUrlV4!!.split(":".toRegex()).toTypedArray()
        if (addr.size != 2) {
            return severParameter
        }
        var severParameter = severParameter
        if (severParameter == null) {
            severParameter = ProxySeverParameter()
        }
        severParameter.mqttHost = addr[0]
        try {
            severParameter.mqttPort = addr[1].toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return severParameter
    }

    /**
     * 根据设备id和码流id计算获取handleKey
     */
    fun getRTStreamByHandleKey(did: String, cid: Int): String {
        // For example, did "abc" and cid 1 give "abc+1".
        return did + "+" + cid
    }

    /**
     * 获取psk的md5加密结果(psk加密后需要为32位)
     */
    fun getMd5Psk(did: String, psk: String, encryptMode: Int): String {
        // The PSK is hashed only when it is non-empty, differs from the device id, and the mode is
        // not 3. In every other case the raw PSK is returned.
        return if (psk.isNotEmpty() && did != psk && encryptMode != 3) {
            MD5Helper.encodeToLowerCase(psk)
        } else {
            psk
        }
    }

    /**
     * 获取表示其加密方式的标量
     * 1、2 均返回 1，其余原样返回
     */
    fun getEncryptMode(encryptMode: Int): Int {
        return when (encryptMode) {
            1, 2 -> 1
            else -> encryptMode
        }
    }



}
