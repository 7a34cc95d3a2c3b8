/*
 * Checks that a track plugin wrapped around a live plugin turns auto-tracking on and off on the
 * live plugin's player. The view is created only through track.onCreateView with a cover adapter,
 * and the live plugin then plays an open live source. startTrack sets the pick region and the
 * auto-track flag on the player right away. The live observer reports the tracking state later, on
 * its own.
 */
package com.lc.media.components.openSDK

import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.player
import com.lc.media.components.support.windowPlugin
import com.lc.media.components.ui.adapter.CoverViewAdapter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The auto-track child window, on an open live plugin. */
@RunWith(RobolectricTestRunner::class)
class LCOpenMediaTrackPluginTest : PlayTestBase() {

    private val events = ArrayList<String>()
    /**
     * The cover adapter returns a fresh empty View for each window; it goes both to onCreateView
     * and to startTrack.
     */
    private val cover = object : CoverViewAdapter {
        override fun getView(winId: Int, convertView: View?, parent: ViewGroup): View = View(activity)
    }

    @Test
    fun startsAndStopsTrackingOnTheOpenLiveWindow() {
        server.addDevice("OTRACK1", "admin", "pwd", 1)
        val live = LCOpenMediaLivePlugin(activity)
        val track = LCOpenMediaTrackPlugin(activity, live)
        track.onCreateView(container, cover)
        live.addLiveObserver(object : LCOpenLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success" }
            override fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) { events += "track:$enable" }
        })
        showSurfaces()
        live.playRtspReal(LCOpenLiveSource().apply {
            did = "OTRACK1"; accessToken = "at"; playTokenKey = "key"; playToken = server.playToken("OTRACK1", "key")
        })
        waitFor { "success" in events }
        // The four ints become the player's pickRegion in the same order, as the assertion below
        // shows.
        track.startTrack(50, 60, 70, 80, true, false, cover)
        showSurfaces()      // the child window comes on screen
        // The live plugin's main window sits in the lazy field livePlugin; the player whose flags
        // are checked is read from there.
        val player = windowPlugin(live, "livePlugin\$delegate").player()
        assertTrue(track.isOpenTrack())
        assertTrue(player.isAutoTrack)
        assertArrayEquals(intArrayOf(50, 60, 70, 80), player.pickRegion)
        // The tracking callback comes asynchronously, while isAutoTrack is already set when
        // startTrack returns.
        waitFor { "track:true" in events }
        track.stopTrack()
        // stopTrack takes effect synchronously on both the plugin and the player.
        assertFalse(track.isOpenTrack())
        assertFalse(player.isAutoTrack)
    }
}
