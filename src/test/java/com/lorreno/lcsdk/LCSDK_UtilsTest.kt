package com.lorreno.lcsdk

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class LCSDK_UtilsTest {

    @Test
    fun upgradeAndItsProgressAnswerForTheDeviceAtThisMachine() {
        val ip = InetAddress.getLoopbackAddress().hostAddress!!
        for (json in listOf(LCSDK_Utils.upgradeDevice(ip, "SN-UP", "admin", "pwd"),
                LCSDK_Utils.queryUpgradeProcess(ip, "SN-UP", "admin", "pwd"))) {
            val answer = JSONObject(json)
            // A device without a P2P link is reached directly on the upgrade port 9990.
            assertEquals(listOf(ip, "SN-UP", 9990, "failed"),
                listOf(answer.getString("ip"), answer.getString("sn"), answer.getInt("port"), answer.getString("state")))
        }
    }
}
