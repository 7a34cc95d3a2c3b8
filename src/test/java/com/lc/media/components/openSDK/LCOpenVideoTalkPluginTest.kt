/*
 * Runs the video talk plugin through a whole session: live play, talk, the phone camera sending
 * frames to the device, then snapshot, record and close. The Robolectric camera service gets two
 * cameras, and ShadowYuvImage gives the preview images YUV planes, so frames pushed to the talker
 * can be counted. Live and talk observers and the camera callback all log into one list. The final
 * assertion fixes the order across all three sources of events.
 */
package com.lc.media.components.openSDK

import android.view.LayoutInflater
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.ShadowYuvImage
import com.lc.media.components.support.addCameras
import com.lc.media.components.support.cameraOf
import com.lc.media.components.support.postFrame
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lorreno.common.talk.NativeAudioTalker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowYuvImage::class])
class LCOpenVideoTalkPluginTest : PlayTestBase() {

    @get:Rule
    val dir = TemporaryFolder()
    private val events = ArrayList<String>()

    @Test
    fun playsTalksAndSendsTheCameraToTheDevice() {
        // The cameras are registered before the plugin is built, so openCamera finds them.
        addCameras(activity)
        server.addDevice("OVT1", "admin", "pwd", 1)
        // The path lambdas follow the same pattern as in the record test: a png snapshot, then an
        // mp4 video and a jpg cover.
        val plugin = LCOpenVideoTalkPlugin(activity, true,
                configFilePath = { did, cid -> "${dir.root}/$did-$cid.png" },
                configVideoPath = { did, cid -> arrayOf("${dir.root}/$did-$cid.mp4", "${dir.root}/$did-${cid}_cover.jpg") })
        container.addView(plugin.onCreateView(LayoutInflater.from(activity), container))
        plugin.addLiveObserver(object : LCOpenLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "live" }
            override fun onRecordStart(winId: Int) { events += "record" }
        })
        plugin.addTalkObserver(object : LCOpenTalkObserver() {
            override fun onTalkLoading() { events += "talkLoading" }
            override fun onTalkSuccess() { events += "talk" }
        })
        plugin.cameraCallback { events += "camera:$it" }
        // Before any play, snapShot returns false; after live play it returns true.
        assertFalse(plugin.snapShot())
        showSurfaces()
        plugin.playRtspReal(LCOpenLiveSource().apply {
            did = "OVT1"; accessToken = "at"; playTokenKey = "key"; playToken = server.playToken("OVT1", "key")
        })
        waitFor { "live" in events }
        plugin.startTalk(LCOpenTalkSource("OVT1", 0).apply {
            accessToken = "at"; playTokenKey = "key"; playToken = server.playToken("OVT1", "key")
        })
        waitFor { "talk" in events }
        // With null passed, the camera callback reports LOADING and then OPENING.
        plugin.openCamera(null)
        waitFor { "camera:OPENING" in events }
        // The count for index 1 is read before the frame, so the check below sees exactly one more
        // push.
        val pushed = NativeAudioTalker.getPushedCount(1)
        // Draws one frame into the camera manager's image reader, the same way a preview frame
        // arrives.
        cameraOf(plugin).postFrame()
        waitFor { NativeAudioTalker.getPushedCount(1) == pushed + 1 }
        assertTrue(plugin.snapShot())
        plugin.startRecord()
        waitFor { "record" in events }
        // The snapshot file is only checked to exist, while the cover and video files are checked
        // by their leading text.
        assertTrue(File(dir.root, "OVT1-0.png").isFile)
        assertTrue(File(dir.root, "OVT1-0_cover.jpg").readText().startsWith("snapshot"))
        assertTrue(File(dir.root, "OVT1-0.mp4").readText().startsWith("record"))
        plugin.closeCamera()
        plugin.stopTalk()
        // CLOSED comes from closeCamera; stopTalk adds nothing because no stop callback is
        // overridden here.
        assertEquals(listOf("live", "talkLoading", "talk", "camera:LOADING", "camera:OPENING", "record", "camera:CLOSED"), events)
        plugin.uninitPlayWindow()
    }
}
