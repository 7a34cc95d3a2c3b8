/*
 * Tests the open-platform talk plugin in two cases: a normal talk through the platform server, and
 * a talk whose address request the platform holds open past the timeout. One plugin per test
 * instance logs its observer callbacks into events, and destroyPlugin releases it after each test.
 * Each source takes its play token from the server for its own device.
 */
package com.lc.media.components.openSDK

import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.utils.LCMediaConfig
import com.lorreno.common.talk.NativeAudioTalker
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LCOpenTalkPluginTest : PlayTestBase() {

    private val events = ArrayList<String>()
    private val plugin = LCOpenTalkPlugin().apply {
        addTalkObserver(object : LCOpenTalkObserver() {
            override fun onTalkLoading() { events += "loading" }
            override fun onTalkSuccess() { events += "success" }
            override fun onTalkStop() { events += "stop" }
            override fun onTalkFailure(code: Int) { events += "failure:$code" }
        })
    }

    @After
    fun destroyPlugin() {
        // Runs after every test, including when an assertion fails, so the talk is always
        // released.
        plugin.onDestory()
    }

    private fun source(did: String) = LCOpenTalkSource(did, 0).apply {
        accessToken = "at"; playTokenKey = "key"; playToken = server.playToken(did, "key")
    }

    @Test
    fun talksToTheDeviceTheOpenPlayTokenNames() {
        server.addDevice("OTALK1", "admin", "pwd", 1)
        plugin.startTalk(source("OTALK1"))
        waitFor { "success" in events }
        // The talker gets exactly one set of params, and it holds the server's talk RTSP URL for
        // the device followed by a query.
        assertTrue(NativeAudioTalker.getTalkingParams().single().contains("rtsp://${server.address}/talk/OTALK1?"))
        assertEquals("TALKING", plugin.getTalkState())
        assertTrue(plugin.playAudio())
        assertTrue(plugin.stopAudio())
        plugin.stopTalk()
        waitFor { "stop" in events }
        // The exact order with no failure in between: loading, success, stop.
        assertEquals(listOf("loading", "success", "stop"), events)
    }

    @Test
    fun aPlatformThatDoesNotAnswerInTimeEndsTheTalkWith100001() {
        // a platform that keeps the talk address request open (sending blanks) until released
        val release = CountDownLatch(1)
        // Port 0 lets the OS pick a free loopback port, which is read back below through
        // slow.address.port.
        val slow = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                exchange.sendResponseHeaders(200, 0)
                exchange.responseBody.use { out ->
                    while (!release.await(2, TimeUnit.SECONDS)) {
                        out.write(' '.code)
                        out.flush()
                    }
                    // After release, a body with code 404 closes the response; it arrives after
                    // the plugin has already failed.
                    out.write("{\"code\":404,\"desc\":\"late\",\"data\":{}}".toByteArray())
                }
            }
            start()
        }
        try {
            // Turning streamInfo off and pointing the REST host at the slow server sends the talk
            // address request to the server that holds it open.
            server.addDevice("OTALK2", "admin", "pwd", 1).streamInfo = false
            LCMediaConfig.initRestHost("127.0.0.1:${slow.address.port}", "token/tester", "secret")
            plugin.startTalk(source("OTALK2"))
            // the talk's timer runs on a java.util.Timer: real time
            waitFor(30000) { events.size == 2 }
            assertEquals(listOf("loading", "failure:100001"), events)
            // After the timeout the plugin reports STOPPED even though the request is still open.
            assertEquals("STOPPED", plugin.getTalkState())
            release.countDown()
            // Releasing the latch lets the late reply arrive, and it produces a third event.
            waitFor { events.size == 3 }
        } finally {
            // A second countDown does nothing once the count is zero, and it frees the handler
            // thread if an assertion failed earlier; stop(0) closes the server without waiting.
            release.countDown()
            slow.stop(0)
        }
    }
}
