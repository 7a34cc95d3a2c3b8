/*
 * Provides one shared instance that forwards REST setup and server login to RestApi, and stores
 * client identity and UA details in HsviewClientEnvironment_inside. getInstance creates that
 * instance lazily with double-checked locking, and the constructor fetches RestApi once. init
 * needs a non-null host, user name and password; if any is missing it logs and returns without
 * calling RestApi. The client setters only store values in the shared environment and return
 * nothing.
 */
package com.lorreno.lcsdk

import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.HsviewClientEnvironment_inside
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.rest.RestApi
import com.lorreno.lcsdk.utils.Utils
import kotlin.jvm.JvmStatic

class LCSDK_RestApi private constructor() {
    private val mRestApi: RestApi
    var isUseKeepAlive = 0

    init {
        mRestApi = RestApi.getInstance()
    }

    fun init(host: String?, type: Int, userName: String?, passwd: String?) {
        // When checkNUll reports a missing value, the call ends after one log line, so RestApi
        // never receives partial credentials.
        if (Utils.checkNUll(host, userName, passwd)) {
            LCLogger.d(tag, "LCSDK_RestApi init error! param is null")
            return
        }
        // The guard above has already run, so host is asserted non-null here; type is passed
        // through unchecked.
        mRestApi.init(host!!, type, userName, passwd)
    }

    internal fun setClientPushId(pushId: String?) {
        HsviewClientEnvironment_inside.setClientPushId(pushId)
    }

    internal fun setClientVersion(version: String?) {
        HsviewClientEnvironment_inside.setClientVersion(version)
    }

    internal fun setClientProject(project: String?) {
        HsviewClientEnvironment_inside.setProject(project)
    }

    fun setClientUaTTid(ttid: String?) {
        HsviewClientEnvironment_inside.setClientUaTTid(ttid)
    }

    /**
     * 将客户端ua信息相关设置到环境信息中去
     *
     * @param uaClientType             客户端的类型
     * @param uaClientVersion          客户端的版本
     * @param uaClientOV               终端操作系统版本
     * @param uaClientOS               终端操作系统
     * @param uaTerminalModel          终端型号
     * @param uaTerminalId             终端唯一标识
     * @param appid                    应用ID
     * @param project                  工程信息
     * @param language                 语言
     * @param uaClientProtocolVersion  客户端协议版本
     */
    internal fun setClientUaInfo(
        uaClientType: String, uaClientVersion: String, uaClientOV: String, uaClientOS: String,
        uaTerminalModel: String, uaTerminalId: String, appid: String,
        project: String, language: String, uaClientProtocolVersion: String
    ) {
        HsviewClientEnvironment_inside.setClientUaInfo(
            uaClientType, uaClientVersion, uaClientOV, uaClientOS,
            uaTerminalModel, uaTerminalId, appid, project, language, uaClientProtocolVersion
        )
    }


    /**
     * Returns RestApi's result for the whole array of proxy servers in one call.
     */
    fun loginRemoteServers(servers: Array<ProxySeverParameter>):Boolean {
        return mRestApi.loginRemoteServers(servers)
    }

    fun resetAllAliveLogin():Boolean {
        return mRestApi.resetAllAliveLogin()
    }

    companion object {
        private val tag = "LCSDK"

        /**
         * Volatile, so a thread that reads it outside the lock sees either null or a fully built
         * instance.
         */
        @Volatile
        private var sInstance: LCSDK_RestApi? = null
        @JvmStatic
        fun getInstance():LCSDK_RestApi {
            if (sInstance == null){
                // Locks on RestApi's class object rather than this class, so the lock is shared
                // with any code that synchronizes on RestApi.
                synchronized(RestApi::class.java) {
                    // The second check under the lock stops two threads that both saw null from
                    // each creating an instance.
                    if (sInstance == null) {
                        sInstance = LCSDK_RestApi()
                    }
                }
            }
            return sInstance!!
        }
    }
}
