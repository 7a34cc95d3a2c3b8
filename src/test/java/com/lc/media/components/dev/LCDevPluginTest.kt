/*
 * Plays SD-card records through LCDevPlugin with each kind of device source: by file, by time,
 * through a net SDK login handle and by LAN IP. play() builds the plugin with window 4, gives the
 * source the admin credentials and shows the surfaces. It then waits for success or the first
 * failure and fails the test unless success came. The observer keeps pause, seek time and speed
 * changes in events, so a test can wait on each asynchronous control call in turn. Server request
 * methods and camera fields read back from the player show which path each source took.
 */
package com.lc.media.components.dev

import android.view.LayoutInflater
import com.lc.media.components.dev.observer.LCDevObserver
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCIPDevSource
import com.lc.media.components.dev.source.LCNetDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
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
class LCDevPluginTest : PlayTestBase() {

    private val events = ArrayList<String>()

    private fun plugin() = LCDevPlugin(activity).apply {
        container.addView(onCreateView(LayoutInflater.from(activity), container, 4))
        addObserver(object : LCDevObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success" }
            override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure:$code" }
            override fun onDevPlayerTime(winId: Int, playTime: Long) { events += "time:$playTime" }
            override fun onDevPlayPause(winId: Int) { events += "pause" }
            override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) { events += "speed:$oSpeed>$nSpeed" }
        })
    }

    private fun play(source: BaseDevSource): LCDevPlugin {
        val plugin = plugin()
        showSurfaces()
        // Credentials are set here for every source and match the admin/pwd pair the server
        // devices are added with.
        plugin.playDeviceRecordStream(source.apply { authName = "admin"; authPassword = "pwd" })
        waitFor { "success" in events || events.any { it.startsWith("failure") } }
        assertTrue(events.toString(), "success" in events)
        return plugin
    }

    @Test
    fun playsAnSdCardRecordByFileSeeksPausesResumesAndChangesSpeed() {
        server.addDevice("SD1", "admin", "pwd", 1)
        val plugin = play(LCFileDevSource().apply { did = "SD1"; psk = "psk"; fileName = "/mnt/sd/0001.dav" })
        assertTrue(server.requests.any { it.method == "things.media.GetPlaybackTransferStreamUrlByFile" })
        // The file name ends up as the recordId query value of the playback URL, next to
        // channelId=0 and encrypt=1.
        assertTrue(plugin.player().camera().get("rtspURL").asString.endsWith("/playback/SD1?channelId=0&recordId=/mnt/sd/0001.dav&encrypt=1"))
        // seekAsync(1500) comes back as a time callback of 1500, so the seek is seen to land
        // before the pause.
        plugin.seekAsync(1500)
        waitFor { "time:1500" in events }
        plugin.pauseAsync()
        waitFor { "pause" in events }
        // Clearing after the pause means the success awaited next can only come from resumeAsync.
        events.clear()
        plugin.resumeAsync()
        waitFor { "success" in events }
        plugin.setPlaySpeed(4f)
        // The speed change is reported with its old and new values, here 1.0 to 4.0, and then read
        // back from the player.
        waitFor { "speed:1.0>4.0" in events }
        assertEquals(4f, plugin.player().playSpeed)
    }

    @Test
    fun playsAnSdCardRecordByTime() {
        server.addDevice("SD2", "admin", "pwd", 2)
        val plugin = play(LCTimeDevSource().apply { did = "SD2"; cid = 1; psk = "psk"; startPlayTime = 1000; endPlayTime = 2000 })
        assertTrue(server.requests.any { it.method == "things.media.GetPlaybackTransferStreamUrlByTime" })
        // cid 1 becomes channelId=1, and the time route asks for stream 0.
        assertTrue(plugin.player().camera().get("rtspURL").asString.contains("/playback/SD2?channelId=1&streamId=0&startTime="))
    }

    @Test
    fun playsARecordThroughANetSdkLoginHandle() {
        // Registering SD3 with the login service sends this source through a login handle. That
        // gives a DirectPBCamera whose startTime is the source's startPlayTime of 1000.
        LCSDK_Login.getInstance().init("127.0.0.1", 1, "127.0.0.1", 1, "user", "pwd", false)
        LCSDK_Login.getInstance().addDevices("{\"Sn\":\"SD3\"}")
        val camera = play(LCNetDevSource().apply { did = "SD3"; streamType = "main"; startPlayTime = 1000; endPlayTime = 2000 }).player().camera()
        assertEquals("DirectPBCamera", camera.get("className").asString)
        assertEquals(1000L, camera.get("startTime").asLong)
    }

    @Test
    fun playsALanDeviceRecordByIp() {
        // No device is registered on the server for SD4, and the camera takes the device IP from
        // localIP and plays back.
        val camera = play(LCIPDevSource().apply { did = "SD4"; localIP = "127.0.0.1"; localRtspPort = 554; startTime = 1000; endTime = 2000 }).player().camera()
        assertEquals("127.0.0.1", camera.get("devIP").asString)
        assertTrue(camera.get("isPlayBack").asBoolean)
    }

    @Test
    fun reportsAFileSourceWithoutItsFileName() {
        val plugin = plugin()
        showSurfaces()
        // Every field except fileName is set, and the missing field is reported as 100004.
        plugin.playDeviceRecordStream(LCFileDevSource().apply { did = "SD1"; psk = "psk"; authName = "admin"; authPassword = "pwd" })
        waitFor { "failure:100004" in events }
    }
}
