/*
 * Tests LCPageLivePluginEx, which pages through main live sources and plays each main channel with
 * its associated channels as lenses of one cast view. source(did, assoc) registers a device with
 * assoc + 1 channels and lists channels 1 to assoc as associated lenses of channel 0. plugin()
 * builds the cast view, records success, failure and page changes, and adds the sources from index
 * 0. Unless show is false, it also gives the surfaces. The lens plugins are read from delegate
 * fields, and assertLensesPlay checks the channel URL, parent view class and a shared nonzero
 * player group for each lens.
 */
package com.lc.media.components.live

import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.group
import com.lc.media.components.support.played
import com.lc.media.components.support.player
import com.lc.media.components.support.settle
import com.lc.media.components.support.shown
import com.lc.media.components.support.swipe
import com.lc.media.components.support.tap
import com.lc.media.components.support.windowPlugin
import com.lc.media.components.support.windowPlugins
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Multi-lens live, a main channel with its associated channels. */
@RunWith(RobolectricTestRunner::class)
class LCPageLivePluginExTest : PlayTestBase() {

    private val events = ArrayList<String>()

    private fun lens(did: String, cid: Int) = LCLiveSource().apply {
        this.did = did; this.cid = cid; psk = "psk"; authName = "admin"; authPassword = "pwd"
        streamEntryAddr = server.address
    }

    /** Main channel 0 of [did] with [assoc] associated channels 1.. of the same device. */
    private fun source(did: String, assoc: Int) = lens(did, 0).apply {
        // The channel count is assoc + 1, so source("CAM3", 2) makes a three-channel device with
        // lenses 0, 1 and 2.
        server.addDevice(did, "admin", "pwd", assoc + 1)
        for (c in 1..assoc) associcatChannels.add(lens(did, c))
    }

    private fun plugin(vararg sources: LCLiveSource, show: Boolean = true): LCPageLivePluginEx {
        val plugin = LCPageLivePluginEx(activity)
        container.addView(plugin.onCastCreateView(container, null, 0))
        plugin.addObserver(object : LCLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success:$winId" }
            override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure:$winId:$code" }
        })
        plugin.addMultiWindowObserver(object : LCMulPlayWindowObserver() {
            override fun onPageChanged(curPageIndex: Int, pageSizes: Int) { events += "page:$curPageIndex/$pageSizes" }
        })
        plugin.addLiveSources(sources.toList(), 0)
        if (show) showSurfaces()
        return plugin
    }

    /** The lens plugins: the main one, then one per associated channel. */
    private fun lenses(plugin: LCPageLivePluginEx) =
        listOf(windowPlugin(plugin, "livePlugin\$delegate")) + windowPlugins(plugin, "otherPluginList\$delegate")

    /** Each lens plays its channel of [did] inside a view of [view] class, all in one player group. */
    private fun assertLensesPlay(plugin: LCPageLivePluginEx, did: String, view: Class<*>) {
        val lenses = lenses(plugin)
        for ((c, lens) in lenses.withIndex()) {
            // The list index is the channel, so lens 1 must play channelId=1.
            assertTrue(lens.played().contains("/real/$did?channelId=$c&"))
            assertTrue(view.isInstance(lens.playWindow!!.rootView.parent))
        }
        assertEquals(setOf(lenses[0].group()), lenses.map { it.group() }.toSet())
        assertNotEquals(0L, lenses[0].group())
    }

    @Test
    fun playsBothLensesInTheTwoCastViewAndSwapsThem() {
        val plugin = plugin(source("CAM2", 1))
        plugin.startPlayCurPage()
        waitFor { "success:0" in events }
        assertEquals(2, lenses(plugin).size)
        assertLensesPlay(plugin, "CAM2", LCTwoCastView::class.java)
        // Only window 0 reports success, once for the whole group.
        assertEquals(listOf("success:0"), events)

        plugin.setSwapChangedListener { small, big -> events += "swap:$small/$big" }
        plugin.setPipMode(true, 1)
        // With picture-in-picture on, window 0 is the small window before the tap.
        assertEquals(0, plugin.getSmallWinId())
        tap(container, lenses(plugin)[0].playWindow!!.rootView)
        // Tapping the main lens swaps the two windows. The listener gets the new small [1] and big
        // [0], and the small window id becomes 1.
        assertEquals("swap:[1]/[0]", events.last())
        assertEquals(1, plugin.getSmallWinId())
    }

    @Test
    fun playsThreeLensesInTheThreeCastView() {
        val plugin = plugin(source("CAM3", 2), show = false)
        // the main lens is shown first and plays before the others are shown
        showSurfaces(lenses(plugin)[0].playWindow!!.rootView)
        plugin.startPlayCurPage()
        waitFor { lenses(plugin)[0].player().playerStatus == 2 }
        settle()
        shown()
        // The single success:0 still waits for all three lenses.
        waitFor { "success:0" in events }
        assertEquals(3, lenses(plugin).size)
        assertLensesPlay(plugin, "CAM3", LCThreeCastView::class.java)
        assertEquals(listOf("success:0"), events)
    }

    @Test
    fun snapsAnAssociatedLensByItsChannel() {
        server.addDevice("CAMS", "admin", "pwd", 3)
        // the associated lens is channel 2, shown in window 1
        val plugin = plugin(lens("CAMS", 0).apply { associcatChannels.add(lens("CAMS", 2)) })
        plugin.startPlayCurPage()
        waitFor { "success:0" in events }
        val snap = java.io.File(activity.cacheDir, "lens2.jpg")
        // snapPic is given channel 2, not window 1, to pick the associated lens.
        assertTrue(plugin.snapPic(snap.path, 2, false))
        waitFor { snap.exists() }
    }

    @Test
    fun aLensThatFailsStopsAllAndNoSuccessIsReported() {
        server.addDevice("ONE", "admin", "pwd", 1)
        // Device ONE has only one channel, so the lens for associated channel 1 cannot play.
        val plugin = plugin(lens("ONE", 0).apply { associcatChannels.add(lens("ONE", 1)) })
        plugin.startPlayCurPage()
        waitFor { events.any { it.startsWith("failure:0") } }
        // After that one failure, every lens reaches status 0, the main lens included.
        waitFor { lenses(plugin).all { it.player().playerStatus == 0 } }
        assertTrue(events.none { it.startsWith("success") })
    }

    @Test
    fun slidesPageThroughMainSourcesButNotWithin500ms() {
        val plugin = plugin(source("CAMA", 1), source("CAMB", 0), source("CAMC", 1))
        swipe(container, -200f)
        // This second swipe comes at once and is ignored, leaving page 2 of 3.
        swipe(container, -200f)
        assertEquals(listOf("page:2/3"), events)
        // CAMB has no associated channel, so its page does not use LCTwoCastView.
        assertTrue(plugin.twoCastView !is LCTwoCastView)
        plugin.startPlayCurPage()
        waitFor { "success:0" in events }
        assertTrue(lenses(plugin)[0].played().contains("/real/CAMB?channelId=0&"))
        // After 500 ms a swipe is accepted again and moves to CAMC, whose one associated channel
        // brings back LCTwoCastView.
        Thread.sleep(500)
        swipe(container, -200f)
        assertEquals("page:3/3", events.last())
        assertTrue(plugin.twoCastView is LCTwoCastView)
    }
}
