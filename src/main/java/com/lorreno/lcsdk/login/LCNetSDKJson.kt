/*
 * Holds eight read-only values, six strings and two integers, with no logic.
 */
package com.lorreno.lcsdk.login

import java.io.Serializable

/**
 * Serializable permits Java object serialization.
 */
data class LCNetSDKJson(
        val Sn: String,
        val Type: Int,
        val Port: Int,
        val DevP2PAk: String,
        val DevP2PSk: String,
        val LoginType: String,
        val User: String,
        val Pwd: String
) : Serializable
