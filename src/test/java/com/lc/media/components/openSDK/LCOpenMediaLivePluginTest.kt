/*
 * Tests LCOpenMediaLivePlugin playing open-platform sources whose play token comes from the test
 * server. The plugin helper gives it one function for the snapshot file path and one for the
 * record file and cover paths, all in a temporary folder and named from did and cid, and records
 * each callback. The first test plays, snaps, records and stops, then checks the files, the exact
 * event order and the stream URL request sent to the server. The second checks that an associated
 * lens shown after the main one plays still yields the success event.
 */
package com.lc.media.components.openSDK

import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.player
import com.lc.media.components.support.settle
import com.lc.media.components.support.shown
import com.lc.media.components.support.windowPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LCOpenMediaLivePluginTest : PlayTestBase() {

    @get:Rule
    val dir = TemporaryFolder()
    private val events = ArrayList<String>()

    /**
     * The first lambda gives the snapshot path, did-cid.png; the second gives the record path
     * did-cid.mp4 and the cover path did-cid_cover.jpg.
     */
    private fun plugin() = LCOpenMediaLivePlugin(activity,
            { did, cid -> "${dir.root}/$did-$cid.png" },
            { did, cid -> arrayOf("${dir.root}/$did-$cid.mp4", "${dir.root}/$did-${cid}_cover.jpg") }).apply {
        onCreateView(container)
        addLiveObserver(object : LCOpenLiveObserver() {
            override fun onPlayLoading(winId: Int) { events += "loading" }
            override fun onPlaySuccess(winId: Int) { events += "success" }
            override fun onPlayFailure(winId: Int, code: String, type: Int) { events += "failure:$code" }
            override fun onPlayStop(winId: Int) { events += "stop" }
            override fun onSnapPicSuccess(winId: Int, filePath: String) { events += "snap:${File(filePath).name}" }
            override fun onRecordStart(winId: Int) { events += "record" }
        })
    }

    /** A lens of [did] whose play token the platform gave for the key. */
    private fun lens(did: String, cid: Int) = LCOpenLiveSource().apply {
        // The play token is obtained from the server for this did and the key "key", and the same
        // key is set as playTokenKey.
        this.did = did; this.cid = cid; accessToken = "at"; playTokenKey = "key"; playToken = server.playToken(did, "key")
    }

    @Test
    fun playsTheDeviceThePlayTokenNamesThenSnapsAndRecords() {
        server.addDevice("OLIVE1", "admin", "pwd", 1)
        val plugin = plugin()
        // Before any stream is playing, a snapshot returns false.
        assertFalse(plugin.snapShot())
        showSurfaces()
        plugin.playRtspReal(lens("OLIVE1", 0))
        waitFor { "success" in events }
        assertTrue(plugin.snapShot())
        plugin.startRecord()
        waitFor { "record" in events }
        assertTrue(File(dir.root, "OLIVE1-0.png").isFile)
        // Recording writes a cover starting with "snapshot" and a video file starting with
        // "record" at the paths from the second lambda.
        assertTrue(File(dir.root, "OLIVE1-0_cover.jpg").readText().startsWith("snapshot"))
        assertTrue(File(dir.root, "OLIVE1-0.mp4").readText().startsWith("record"))
        plugin.stopRecord()
        plugin.stopRtspReal(false)
        waitFor { "stop" in events }
        // The snapshot event comes between success and record, and stopping with false ends with
        // one stop event.
        assertEquals(listOf("loading", "success", "snap:OLIVE1-0.png", "record", "stop"), events)
        // The server must have received a GetRealTransferStreamUrl request that names the device
        // in its body.
        assertTrue(server.requests.any { it.method == "things.media.GetRealTransferStreamUrl" && it.body.contains("OLIVE1") })
    }

    @Test
    fun anAssociatedLensShownAfterTheMainOnePlaysCompletesTheGroupSuccess() {
        server.addDevice("OLIVE2", "admin", "pwd", 2)
        val plugin = plugin()
        showSurfaces()
        // The associated lens is channel 1 of the same device.
        plugin.playRtspReal(lens("OLIVE2", 0).apply { associcatChannels.add(lens("OLIVE2", 1)) })
        // The test waits for the main player to reach status 2 and settles before showing the
        // surfaces, so the second lens gets its surface only after the main one plays.
        waitFor { windowPlugin(plugin, "livePlugin\$delegate").player().playerStatus == 2 }
        settle()
        shown()
        waitFor { "success" in events }
    }
}
