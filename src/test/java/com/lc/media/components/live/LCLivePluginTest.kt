/*
 * Plays device live streams through LCLivePlugin over each route: cloud transfer URL, P2P through
 * the login service, open-platform play token, net SDK login handle and LAN IP. play() follows the
 * app's order of prepareLiveSource, showSurfaces and then playDeviceRTStream, and it waits for
 * this window's success or any failure. The observer logs prepare, loading, success and failure,
 * so tests can check both the order of callbacks and the failure codes. Further tests hand a
 * running stream to a second window, expect a timeout from a dead handle and inject an engine
 * error into the private play window.
 */
package com.lc.media.components.live

import android.view.LayoutInflater
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCDHLiveSource
import com.lc.media.components.live.source.LCIPLiveSource
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.camera
import com.lc.media.components.support.player
import com.lorreno.lcsdk.LCSDK_Login
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LCLivePluginTest : PlayTestBase() {

    private val events = ArrayList<String>()

    /**
     * The window id is 7 by default. Tests that need two windows pass 1 and 2 so their callbacks
     * can be told apart.
     */
    private fun plugin(winId: Int = 7) = LCLivePlugin(activity).apply {
        container.addView(onCreateView(LayoutInflater.from(activity), container, winId))
        addObserver(object : LCLiveObserver() {
            override fun onPrepareSuccess(winId: Int) { events += "prepare:$winId" }
            override fun onPlayLoading(winId: Int) { events += "loading:$winId" }
            override fun onPlaySuccess(winId: Int) { events += "success:$winId" }
            override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure:$code" }
        })
    }

    /** What an app does: prepare, show the window, play; returns once the window reports success. */
    private fun play(plugin: LCLivePlugin, source: LCRealSource) {
        plugin.prepareLiveSource(source)
        showSurfaces()
        plugin.playDeviceRTStream(source)
        // Success is matched against the plugin's own winId, so a success from another window does
        // not end the wait.
        waitFor { "success:${plugin.winId}" in events || events.any { it.startsWith("failure") } }
        assertTrue(events.toString(), "success:${plugin.winId}" in events)
    }

    private fun cloudSource(did: String, cid: Int) = LCLiveSource().apply {
        this.did = did; this.cid = cid; psk = "psk"; authName = "admin"; authPassword = "pwd"
        // streamEntryAddr points the cloud route at the test server.
        streamEntryAddr = server.address
    }

    private fun loginService(vararg devices: String) {
        // Registering serial numbers with LCSDK_Login moves playback off the server transfer URL,
        // as the P2P and net SDK tests assert.
        LCSDK_Login.getInstance().init("127.0.0.1", 1, "127.0.0.1", 1, "user", "pwd", false)
        devices.forEach { LCSDK_Login.getInstance().addDevices("{\"Sn\":\"$it\"}") }
    }

    @Test
    fun playsCloudDeviceLiveThroughTheTransferStreamUrl() {
        server.addDevice("DEV1", "admin", "pwd", 2)
        val plugin = plugin()
        play(plugin, cloudSource("DEV1", 1))
        // The full event list checks the order prepare, loading, success, all for window 7.
        assertEquals(listOf("prepare:7", "loading:7", "success:7"), events)
        assertTrue(server.requests.any { it.method == "things.media.GetRealTransferStreamUrl" })
        val camera = plugin.player().camera()
        // cid 1 becomes channelId=1 on stream 0, with the server address as host.
        assertEquals("rtsp://${server.address}/real/DEV1?channelId=1&streamId=0&encrypt=1", camera.get("rtspURL").asString)
        assertEquals("DEV1", camera.get("deviceSn").asString)
    }

    @Test
    fun playsCloudDeviceOverP2PWhenTheLoginServiceKnowsIt() {
        loginService("P2PDEV")
        val plugin = plugin()
        play(plugin, cloudSource("P2PDEV", 0))
        // No transfer URL request is made when the device is known to the login service.
        assertTrue(server.requests.none { it.method == "things.media.GetRealTransferStreamUrl" })
        val url = plugin.player().camera().get("rtspURL").asString
        // cid 0 shows up as channel=1 in the realmonitor URL, on a local port that is only matched
        // as digits.
        assertTrue(url, url.matches(Regex("rtsp://127\\.0\\.0\\.1:\\d+/cam/realmonitor\\?channel=1&subtype=0.*")))
    }

    @Test
    fun playsOpenPlatformLiveWithAPlayToken() {
        server.addDevice("OPEN1", "admin", "pwd", 1)
        val plugin = plugin()
        play(plugin, LCOpenLiveSource().apply {
            did = "OPEN1"; psk = "OPEN1"; accessToken = "at"
            // playToken comes from the server for the same key that is set as playTokenKey.
            playTokenKey = "key1"; playToken = server.playToken("OPEN1", "key1")
        })
        assertTrue(plugin.player().camera().get("rtspURL").asString.contains("/real/OPEN1?channelId=0"))
    }

    @Test
    fun playsDeviceLiveThroughANetSdkLoginHandle() {
        loginService("DHDEV")
        val plugin = plugin()
        play(plugin, LCDHLiveSource().apply { did = "DHDEV"; cid = 1; authName = "admin"; authPassword = "pwd" })
        val camera = plugin.player().camera()
        assertEquals("DirectRTCamera", camera.get("className").asString)
        assertEquals(1, camera.get("channel").asInt)
        // A nonzero loginHandle shows the camera was built from a login made through the service.
        assertTrue(camera.get("loginHandle").asLong != 0L)
    }

    @Test
    fun playsLanDeviceByIp() {
        val plugin = plugin()
        play(plugin, LCIPLiveSource().apply {
            did = "LAN1"; cid = 0; authName = "admin"; authPassword = "pwd"
            localIP = "127.0.0.1"; localRtspPort = 554; localHttpPort = 80
        })
        val camera = plugin.player().camera()
        assertEquals("127.0.0.1", camera.get("devIP").asString)
        assertEquals(554, camera.get("rtspPort").asInt)
        assertEquals(1, camera.get("channel").asInt)     // the device counts channels from 1
    }

    @Test
    fun handsAPlayingStreamToASecondWindow() {
        server.addDevice("DEV2", "admin", "pwd", 1)
        val first = plugin(1)
        play(first, cloudSource("DEV2", 0))
        // streamHandle holds the play port at index 0 and the stream handler at index 1. The
        // second source takes them as playport and streamHandler.
        val handle = first.streamHandle
        val second = plugin(2)
        play(second, cloudSource("DEV2", 0).apply { playport = handle[0]; streamHandler = handle[1] })
        assertEquals(handle[1], second.player().camera().get("streamClient").asLong)
        // A single lookup across both windows shows the second window reused the first window's
        // stream instead of asking the server again.
        assertEquals(1, server.requests.count { it.method == "things.media.GetRealTransferStreamUrl" })
    }

    @Test
    fun reportsMissingSourceAndMissingFields() {
        val plugin = plugin()
        // Even before showSurfaces, a null source fails with 100005.
        plugin.playDeviceRTStream(null)
        waitFor { "failure:100005" in events }
        showSurfaces()
        // No did is set, so the source is reported as 100004.
        plugin.playDeviceRTStream(LCDHLiveSource().apply { authName = "admin"; authPassword = "pwd" })
        waitFor { "failure:100004" in events }
        // Clearing makes the next wait need a fresh 100004.
        events.clear()
        // A did but no play token fields is also reported as 100004.
        plugin.playDeviceRTStream(LCOpenLiveSource().apply { did = "OPEN1"; accessToken = "at" })
        waitFor { "failure:100004" in events }
    }

    @Test
    fun reportsATimeoutWhenNoStreamComes() {
        // a handle kept after its window was destroyed: the stream it names sends nothing
        server.addDevice("DEV3", "admin", "pwd", 1)
        val first = plugin(1)
        play(first, cloudSource("DEV3", 0))
        val handle = first.streamHandle
        first.onDestroy()
        events.clear()
        val second = plugin(2)
        showSurfaces()
        second.playDeviceRTStream(cloudSource("DEV3", 0).apply { playport = handle[0]; streamHandler = handle[1] })
        // The longer wait gives the player time to give up on the silent stream and report 100001.
        waitFor(40_000) { "failure:100001" in events }
        // prepareLiveSource is never called here, so no prepare event comes. Only loading and then
        // the timeout are logged.
        assertEquals(listOf("loading:2", "failure:100001"), events)
    }

    @Test
    fun aPasswordErrorWhilePlayingReachesTheAppAndKeepsThePlay() {
        server.addDevice("DEV1", "admin", "pwd", 2)
        val plugin = plugin()
        play(plugin, cloudSource("DEV1", 1))
        // playManager is private in BasePlayPresenter, so reflection reads the engine window
        // behind the plugin's presenter.
        val field = com.lc.media.components.base.BasePlayPresenter::class.java.getDeclaredField("playManager").apply { isAccessible = true }
        val window = field.get(plugin.presenter) as com.lorreno.lcsdk.LCSDK_MediaPlayWindow
        // The lookup count taken here is compared again after the error to show that no new stream
        // URL was fetched.
        val lookups = server.requests.count { it.method == "things.media.GetRealTransferStreamUrl" }
        // The engine reports a password error (code 3, RTSP) after the picture has come.
        window.mPlayListener.onPlayerResult(window.mUUID.toString(), "3", 0)
        waitFor { events.any { it.startsWith("failure") } }
        // The engine code 3 reaches the app as failure 1005.
        assertEquals("failure:1005", events.last())
        assertEquals(lookups, server.requests.count { it.method == "things.media.GetRealTransferStreamUrl" })
    }
}
