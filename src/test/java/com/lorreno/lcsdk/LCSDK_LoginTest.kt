/*
 * Tests the LCSDK_Login singleton: init with server addresses and an account, then devices added
 * and removed as JSON arrays. Each device's P2P port and NetSDK handle are read back using the
 * device JSON. The singleton keeps its state between tests, so each test starts from uninit. A
 * separate Login singleton reports pulled streams, and its answers follow the init and uninit of
 * LCSDK_Login.
 */
package com.lorreno.lcsdk

import com.lorreno.lcsdk.login.Login
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LCSDK_LoginTest {

    private val login = LCSDK_Login.getInstance()
    /**
     * Port 0 is passed as given; the tests read the real P2P port back after login.
     */
    private val device = """{"Sn":"SN-1","Type":1,"Port":0,"User":"admin","Pwd":"pwd"}"""

    @Before
    fun uninit() {
        login.uninit()
    }

    private fun init() = login.init("127.0.0.1", 8800, "127.0.0.1", 8801, "user", "pwd", false)

    private fun listener(results: LinkedBlockingQueue<String>) = object : LCSDK_LoginListener {
        override fun onLoginResult(loginID: Int, resultStr: String, errorNo: Int) { results += "$resultStr:$errorNo" }
        override fun onP2PLogInfo(errorLogStr: String) {}
        override fun onP2PICELogInfo(errorLogStr: String) {}
        override fun onGetDevP2PInfo(deviceP2PInfo: String) {}
        override fun onNetSDKEventTrackInfo(startNo: Int, deviceId: String, errorNo: Int) {}
        override fun onNetSDKDisconnect(deviceSn: String) {}
    }

    @Test
    fun addedDeviceLogsInAndGetsAPortAndAHandle() {
        val results = LinkedBlockingQueue<String>()
        val replaced = LinkedBlockingQueue<String>()
        init()
        login.setListener(listener(replaced))
        // Setting a second listener replaces the first, which therefore receives nothing.
        login.setListener(listener(results))
        assertTrue(login.addDevices("[$device]"))
        // The login result names the serial with error number 0.
        assertEquals("SN-1:0", results.poll(5, TimeUnit.SECONDS))
        assertTrue(login.getP2PPort(device, 1000) > 0)
        val handle = login.getNetSDKHandler(device, 1000, true)
        assertNotEquals(0L, handle)
        // Asking again for the same device returns the same handle, not a new one.
        assertEquals(handle, login.getNetSDKHandler(device, 1000, true))
        assertTrue(login.delDevices("[$device]"))
        // Once the device is deleted, its P2P port reads as 0.
        assertEquals(0, login.getP2PPort(device, 1000))
        assertEquals(emptyList<String>(), replaced.toList())
    }

    @Test
    fun aPulledStreamIsReportedFromInitUntilUninit() {
        val report = Login.getInstance()
        // Before init and after uninit the report is refused. Between them, both start and stop
        // are accepted.
        assertFalse(report.reportPullStream("client", "SN-1", 0, 1, 0))
        init()
        assertTrue(report.reportPullStream("client", "SN-1", 0, 1, 0))
        assertTrue(report.reportStopPullStream("client", "SN-1", 0, 1))
        login.uninit()
        assertFalse(report.reportPullStream("client", "SN-1", 0, 1, 0))
    }

    @Test
    fun initWithoutAServerIpAndNullDevicesAreRefused() {
        // A null server IP leaves the login unusable: adding fails and no port is found.
        login.init(null, 8800, "127.0.0.1", 8801, "user", "pwd", false)
        assertFalse(login.addDevices("[$device]"))
        assertEquals(0, login.getP2PPort(device, 1000))
        // A second init works without an uninit in between. After it, a null device list is
        // refused while a valid one is accepted.
        init()
        assertFalse(login.addDevices(null))
        assertTrue(login.addDevices("[$device]"))
    }
}
