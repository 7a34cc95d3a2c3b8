/*
 * Tests multi-cast plugins that play every channel of one device in its own window, with all
 * channel players joined in one nonzero group. The live plugin takes one source per lens and plays
 * each on the test server's real-time path; the compose plugin builds a cloud source for each
 * channel through its getCloudSource hook and plays recorded streams. For each plugin the tests
 * check which path each channel played, that all channels share a group, and that callbacks arrive
 * only for the first window.
 */
package com.lc.media.components.multi_cast

import android.view.LayoutInflater
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.group
import com.lc.media.components.support.played
import com.lc.media.components.support.player
import com.lc.media.components.support.settle
import com.lc.media.components.support.windowPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Multi-cast plugins, every channel in one player group. */
@RunWith(RobolectricTestRunner::class)
class LCMultiCastPluginTest : PlayTestBase() {

    private val events = ArrayList<String>()

    /**
     * Builds a live source for channel cid of the device CAST, which each test registers on the
     * server first.
     */
    private fun lens(cid: Int) = LCLiveSource().apply {
        did = "CAST"; this.cid = cid; psk = "psk"; authName = "admin"; authPassword = "pwd"
        streamEntryAddr = server.address
    }

    @Test
    fun liveChannelsPlayInOneGroupAndPlayingOnesAreSkipped() {
        server.addDevice("CAST", "admin", "pwd", 2)
        // The path lambda returns its input unchanged, so the played paths are compared as the
        // server serves them.
        val plugin = LCMultiCastLivePlugin(activity, true, { path, _ -> path })
        container.addView(plugin.onCreateView(LayoutInflater.from(activity), container, {}, null))
        plugin.addObserver(object : LCLiveObserver() {
            override fun onPlayLoading(winId: Int) { events += "loading:$winId" }
            override fun onPlaySuccess(winId: Int) { events += "success:$winId" }
            override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure:$winId:$code" }
        })
        plugin.addLiveSources(lens(0), lens(1))
        showSurfaces()
        plugin.startPlay()
        waitFor { "success:0" in events }
        val channels = windowPlugins(plugin, "livePluginList")
        // Channel window c must play the real-time path for channelId c, in list order.
        for ((c, channel) in channels.withIndex()) assertTrue(channel.played().contains("/real/CAST?channelId=$c&"))
        assertEquals(setOf(channels[0].group()), channels.map { it.group() }.toSet())
        assertNotEquals(0L, channels[0].group())
        // Only window 0 reports loading and success, although both channels play.
        assertEquals(listOf("loading:0", "success:0"), events)

        // A second startPlay while both channels are playing adds no events and leaves both
        // statuses at 2.
        plugin.startPlay()
        settle()
        assertEquals(listOf("loading:0", "success:0"), events)
        assertEquals(listOf(2, 2), channels.map { it.player().playerStatus })
    }

    @Test
    fun channelsNumberedFromStartIndexTakeTheSourcesOfTheirChannel() {
        server.addDevice("CAST", "admin", "pwd", 3)
        // With the trailing arguments 2 and 1, the test expects the windows to start at 1: the
        // success arrives for window 1, and channel window i plays channelId i + 1.
        val plugin = LCMultiCastLivePlugin(activity, false, { path, _ -> path }, 2, 1)
        container.addView(plugin.onCreateView(LayoutInflater.from(activity), container, {}, null))
        plugin.addObserver(object : LCLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success:$winId" }
        })
        plugin.addLiveSources(lens(1), lens(2))
        showSurfaces()
        plugin.startPlay()
        waitFor { "success:1" in events }
        val channels = windowPlugins(plugin, "livePluginList")
        for ((i, channel) in channels.withIndex()) assertTrue(channel.played().contains("/real/CAST?channelId=${i + 1}&"))
        // The play source and the selected window id both give 1.
        assertEquals(listOf(1, 1), listOf(plugin.getPlaySource()?.cid, plugin.getSelectWinId()))
        // No assertion follows: this call only has to complete without throwing.
        plugin.supportGestureZoom(2, true)
    }

    @Test
    fun composeChannelsPlayTheirRecordsInOneGroup() {
        server.addDevice("CAST", "admin", "pwd", 2)
        // Each channel c gets a record with id 200 + c in region r1, matching what getCloudSource
        // builds below.
        for (c in 0..1) server.addRecord("CAST", c, 200L + c, "r1")
        val plugin = LCMultiCastComposePlugin(activity, false, { path, _ -> path })
        // Invoked by the plugin with the base source and a channel id; it copies did and sets the
        // record id for that channel.
        plugin.getCloudSource = { source, cid ->
            LCCloudSource().apply { did = source.did; this.cid = cid; recordId = 200L + cid; region = "r1"; recordPath = "p"; psk = "psk" }
        }
        container.addView(plugin.onCreateView(LayoutInflater.from(activity), container, {}, null))
        plugin.addObserver(object : LCComObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success:$winId" }
            override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure:$winId:$code" }
        })
        showSurfaces()
        // Only did is set on the base source; the plugin expands it into one cloud source per
        // channel.
        plugin.playRecordStream(LCCloudSource().apply { did = "CAST" })
        waitFor { "success:0" in events }
        val channels = windowPlugins(plugin, "composePluginList")
        // Channel c must play the cloud path ending in c/200+c.m3u8.
        for ((c, channel) in channels.withIndex()) assertTrue(channel.played().contains("/cloud/CAST/$c/${200 + c}.m3u8"))
        assertEquals(setOf(channels[0].group()), channels.map { it.group() }.toSet())
        assertNotEquals(0L, channels[0].group())
        assertEquals(listOf("success:0"), events)
    }
}
