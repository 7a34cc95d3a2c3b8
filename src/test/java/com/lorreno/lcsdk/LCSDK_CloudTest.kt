/*
 * Drives LCSDK_Cloud against the test platform server, which holds device DEV1 with one record.
 * Each CloudImageListener callback becomes a line in events, so the tests can compare the order
 * and arguments of what came back. Each test asks for an image URL through imageUrl with its own
 * handle and then waits on events, since the answers arrive only through the listener.
 */
package com.lorreno.lcsdk

import com.lc.media.components.support.PlayTestBase
import com.lorreno.lc_common.cloud.CloudImageListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LCSDK_CloudTest : PlayTestBase() {

    private val events = ArrayList<String>()
    private lateinit var cloud: LCSDK_Cloud

    @Before
    fun createCloud() {
        server.addDevice("DEV1", "admin", "pwd", 2)
        server.addRecord("DEV1", 1, 77L, "region-1")
        cloud = LCSDK_Cloud()
        cloud.setListener(object : CloudImageListener {
            override fun onCloudImageState(handle: Int, state: String, percent: Int) { events += "state $handle $state $percent" }
            override fun onCloudImageReceiveData(handle: Int, speed: String) { events += "url $handle $speed" }
            override fun onDevPasswordStart(handle: Int) { events += "password start $handle" }
            override fun onDevPassword(handle: Int, password: String, deviceId: String) { events += "password $handle $password $deviceId" }
        })
    }

    /**
     * Fixes every argument but the handle, the device password and the record id, so the tests
     * differ only in those.
     */
    private fun imageUrl(id: Int, psw: String, recordId: Long) =
        cloud.getCloudImageUrl("", id, "DEV1", psw, 1, recordId, "cloud", "region-1", "", 0)

    @Test
    fun givesTheImageUrlOfTheRecord() {
        imageUrl(3, "pwd", 77L)
        waitFor { events.isNotEmpty() }
        // A known record with its password gives one callback whose second argument carries the
        // URL of the record image on the test server, followed by a token.
        assertTrue(events.single(), events.single().startsWith("url 3 http://${server.address}/cloud/DEV1/1/77.jpg?token="))
    }

    @Test
    fun fetchesTheDevicePasswordFirstWhenNoneIsGiven() {
        val iv = "0123456789abcdef"
        // The server and the client get the same IV, so the client can read the password the
        // server hands back.
        server.setEncryptIV(iv)
        LCSDK_Utils.setEncryptIV(iv)
        imageUrl(4, "", 77L)
        // An empty password first triggers the two password callbacks and only then the URL
        // request. The server's request log confirms that order.
        waitFor { events.size == 3 }
        assertEquals(listOf("password start 4", "password 4 pwd admin"), events.take(2))
        assertTrue(events[2].startsWith("url 4 http://"))
        assertEquals(listOf("iot.control.DevicePasswordGet", "cloud.record.GenerateRecordUrlById"), server.requests.map { it.method })
    }

    @Test
    fun anUnknownRecordGivesThePlatformsCode() {
        imageUrl(5, "pwd", 78L)
        waitFor { events.isNotEmpty() }
        // Record 78 does not exist, so the platform's 404 comes through as the state with percent
        // 99, and no URL is given.
        assertEquals(listOf("state 5 404 99"), events)
    }
}
