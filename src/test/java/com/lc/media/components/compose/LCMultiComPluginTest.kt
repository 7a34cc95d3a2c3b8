/*
 * Checks multi-lens cloud record playback, where one record carries the records of its associated
 * channels and each of those records plays in its own lens window. plugin() registers a
 * three-channel device, builds the view and records success and failure per window id in events.
 * record(cid) both builds the source and registers that record on the server, so every lens has a
 * matching m3u8. The lens plugins are read out of the plugin's property delegate fields, and
 * assertLensesPlay checks the URL, parent view and shared player group of each lens.
 */
package com.lc.media.components.compose

import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.group
import com.lc.media.components.support.played
import com.lc.media.components.support.player
import com.lc.media.components.support.settle
import com.lc.media.components.support.shown
import com.lc.media.components.support.windowPlugin
import com.lc.media.components.support.windowPlugins
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Multi-lens record playback (a record and its associated channels' records). */
@RunWith(RobolectricTestRunner::class)
class LCMultiComPluginTest : PlayTestBase() {

    private val events = ArrayList<String>()

    private fun record(cid: Int) = LCCloudSource().apply {
        // recordId is 100 plus the channel, so channel 1 gives record 101 and the URL
        // /cloud/REC/1/101.m3u8 that assertLensesPlay looks for.
        did = "REC"; this.cid = cid; recordId = 100L + cid; region = "r1"; recordPath = "p"; psk = "psk"
        server.addRecord("REC", cid, recordId, "r1")
    }

    private fun plugin(): LCMultiComPlugin {
        server.addDevice("REC", "admin", "pwd", 3)
        val plugin = LCMultiComPlugin(activity)
        plugin.onCreateView(container, null, 0)
        plugin.addObserver(object : LCComObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success:$winId" }
            override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure:$winId:$code" }
        })
        return plugin
    }

    /**
     * The main lens comes first and the associated lenses follow in order, which lets
     * assertLensesPlay use the list index as the channel.
     */
    private fun lenses(plugin: LCMultiComPlugin) =
        listOf(windowPlugin(plugin, "comPlugin\$delegate")) + windowPlugins(plugin, "otherPluginList\$delegate")

    /** Each lens plays its channel's record inside the plugin's cast view, all in one player group. */
    private fun assertLensesPlay(plugin: LCMultiComPlugin) {
        val lenses = lenses(plugin)
        for ((c, lens) in lenses.withIndex()) {
            assertTrue(lens.played().contains("/cloud/REC/$c/${100 + c}.m3u8"))
            assertEquals(plugin.twoCastView, lens.playWindow!!.rootView.parent)
        }
        // All lenses must share one group, and a group of 0 is rejected so that lenses left
        // ungrouped cannot pass just by all holding 0.
        assertEquals(setOf(lenses[0].group()), lenses.map { it.group() }.toSet())
        assertNotEquals(0L, lenses[0].group())
    }

    @Test
    fun playsARecordWithItsAssociatedChannelInAPairWindow() {
        val plugin = plugin()
        plugin.createPairWindow(2)
        showSurfaces()
        // getAssocicatChannels is the source's list of associated records. Adding record(1) gives
        // two lenses for the pair window made by createPairWindow(2).
        plugin.playRecordStream(record(0).apply { getAssocicatChannels().add(record(1)) })
        waitFor { "success:0" in events }
        assertTrue(plugin.twoCastView is LCTwoCastView)
        assertLensesPlay(plugin)
        // The group reports a single success for window 0, not one per lens.
        assertEquals(listOf("success:0"), events)

        // Speed and pause are set once on the plugin and must reach each lens player, where they
        // read back as speed 2 and status 3.
        plugin.setPlaySpeed(2f)
        plugin.pauseAsync()
        for (lens in lenses(plugin)) {
            assertEquals(2f, lens.player().playSpeed)
            assertEquals(3, lens.player().playerStatus)
        }

        // Windows 0 and 1 start at once and window 2 only once shown, after the others play: the group
        // success still comes once all three play.
        plugin.playRecordStream(record(0).apply { getAssocicatChannels().addAll(listOf(record(1), record(2))) })
        waitFor { lenses(plugin).take(2).all { it.player().playerStatus == 2 } }
        // The third window is shown only after the first two report status 2. The second success:0
        // belongs to the whole group, so events then holds exactly two entries.
        settle()
        shown()
        waitFor { events == listOf("success:0", "success:0") }
        // After the replay into a third lens, lens window ids follow the order 0, 1, 2.
        assertEquals(listOf(0, 1, 2), lenses(plugin).map { it.winId })
        assertLensesPlay(plugin)
    }

    @Test
    fun threeLensesOpenTheThreeCastViewWithoutAPairWindowFirst() {
        val plugin = plugin()
        // No createPairWindow call comes first. Three lenses alone make the plugin pick
        // LCThreeCastView.
        plugin.playRecordStream(record(0).apply { getAssocicatChannels().addAll(listOf(record(1), record(2))) })
        shown()
        waitFor { "success:0" in events }
        assertTrue(plugin.twoCastView is LCThreeCastView)
        assertLensesPlay(plugin)
        assertEquals(listOf("success:0"), events)
    }

    @Test
    fun aSourceOfUnknownTypeThrowsOnlyWithLoggingOpen() {
        val plugin = plugin()
        // Before the log level changes, the plain RecordRemoteSource is dropped without an
        // exception or any callback.
        plugin.playRecordStream(RecordRemoteSource())
        // Level 4 opens logging and turns the same call into an IllegalArgumentException. The
        // finally block puts the level back to -1 even when the assert fails, so other tests do
        // not run with logging open.
        LCMediaLogger.logLevel = 4
        try {
            assertThrows(IllegalArgumentException::class.java) { plugin.playRecordStream(RecordRemoteSource()) }
        } finally {
            LCMediaLogger.logLevel = -1
        }
        // Neither call reaches the observer.
        assertEquals(emptyList<String>(), events)
    }
}
