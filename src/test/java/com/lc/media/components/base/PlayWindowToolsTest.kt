/*
 * Each test starts from playingPlugin, which attaches a live plugin to the container and adds an
 * observer. The observer turns each callback into a string in events. The plugin then plays a LAN
 * source and waits for success. events is cleared after that, so the assertions see only callbacks
 * raised by the snapshot, record, audio and stop calls. waitFor blocks until its condition holds.
 */
package com.lc.media.components.base

import android.view.LayoutInflater
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCIPLiveSource
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Snapshot, local recording, audio and stop on a playing window. */
@RunWith(RobolectricTestRunner::class)
class PlayWindowToolsTest : PlayTestBase() {

    /**
     * Callbacks are kept in arrival order, so the tests can assert on their sequence and on the
     * last entry.
     */
    private val events = ArrayList<String>()

    private fun playingPlugin() = LCLivePlugin(activity).apply {
        container.addView(onCreateView(LayoutInflater.from(activity), container, 9))
        addObserver(object : LCLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success" }
            override fun onPlayStop(winId: Int) { events += "stop" }
            override fun onSnapPicSuccess(winId: Int, filePath: String) { events += "snap:$filePath" }
            override fun onRecordSuccess(winId: Int) { events += "record" }
            override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) { events += "finish:$coverPath:$duration" }
            override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) { events += "sound:$isAudioOpen" }
        })
        showSurfaces()
        playDeviceRTStream(LCIPLiveSource().apply {
            did = "LAN9"; authName = "admin"; authPassword = "pwd"; localIP = "127.0.0.1"; localRtspPort = 554
        })
        waitFor { "success" in events }
        // The play-success entry is removed here, so only later callbacks remain.
        events.clear()
    }

    @Test
    fun snapshotsRecordsPlaysAudioAndStops() {
        val plugin = playingPlugin()
        val snap = File(activity.filesDir, "snap.jpg")
        assertTrue(plugin.snapPic(snap.path, true))
        waitFor { "snap:${snap.path}" in events }
        assertTrue(snap.isFile)

        val cover = File(activity.filesDir, "cover.jpg")
        val video = File(activity.filesDir, "video.dav")
        plugin.startRecord(cover.path, video.path)
        waitFor { "record" in events }
        assertTrue(cover.isFile && video.isFile && plugin.isRecording())
        plugin.stopRecord()
        waitFor { events.any { it.startsWith("finish:") } }
        // The finish callback's second argument is expected to be the video path, not the cover
        // path. The expected duration is 0.
        assertEquals("finish:${video.path}:0", events.last())
        assertFalse(plugin.player().isRecording)

        plugin.playAudio(true)
        plugin.stopAudio(true)
        waitFor { "sound:false" in events }
        // The filter keeps only sound entries, so this checks that playAudio reported true before
        // stopAudio reported false.
        assertEquals(listOf("sound:true", "sound:false"), events.filter { it.startsWith("sound") })

        plugin.playStop(false, true)
        waitFor { "stop" in events }
        assertEquals("STOPPED", plugin.playState)
        // After the stop, the plugin reports "STOPPED" and the underlying player status reads 0.
        assertEquals(0, plugin.player().playerStatus)
    }

    @Test
    fun refusesEmptyPathsAndIgnoresAStopWithoutRecording() {
        val plugin = playingPlugin()
        // An empty snapshot path returns false at once and raises no snap callback.
        assertFalse(plugin.snapPic("", true))
        // An empty cover path keeps recording off even though the video path is valid.
        plugin.startRecord("", File(activity.filesDir, "v.dav").path)
        assertFalse(plugin.isRecording())
        // With no recording running, stopRecord raises no finish callback.
        plugin.stopRecord()
        plugin.playAudio(true)
        waitFor { "sound:true" in events }
        // Proves that none of the earlier calls raised a callback: the only entry is the one from
        // playAudio.
        assertEquals(listOf("sound:true"), events)
    }
}
