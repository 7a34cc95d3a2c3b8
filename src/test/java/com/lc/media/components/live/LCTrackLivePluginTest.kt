/*
 * Exercises the auto-track child window of a live window in two ways: directly through
 * LCLivePlugin's open, swap and close calls, and through LCTrackLivePlugin driving the live plugin
 * inside an LCPageLivePluginEx. Both tests play the same LAN source, wait for play success, then
 * check the player's child view, pick region and track flags. The order matters: the child view
 * must be created and added before surfaces are shown, and a pick region only reaches the player
 * once tracking has started.
 */
package com.lc.media.components.live

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCIPLiveSource
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.player
import com.lc.media.components.ui.adapter.CoverViewAdapter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The auto-track child window of a live window. */
@RunWith(RobolectricTestRunner::class)
class LCTrackLivePluginTest : PlayTestBase() {

    private val events = ArrayList<String>()

    /**
     * A single observer is shared by both tests; the track event carries only the enable flag, so
     * "track:true" means tracking was switched on.
     */
    private val observer = object : LCLiveObserver() {
        override fun onPlaySuccess(winId: Int) { events += "success" }
        override fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) { events += "track:$enable" }
    }

    /**
     * A source addressed by local IP and RTSP port instead of server.address; these tests register
     * no device for it.
     */
    private val lan = LCIPLiveSource().apply {
        did = "LAN5"; authName = "admin"; authPassword = "pwd"; localIP = "127.0.0.1"; localRtspPort = 554
    }

    /**
     * Returns a new View for every window and ignores convertView, so no cover view is reused.
     */
    private val cover = object : CoverViewAdapter {
        override fun getView(winId: Int, convertView: View?, parent: ViewGroup): View = View(activity)
    }

    @Test
    fun opensSwapsAndClosesTheChildTrackWindow() {
        val plugin = LCLivePlugin(activity)
        container.addView(plugin.onCreateView(LayoutInflater.from(activity), container, 1))
        plugin.addObserver(observer)
        // The child track view is added to the container before showSurfaces so that it gets a
        // surface along with the main window.
        val child = plugin.openChildView(container, cover, null)!!
        container.addView(child)
        showSurfaces()
        plugin.playDeviceRTStream(lan)
        waitFor { "success" in events }

        // Tracking is enabled and a pick region is set before openAutoTrack; the test then expects
        // the player to hold exactly that region, 10, 20, 30, 40.
        plugin.setMutiWindowAutoTrackEnable(true, 1, 0)
        plugin.setPickRegion(10, 20, 30, 40)
        plugin.openAutoTrack()
        waitFor { "track:true" in events }
        val player = plugin.player()
        assertNotNull(player.childView)
        assertArrayEquals(intArrayOf(10, 20, 30, 40), player.pickRegion)
        assertTrue(plugin.isMainTrackWindow())

        // After the swap, the child view becomes the player's auto-track UI view and the main
        // window no longer reports itself as the track window.
        plugin.swapAutoTrack()
        assertSame(player.childView, player.autoTrackUIView)
        assertFalse(plugin.isMainTrackWindow())

        // Closing drops the child view but leaves an auto-track UI view set on the player.
        plugin.closeAutoTrack()
        assertNull(player.childView)
        assertTrue(player.autoTrackUIView != null)
    }

    @Test
    fun trackPluginStartsAndStopsTrackingAndDropsAnEarlyPickRegion() {
        val page = LCPageLivePluginEx(activity)
        val track = LCTrackLivePlugin(activity, page)
        val host = FrameLayout(activity)
        container.addView(host)
        track.onCreateView(host, cover)
        page.addObserver(observer)
        // The page plugin keeps its LCLivePlugin behind a non-public getter, so the test calls
        // getLivePlugin by reflection to reach the player.
        val live = LCPageLivePluginEx::class.java.getDeclaredMethod("getLivePlugin").apply { isAccessible = true }.invoke(page) as LCLivePlugin
        val player = live.player()
        track.setPickRegion(1, 2, 3, 4)     // before startTrack: dropped
        assertNull(player.pickRegion)
        // startTrack's region, 50, 60, 70, 80, is applied to the player only once play succeeds,
        // as the check after the success wait shows.
        track.startTrack(50, 60, 70, 80, true, false, cover)
        showSurfaces()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))   // the wait for the surfaces
        page.addLiveSources(listOf(lan), 0)
        page.startPlayCurPage()
        waitFor { "success" in events }
        assertArrayEquals(intArrayOf(50, 60, 70, 80), player.pickRegion)
        // After tracking has started, a new pick region goes straight through to the player.
        track.setPickRegion(5, 6, 7, 8)
        assertArrayEquals(intArrayOf(5, 6, 7, 8), player.pickRegion)
        assertTrue(track.isOpenTrack())
        waitFor { "track:true" in events }

        assertNotNull(player.childView)
        assertTrue(player.isAutoTrack)
        // Stopping clears the auto-track flag, the open-track state and the child view together.
        track.stopTrack()
        assertFalse(player.isAutoTrack)
        assertFalse(track.isOpenTrack())
        assertNull(player.childView)
    }
}
