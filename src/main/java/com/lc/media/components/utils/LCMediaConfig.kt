/*
 * Loads the native media libraries, sets log levels and configures the shared LCSDK_RestApi
 * client, all through static companion functions. initRestApi writes the encryption IV and the
 * client identity, built from its arguments and android.os.Build values, to the REST singleton.
 * initRestHost rewrites prefixed user names before passing host, HTTPS flag, user name and token
 * to that same singleton's init. The two flags and the network constant are plain companion fields
 * and no shown function reads them.
 */
package com.lc.media.components.utils

import android.os.Build
import com.lc.media.components.log.LCMediaLogger
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_RestApi
import com.lorreno.lcsdk.LCSDK_Utils

class LCMediaConfig {

    companion object {


        const val WEEK_NETWORK_STATUS: Int = 0
        // 是否为易四
        @JvmStatic
        var isEasy4ip = false
        var isOpenSDK: Boolean = true

        @JvmStatic
        fun initMediaSDK() {
            try {
                // Only this load is wrapped, so a failure here is printed and loading goes on,
                // while a failure in any of the three loads below reaches the caller.
                System.loadLibrary("netsdk")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            System.loadLibrary("CommonSDK")
            System.loadLibrary("ImouLog")
            System.loadLibrary("hwdec")
            LCLogger.d("Logger", "start load CommonSDK" + "\n")
        }


        /**
         * 初始化日志
         * @param logLevel Int 日志级别
         * @param playLogLevel 扩展日志级别
         */
        @JvmStatic
        @JvmOverloads
        fun initLogger(logLevel: Int, playLogLevel: Int = 0) {
            // The same level goes to the component logger and to LCSDK_Utils, but playLogLevel
            // goes only to LCLogger's extend level; the build version text is then logged at level
            // 4.
            LCMediaLogger.logLevel = logLevel
            LCSDK_Utils.setLogLevel(logLevel)
            LCLogger.setExtendLogLevel(playLogLevel)
            LCMediaLogger.log(
                4,
                "LCMediaConfig",
                LCMediaLog.MEDIAN_COMPONENTS_BUILD_VERSION
            )
        }

        /**
         * 保存播放过程中的流
         * @param isOpen Boolean 是否保存
         */

        @JvmStatic
        @JvmOverloads
        fun setSaveStreamFlag(isOpen: Boolean) {
            LCSDK_Utils.setSaveStreamFlag(isOpen)
        }

        @JvmStatic
        fun initRestApi(
            versionName: String,
            appId: String,
            projectId: String,
            language: String,
            terminalId: String,
            clientProtocolVersion: String,
            encryptIV: String,
            clientType: String = "phone",
            clientOS: String = "Android"
        ) {
            // 设置加密秘钥向量
            LCSDK_Utils.setEncryptIV(encryptIV)
            // 设置客户端版本
            LCSDK_RestApi.getInstance().setClientVersion(versionName)
            // 设置项目标识
            LCSDK_RestApi.getInstance().setClientProject(projectId)
            // 设置用户信息
            LCSDK_RestApi.getInstance().setClientUaInfo(
                clientType,
                versionName,
                Build.VERSION.RELEASE,
                clientOS,
                Build.BRAND,
                terminalId,
                appId,
                projectId,
                language,
                clientProtocolVersion
            )
        }


        /**
         * deviceId may be null and is passed to the REST client unchanged.
         */
        @JvmStatic
        fun setRestPushId(deviceId: String?) {
            LCSDK_RestApi.getInstance().setClientPushId(deviceId)
        }


        @JvmStatic
        @JvmOverloads
        fun initRestHost(host: String, userName: String, token: String?) {
            // The flag is 1 only when the host string ends with ":443", so "host:443" gives 1,
            // while "host:80" or a host with no port gives 0.
            var isHttps = 0
            var tempUserName = userName
            if (host.endsWith(":443")) {
                isHttps = 1
            }
            when {
                // replace removes every "token/" in the name, not just the prefix; "token/abc"
                // becomes "uuid\abc", since "\\" in the template yields one literal backslash.
                tempUserName.startsWith("token/")  -> {
                    tempUserName = tempUserName.replace("token/", "")
                    tempUserName = "uuid\\$tempUserName"
                }

                // "default/abc" becomes "default\abc"; a name with neither prefix reaches init
                // unchanged.
                tempUserName.startsWith("default/")  -> {
                    tempUserName = tempUserName.replace("default/","")
                    tempUserName = "default\\$tempUserName"
                }
            }
            LCSDK_RestApi.getInstance().init(host, isHttps, tempUserName, token)
            // Keep-alive is enabled on the singleton only after init has been called.
            LCSDK_RestApi.getInstance().isUseKeepAlive = 1
        }




    }
}
