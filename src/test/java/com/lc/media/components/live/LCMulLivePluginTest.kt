/*
 * Tests LCMulLivePlugin, a grid of four live windows holding more sources than fit on one page.
 * grid() registers one device per source, adds the sources from a start index, idles the main
 * looper and then gives the surfaces. Its observers write page changes, empty windows and play
 * results into events. Paging is driven by swipe on the container: a negative offset goes to the
 * next page and a positive one to the previous page. played() checks what the plugin of a given
 * window, found through livePluginList, played.
 */
package com.lc.media.components.live

import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import com.lc.media.components.R
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.played
import com.lc.media.components.support.settle
import com.lc.media.components.support.swipe
import com.lc.media.components.support.windowPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** A paged grid of live windows. */
@RunWith(RobolectricTestRunner::class)
class LCMulLivePluginTest : PlayTestBase() {

    private val events = ArrayList<String>()

    private fun source(i: Int) = LCLiveSource().apply {
        did = "DEV$i"; cid = 0; psk = "psk"; authName = "admin"; authPassword = "pwd"
        streamEntryAddr = server.address
    }

    private fun played(plugin: LCMulLivePlugin, winId: Int) = windowPlugins(plugin, "livePluginList")[winId].played()

    /** Four windows, [count] sources, shown from [index]; the grid laid out and its surfaces given. */
    private fun grid(count: Int, index: Int = 0, isMax: Boolean = false): LCMulLivePlugin {
        for (i in 0 until count) server.addDevice("DEV$i", "admin", "pwd", 1)
        val plugin = LCMulLivePlugin(activity, 4)
        container.addView(plugin.onCreateView(LayoutInflater.from(activity), container, false))
        plugin.addMultiWindowObserver(object : LCMulPlayWindowObserver() {
            override fun onPageChanged(curPageIndex: Int, pageSizes: Int) { events += "page:$curPageIndex/$pageSizes" }
            override fun onWindowEmpty(winId: Int) { events += "empty:$winId" }
        })
        plugin.addObserver(object : LCLiveObserver() {
            override fun onPlayLoading(winId: Int) { events += "loading:$winId" }
            override fun onPlaySuccess(winId: Int) { events += "success:$winId" }
            override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure:$winId:$code" }
        })
        plugin.addLiveSources((0 until count).map { source(it) }, index, isMax)
        // Idling the main looper runs the posted layout work before the surfaces are shown.
        shadowOf(Looper.getMainLooper()).idle()
        showSurfaces()
        return plugin
    }

    /**
     * Counts successes, so the wait ends only once n windows have played.
     */
    private fun playing(n: Int) = waitFor { events.count { it.startsWith("success") } == n }

    @Test
    fun playsEachWindowOfThePageAndPagesOnSwipe() {
        val plugin = grid(6)
        plugin.startPlayCurPage()
        playing(4)
        // On page 1, window w plays source w, so DEV0 to DEV3.
        for (w in 0..3) assertTrue(played(plugin, w).contains("/real/DEV$w?"))

        events.clear()
        swipe(container, -200f)
        // With six sources on four windows, page 2 holds DEV4 and DEV5 in windows 0 and 1. Windows
        // 2 and 3 report empty before the change to page 2 of 2.
        assertEquals(listOf("empty:2", "empty:3", "page:2/2"), events)
        plugin.startPlayCurPage()
        playing(2)
        assertTrue(played(plugin, 0).contains("/real/DEV4?"))
        assertTrue(played(plugin, 1).contains("/real/DEV5?"))
        // An empty window stays STOPPED when the page is started.
        assertEquals("STOPPED", plugin.getPlayState(2))

        events.clear()
        plugin.setSingleWindow(1)
        // With one window per page, window 1 on page 2 holds source index 5, which is page 6 of 6.
        assertEquals(listOf("page:6/6"), events)
        val snap = File(activity.cacheDir, "w1.jpg")
        // snapPic returns true and writes the file for window 1.
        assertTrue(plugin.snapPic(snap.path, 1, false))
        assertTrue(snap.isFile)
        plugin.setMultiWindow(1)
        // Returning to four windows puts the grid back on page 2 of 2.
        assertEquals("page:2/2", events.last())
    }

    @Test
    fun swipesPastTheFirstOrLastPageAreIgnored() {
        grid(6)
        // A swipe back from the first page changes nothing.
        swipe(container, 200f)
        assertEquals(emptyList<String>(), events)
        swipe(container, -200f)
        // The second forward swipe, made from the last page, adds no events.
        swipe(container, -200f)
        assertEquals(listOf("empty:2", "empty:3", "page:2/2"), events)
    }

    @Test
    fun startPlayCurPageSkipsPlayingWindows() {
        val plugin = grid(6)
        plugin.startPlayCurPage()
        playing(4)
        events.clear()
        // Every window already plays, so the second start gives no callbacks at all. This is
        // checked after settle lets pending work run.
        plugin.startPlayCurPage()
        settle()
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun whenMaximizedStartPlayCurPagePlaysOnlyTheSelectedWindow() {
        // The start index is 5 and the grid is maximized, so source 5 sits in window 1 on page 2
        // and only that window plays.
        val max = grid(6, 5, true)
        max.startPlayCurPage()
        waitFor { "success:1" in events }
        assertEquals("STOPPED", max.getPlayState(0))
        assertTrue(played(max, 1).contains("/real/DEV5?"))
    }

    @Test
    fun aSourceAlreadyShownSwapsCellsAndKeepsItsWindowAcrossPages() {
        val plugin = grid(6)
        plugin.addMultiWindowObserver(object : LCMulPlayWindowObserver() {
            override fun onSwapCellWindow(srcWinId: Int, desWinId: Int) { events += "swap:$srcWinId>$desWinId" }
        })
        // DEV0 is already in window 0, so preparing it into window 2 swaps the two cells instead
        // of adding a copy.
        plugin.prepareLiveSource(2, source(0))
        assertEquals("swap:0>2", events.last())
        swipe(container, -200f)
        // Paging away and back before playing checks the rebuilt page: window 0 plays DEV0 and
        // window 2 plays DEV2.
        swipe(container, 200f)
        plugin.startPlayCurPage()
        playing(4)
        assertTrue(played(plugin, 0).contains("/real/DEV0?"))
        assertTrue(played(plugin, 2).contains("/real/DEV2?"))
    }

    @Test
    fun aWindowDraggedIntoTheDeleteBarStops() {
        val plugin = grid(4)
        plugin.startPlayCurPage()
        playing(4)
        val view = container.findViewById<View>(R.id.multi_play_layout)
        val win = windowPlugins(plugin, "livePluginList")[3].playWindow!!.rootView
        // The touch starts at the center of window 3.
        val x = win.left + win.width / 2f
        val y = win.top + win.height / 2f
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The 500 ms hold between down and the first move lets the press turn into a drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val m = SystemClock.uptimeMillis()
        // The moves go from the window's center up to y 5, the top of the layout, and the up event
        // ends there, inside the delete bar.
        for ((i, to) in listOf(y, y / 2, 5f).withIndex()) view.dispatchTouchEvent(MotionEvent.obtain(t, m + 20L * i, MotionEvent.ACTION_MOVE, x, to, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, m + 100, MotionEvent.ACTION_UP, x, 5f, 0))
        waitFor { plugin.getPlayState(3) == "STOPPED" }
    }
}
