/*
 * Checks device upgrade through LCSDK_Utils: a device added to LCSDK_Login is upgraded on its P2P
 * port, and the progress is polled until done. The answers are JSON, which answer reduces to
 * serial, port, state and progress.
 */
package com.lorreno.lcsdk

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class LCSDK_UtilsTest {

    private val ip = InetAddress.getLoopbackAddress().hostAddress!!

    private fun answer(json: String) = JSONObject(json).let {
        listOf(it.getString("sn"), it.getInt("port"), it.getString("state"), it.getInt("progress"))
    }

    @Test
    fun upgradesAnAddedDeviceOnItsP2PPortUntilDone() {
        val login = LCSDK_Login.getInstance()
        login.init("127.0.0.1", 8800, "127.0.0.1", 8801, "user", "pwd", false)
        login.addDevices("""[{"Sn":"SN-UP","Type":1,"Port":0,"User":"admin","Pwd":"pwd"}]""")
        // The P2P port is looked up by the serial alone, and the upgrade answer must name the same
        // port.
        val port = login.getP2PPort("""{"Sn":"SN-UP"}""", 1000)
        assertEquals(listOf("SN-UP", port, "upgrading", 0), answer(LCSDK_Utils.upgradeDevice(ip, "SN-UP", "admin", "pwd")))
        // Each element runs one query; take(10) caps the polling and takeWhile stops before the
        // done answer, leaving 25, 50 and 75.
        val progress = generateSequence { answer(LCSDK_Utils.queryUpgradeProcess(ip, "SN-UP", "admin", "pwd")) }
            .take(10).takeWhile { it[2] != "done" }.map { it[3] as Int }.toList()
        assertEquals(listOf(25, 50, 75), progress)
        // A device without a P2P link is reached directly on the upgrade port 9990.
        assertEquals(listOf("SN-OTHER", 9990, "failed", 0), answer(LCSDK_Utils.upgradeDevice(ip, "SN-OTHER", "admin", "pwd")))
    }
}
