/*
 * Declares a POST API for the device-password method whose reply parses into DevPasswordResponse,
 * plus request and response bodies carrying device, product and channel IDs and the returned
 * username and password.
 */
package com.lorreno.lcsdk.rest

import com.lc.btl.lf.bean.DataInfo
import com.lc.lib.http.http.LCApi
import com.lc.stl.http.IApi

object DevPasswordAPI {

    fun getDevPasswordApi(): IApi = LCApi.POST("iot.control.DevicePasswordGet", DevPasswordResponse::class.java)

    data class DevPasswordRequest(
            val deviceId: String,
            val productId: String,
            val channelId: String
    ) : DataInfo()

    data class DevPasswordResponse(
            val deviceUsername: String,
            val devicePassword: String
    ) : DataInfo()
}
