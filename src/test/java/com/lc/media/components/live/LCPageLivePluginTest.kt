/*
 * Drives a paged live plugin that shows one source at a time in a single window, using sources
 * registered on the test server, and checks which stream it plays as the user swipes. The plugin
 * helper builds the plugin, records page and play callbacks as strings in the shared events list,
 * and shows the surfaces. Tests then start playback, swipe the container and compare the recorded
 * events.
 */
package com.lc.media.components.live

import android.view.LayoutInflater
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.played
import com.lc.media.components.support.swipe
import com.lc.media.components.support.windowPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One window swiping through many sources. */
@RunWith(RobolectricTestRunner::class)
class LCPageLivePluginTest : PlayTestBase() {

    /**
     * Callbacks are recorded as short strings so a test can compare the exact sequence with one
     * list assertion; tests clear it between phases.
     */
    private val events = ArrayList<String>()

    /**
     * Builds a plugin with count sources, named DEV0 to DEV(count-1), and opens it on page index;
     * the view gets window id 0, which is why every success event is "success:0".
     */
    private fun plugin(count: Int, index: Int): LCPageLivePlugin {
        val plugin = LCPageLivePlugin(activity)
        container.addView(plugin.onCreateView(LayoutInflater.from(activity), container, 0))
        plugin.addMultiWindowObserver(object : LCMulPlayWindowObserver() {
            override fun onPageChanged(curPageIndex: Int, pageSizes: Int) { events += "page:$curPageIndex/$pageSizes" }
            override fun onWindowEmpty(winId: Int) { events += "empty:$winId" }
        })
        plugin.addObserver(object : LCLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success:$winId" }
            override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure:$winId:$code" }
        })
        // Each source is registered on the server under the same DEV name before its LCLiveSource
        // is built, so the device exists when its page is played.
        plugin.addLiveSources((0 until count).map { i ->
            server.addDevice("DEV$i", "admin", "pwd", 1)
            LCLiveSource().apply {
                did = "DEV$i"; cid = 0; psk = "psk"; authName = "admin"; authPassword = "pwd"
                streamEntryAddr = server.address
            }
        }, index)
        // Surfaces are shown only after the view and sources are attached, so every window created
        // above gets one.
        showSurfaces()
        return plugin
    }

    /**
     * Reads the inner window plugin through the Kotlin backing field of the delegated property
     * livePlugin, then returns the stream path it last played.
     */
    private fun played(plugin: LCPageLivePlugin) = windowPlugin(plugin, "livePlugin\$delegate").played()

    @Test
    fun swipingToTheNextPagePlaysItsSource() {
        val plugin = plugin(3, 0)
        plugin.startPlayCurPage()
        waitFor { "success:0" in events }
        assertTrue(played(plugin).contains("/real/DEV0?"))

        events.clear()
        // A negative offset moves to the next page; after one swipe from index 0, the expected
        // event reports page 2 of 3.
        swipe(container, -200f)
        assertEquals(listOf("page:2/3"), events)
        plugin.startPlayCurPage()
        waitFor { "success:0" in events }
        assertTrue(played(plugin).contains("/real/DEV1?"))
    }

    @Test
    fun swipesBeforeTheFirstOrPastTheLastPageAreIgnored() {
        // With two sources opened on the first page, a positive swipe has no earlier page to go to
        // and records nothing.
        plugin(2, 0)
        swipe(container, 200f)
        assertEquals(emptyList<String>(), events)
        swipe(container, -200f)
        // The second forward swipe runs past the last page, so the list still holds only the one
        // page event.
        swipe(container, -200f)
        assertEquals(listOf("page:2/2"), events)
    }
}
