/*
 * Tests the generic talk plugin across the ways it reaches a device: the platform's talk transfer
 * stream URL, a NetSDK login handle for a DH source, a P2P port for a logged-in device, and a
 * shared-link HTTP talk. It also covers refusals and timeouts, and the LCSDK_Talk entry point with
 * its own listener. One plugin and one observer per test instance log callbacks into events, and
 * destroyPlugin releases the plugin after each test. The talk parameters are read back through
 * NativeAudioTalker.getTalkingParams().
 */
package com.lc.media.components.talk

import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.source.LCDHTalkSource
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.talk.source.LCTalkSource
import com.lorreno.common.ShareMediaLink.NativeShareLink
import com.lorreno.common.talk.NativeAudioTalker
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_Talk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LCTalkPluginTest : PlayTestBase() {

    private val events = ArrayList<String>()
    private val observer = object : LCTalkObserver() {
        override fun onTalkStart() { events += "start" }
        override fun onTalkSuccess() { events += "success" }
        override fun onTalkStop() { events += "stop" }
        override fun onTalkFailure(code: Int) { events += "failure:$code" }
    }
    private val plugin = LCTalkPlugin().apply { addObserver(observer) }

    @After
    fun destroyPlugin() {
        plugin.onDestory()
    }

    /**
     * Channel 1 with full auth, and the server as the stream entry, so a talk goes through the
     * platform server unless a test changes a field.
     */
    private fun source(did: String) = LCTalkSource(did, 1).apply {
        authName = "admin"; authPassword = "pwd"; psk = "psk"; streamEntryAddr = server.address
    }

    @Test
    fun talksToTheDeviceThroughTheTalkTransferStreamUrl() {
        server.addDevice("TALK1", "admin", "pwd", 2)
        plugin.startTalk(source("TALK1"))
        waitFor { "success" in events }
        // The regex takes the url value up to the first & or quote; for TALK1 on channel 1 that
        // gives the talk URL ending in channelId=1.
        assertEquals("rtsp://${server.address}/talk/TALK1?channelId=1",
                NativeAudioTalker.getTalkingParams().single().let { Regex("\"url\":\"([^&\"]*)").find(it)!!.groupValues[1] })
        // The state is kept per device and channel: channel 1 is talking while channel 0 of the
        // same device stays STOPPED.
        assertEquals("TALKING", plugin.getTalkState("TALK1", 1))
        assertEquals("STOPPED", plugin.getTalkState("TALK1", 0))
        assertTrue(plugin.setSound(true))
        assertTrue(plugin.setSampleAudio(true))
        assertTrue(plugin.setSpeechChange(SpeechEntity(true, 1, 1.0f)))
        // pushMediaData returns true while talking and false after stopTalk, as checked at the
        // end.
        assertTrue(plugin.pushMediaData(2, ByteArray(320), false))
        plugin.stopTalk()
        waitFor { "stop" in events }
        assertEquals(listOf("start", "success", "stop"), events)
        assertEquals("STOPPED", plugin.getTalkState("TALK1", 1))
        assertFalse(plugin.pushMediaData(2, ByteArray(320), false))
    }

    @Test
    fun talksOverTheNetSdkLoginForADhSource() {
        // The login service is initialised and the device added before the talk, so the handle
        // read afterwards is the one the talk used.
        LCSDK_Login.getInstance().init("127.0.0.1", 1, "127.0.0.1", 1, "user", "pwd", true)
        assertTrue(LCSDK_Login.getInstance().addDevices("{\"Sn\":\"DH1\",\"Type\":0}"))
        plugin.startTalk(LCDHTalkSource("DH1", 0))
        waitFor { "success" in events }
        // Asking for the handle for the same Sn returns the value the talker got as loginHandle.
        val handle = LCSDK_Login.getInstance().getNetSDKHandler("{\"Sn\":\"DH1\"}", 1000, true)
        assertTrue(NativeAudioTalker.getTalkingParams().single().contains("\"loginHandle\":\"$handle\""))
        assertEquals("TALKING", plugin.getTalkState("DH1", 0))
        assertTrue(plugin.isP2PTalk)
    }

    @Test
    fun aLoggedInDeviceIsTalkedToOverItsP2pPort() {
        // relay: the talk waits up to 5 s for the P2P port
        LCSDK_Login.getInstance().init("127.0.0.1", 1, "127.0.0.1", 1, "user", "pwd", true)
        LCSDK_Login.getInstance().addDevices("{\"Sn\":\"P2P1\",\"Type\":1}")
        val port = LCSDK_Login.getInstance().getP2PPort("{\"Sn\":\"P2P1\"}", 1000)
        plugin.startTalk(source("P2P1"))
        waitFor { "success" in events }
        assertTrue(NativeAudioTalker.getTalkingParams().single().contains("rtsp://127.0.0.1:$port/"))
        // No server request names P2P1, so this talk does not go through the platform.
        assertTrue(server.requests.none { it.body.contains("P2P1") })
    }

    @Test
    fun aSharedLinkDhHttpTalkOpensItsLinkUnderDeviceAndChannel() {
        server.addDevice("TALK4", "admin", "pwd", 2)
        // protocolMode 1 with shared-link mode opens a link handle keyed "TALK4+1" (device plus
        // channel), and stopTalk closes it again.
        plugin.startTalk(source("TALK4").apply { protocolMode = 1; isSharedLinkMode = true })
        waitFor { "success" in events }
        assertTrue(NativeShareLink.isOptHandleOKEx("TALK4+1", 1))
        plugin.stopTalk()
        assertFalse(NativeShareLink.isOptHandleOKEx("TALK4+1", 1))
    }

    @Test
    fun anOpenSourceIsRefusedWith100005() {
        // An open source handed to this plugin fails with 100005 right after start.
        plugin.startTalk(LCOpenTalkSource("DEV1", 0))
        waitFor { events.isNotEmpty() && events.last().startsWith("failure") }
        assertEquals(listOf("start", "failure:100005"), events)
    }

    @Test
    fun aSourceWithoutAuthUserOrPasswordEndsInTheTimeout() {
        server.addDevice("TALK2", "admin", "pwd", 2)
        // With no password the server is never called, and only the timer ends the talk, with
        // 100001.
        plugin.startTalk(source("TALK2").apply { authPassword = null })
        // the talk listener's timer runs on a java.util.Timer: real time
        waitFor(30000) { events.size == 2 }
        assertEquals(listOf("start", "failure:100001"), events)
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun theSdkTalkStartsADhHttpTalkForTheDevice() {
        server.addDevice("TALK3", "admin", "pwd", 2)
        val sdkEvents = ArrayList<String>()
        val sdkObserver = object : LCTalkObserver() {
            override fun onTalkSuccess() { sdkEvents += "success" }
            override fun onTalkStop() { sdkEvents += "stop" }
        }
        // LCSDK_Talk keeps its own listeners apart from the plugin's observer; this one is removed
        // at the end, so later tests never receive its callbacks.
        LCSDK_Talk.addListener(sdkObserver)
        // The proxy points at the platform server's host and port, and the talker is expected to
        // get talkerType 2 and the TALK3 talk URL.
        LCSDK_Talk.startTalk("TALK3", 0, "admin", "pwd", 0, 0, "psk", true, "device", "talk", 1, 0,
                false, false, ProxySeverParameter().apply { host = "127.0.0.1"; port = server.port }, "", false)
        waitFor { "success" in sdkEvents }
        val talker = NativeAudioTalker.getTalkingParams().single()
        assertTrue(talker.contains("\"talkerType\":2") && talker.contains("/talk/TALK3?"))
        LCSDK_Talk.stopTalk()
        waitFor { "stop" in sdkEvents }
        LCSDK_Talk.deleteListener(sdkObserver)
    }
}
