/*
 * Tests LCLocalPlugin playing local files in window 5: start, seek, pause, seek while paused,
 * resume, and failure reports. The plugin helper attaches the view, records success, failure, time
 * and pause callbacks as strings, and shows the surfaces. Tests call the plugin and wait for the
 * matching event before going on, so each step builds on the state the previous one reached.
 */
package com.lc.media.components.local_play

import android.view.LayoutInflater
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.camera
import com.lc.media.components.support.player
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LCLocalPluginTest : PlayTestBase() {

    private val events = ArrayList<String>()

    /**
     * Window id 5 is used so that failure events can be checked as "failure:5:...".
     */
    private fun plugin() = LCLocalPlugin(activity).apply {
        container.addView(onCreateView(LayoutInflater.from(activity), container, 5))
        addObserver(object : LCLocalObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success" }
            override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure:$winId:$code" }
            override fun onLocalPlayerTime(winId: Int, playTime: Long) { events += "time:$playTime" }
            override fun onLocalPlayPuase(winId: Int) { events += "pause" }
        })
        showSurfaces()
    }

    @Test
    fun playsALocalFileSeeksPausesAndResumes() {
        // A small file written into the app's files directory gives playLocalFile an existing
        // path.
        val file = File(activity.filesDir, "clip.dav").apply { writeText("video") }
        val plugin = plugin()
        plugin.playLocalFile(LCLocalSource().apply { filePath = file.path })
        waitFor { "success" in events }
        // The player's camera description must carry the exact file path that was passed in.
        assertEquals(file.path, plugin.player().camera().get("filePath").asString)
        // A seek to 30 is confirmed by a time report of 30.
        plugin.seekAsync(30)
        waitFor { "time:30" in events }
        plugin.pause()
        waitFor { "pause" in events }
        plugin.seekAsync(40)    // a seek is taken while paused too
        waitFor { "time:40" in events }
        // Cleared so the wait below only matches the success that follows resume, not the first
        // one.
        events.clear()
        plugin.resume()
        waitFor { "success" in events }
        assertEquals("PLAYING", plugin.playState)
    }

    @Test
    fun reportsANullPathAndAMissingFile() {
        val plugin = plugin()
        // A source with no filePath fails with code 100004 on window 5.
        plugin.playLocalFile(LCLocalSource())
        waitFor { "failure:5:100004" in events }
        plugin.playLocalFile(LCLocalSource().apply { filePath = File(activity.filesDir, "none.dav").path })
        waitFor { events.size > 1 }
        // For a missing file, only the window part of the second event is fixed; its error code is
        // cut off before the comparison.
        assertEquals("failure:5", events[1].substringBeforeLast(':'))
    }
}
