/*
 * Tests LCVideoTalkPlugin, which streams live video from a device and, while a talk session is
 * open, pushes local camera frames to it. Fake cameras are added before each test and the plugin
 * is destroyed after each one. The plugin helper records live, talk, camera-state and
 * soft-encoding callbacks in order. The native talker's pushed count is the measure: frames posted
 * before the talk succeeds must not raise it, and each frame posted afterwards raises it by one.
 */
package com.lc.media.components.live

import android.view.LayoutInflater
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.ShadowYuvImage
import com.lc.media.components.support.addCameras
import com.lc.media.components.support.cameraOf
import com.lc.media.components.support.postFrame
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.source.LCTalkSource
import com.lorreno.common.talk.NativeAudioTalker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowYuvImage::class])
class LCVideoTalkPluginTest : PlayTestBase() {

    private val events = ArrayList<String>()
    private lateinit var plugin: LCVideoTalkPlugin

    @Before
    fun addTheCameras() {
        addCameras(activity)
    }

    @After
    fun destroyPlugin() {
        plugin.onDestroy()
    }

    /**
     * The soft flag goes to the constructor, and the trailing lambda records each soft-encoding
     * report as "soft:true" or "soft:false".
     */
    private fun plugin(soft: Boolean) = LCVideoTalkPlugin(activity, soft) { events += "soft:$it" }.apply {
        container.addView(onCreateView(LayoutInflater.from(activity), container, 3))
        addObserver(object : LCLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "live" }
        })
        addObserver(object : LCTalkObserver() {
            override fun onTalkSuccess() { events += "talk" }
            override fun onTalkFailure(code: Int) { events += "talkFailure:$code" }
        })
        cameraCallback { events += "camera:$it" }
        plugin = this
    }

    /**
     * Builds a talk source for channel 0 of did, pointed at the test server with protocolMode 1.
     */
    private fun talk(did: String) = LCTalkSource(did, 0).apply {
        authName = "admin"; authPassword = "pwd"; psk = "psk"; protocolMode = 1; streamEntryAddr = server.address
    }

    @Test
    fun sendsTheCameraToTheDeviceWhileTalking() {
        server.addDevice("VTALK1", "admin", "pwd", 1)
        val plugin = plugin(true)
        showSurfaces()
        plugin.playDeviceRTStream(LCLiveSource().apply {
            did = "VTALK1"; psk = "psk"; authName = "admin"; authPassword = "pwd"; streamEntryAddr = server.address
        })
        waitFor { "live" in events }
        // Opening the camera with a null argument; the test waits for the OPENING state, after
        // which frames can be posted.
        plugin.openCamera(null)
        waitFor { "camera:OPENING" in events }
        // Baseline of the native pushed count for key 1, taken before any frame, so later waits
        // compare against it.
        val pushed = NativeAudioTalker.getPushedCount(1)
        cameraOf(plugin).postFrame()     // before the talk: dropped
        // Gives the dropped frame time to be handled before the talk starts, so a late push would
        // show up in the counts below.
        Thread.sleep(100)
        plugin.startTalk(talk("VTALK1"))
        waitFor { "talk" in events }
        // Each frame posted after the talk succeeds raises the count by exactly one: first pushed
        // + 1, then pushed + 2.
        cameraOf(plugin).postFrame()
        waitFor { NativeAudioTalker.getPushedCount(1) == pushed + 1 }
        cameraOf(plugin).postFrame()
        waitFor { NativeAudioTalker.getPushedCount(1) == pushed + 2 }
        // Flipping reopens the camera, which records CLOSED, LOADING and OPENING again; the test
        // waits for the second OPENING.
        plugin.cameraFliping()
        waitFor { events.count { it == "camera:OPENING" } == 2 }
        plugin.closeCamera()
        waitFor { events.last() == "camera:CLOSED" }
        // The full sequence fixes the order: live play first, then the camera loading and opening
        // before the talk succeeds, and after that a flip and a final close.
        assertEquals(listOf("live", "camera:LOADING", "camera:OPENING", "talk", "camera:CLOSED", "camera:LOADING",
                "camera:OPENING", "camera:CLOSED"), events)
        // The count is still pushed + 2 after the flip and close, so neither of them pushed a
        // frame.
        assertEquals(pushed + 2, NativeAudioTalker.getPushedCount(1))
    }

    @Test
    fun fallsBackToSoftEncodingWithoutAnH264Encoder() {
        // Here the talk is started before the camera is opened, and no live stream is played and
        // no surfaces are shown.
        server.addDevice("VTALK2", "admin", "pwd", 1)
        val plugin = plugin(false)
        plugin.startTalk(talk("VTALK2"))
        waitFor { "talk" in events }
        plugin.openCamera(null)
        waitFor { "camera:OPENING" in events }
        val pushed = NativeAudioTalker.getPushedCount(1)
        cameraOf(plugin).postFrame()
        // The first frame after opening leads to the soft-encoding report; only the second frame
        // is then waited on to raise the count by one.
        waitFor { "soft:true" in events }
        cameraOf(plugin).postFrame()
        waitFor { NativeAudioTalker.getPushedCount(1) == pushed + 1 }
    }
}
