/*
 * Tests local playback across more than one window. LCMultiLocalPlugin shows a file and an
 * optional pair, and LCLocalPluginEx shows a main file plus any number of associated files. The
 * windows of one playback share a nonzero player group and report one success for window 0. The
 * tests reach the inner window plugins through private fields or property-delegate backing fields,
 * and check that windows dropped by a later play, or by onDestory, have their players' listener
 * cleared. The extra windows' views are placed in an LCTwoCastView.
 */
package com.lc.media.components.local_play

import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.group
import com.lc.media.components.support.played
import com.lc.media.components.support.player
import com.lc.media.components.support.privateField
import com.lc.media.components.support.settle
import com.lc.media.components.support.shown
import com.lc.media.components.support.windowPlugin
import com.lc.media.components.support.windowPlugins
import com.lc.media.components.ui.live.LCTwoCastView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Multi-lens local playback, LCMultiLocalPlugin (a file and its pair) and ILCLocalPluginEx (associated files). */
@RunWith(RobolectricTestRunner::class)
class LCMultiLocalPluginTest : PlayTestBase() {

    private val events = ArrayList<String>()

    /**
     * Shared by the tests that check events; every success so far is expected on window 0 only.
     */
    private val observer = object : LCLocalObserver() {
        override fun onPlaySuccess(winId: Int) { events += "success:$winId" }
        override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure:$winId:$code" }
    }

    /**
     * Each call writes a small file named name into the cache directory and returns a source that
     * points at it.
     */
    private fun file(name: String) = LCLocalSource().apply {
        filePath = File(activity.cacheDir, name).apply { writeText("dav") }.path
    }

    @Test
    fun playsAFileAndItsPairInOneGroupThenANullPairClosesIt() {
        val plugin = LCMultiLocalPlugin(activity)
        plugin.onCreateView(container, null, 0)
        plugin.addObserver(observer)
        plugin.playLocalStream(file("a.dav"), file("b.dav"))
        shown()
        waitFor { "success:0" in events }
        // The main window sits behind the delegated property comPlugin, so its backing field name
        // ends in $delegate; the pair window is the plain field otherComPlugin.
        val main = windowPlugin(plugin, "comPlugin\$delegate")
        val pair = windowPlugin(plugin, "otherComPlugin")
        assertTrue(main.played().contains("a.dav"))
        assertTrue(pair.played().contains("b.dav"))
        assertEquals(plugin.twoCastView, pair.playWindow!!.rootView.parent)
        // Both windows carry the same group id and it is not 0, which ties the two players
        // together; only one success is reported.
        assertEquals(main.group(), pair.group())
        assertNotEquals(0L, main.group())
        assertEquals(listOf("success:0"), events)

        events.clear()
        val pairPlayer = pair.player()
        // A null pair removes the pair window: the field becomes null, the old pair player's
        // listener is cleared, the cast view holds only the main root view, and the group goes
        // back to 0.
        plugin.playLocalStream(file("c.dav"), null)
        waitFor { "success:0" in events }
        assertNull(privateField(plugin, "otherComPlugin"))
        assertNull(privateField(pairPlayer, "listener"))
        assertEquals(listOf(main.playWindow!!.rootView), (0 until plugin.twoCastView!!.childCount).map { plugin.twoCastView!!.getChildAt(it) })
        assertTrue(main.played().contains("c.dav"))
        assertEquals(0L, main.group())
    }

    @Test
    fun pluginExPlaysAFileWithItsAssociatedFile() {
        val plugin: ILCLocalPluginEx = LCLocalPluginEx(activity)
        plugin.onCreateView(container)
        plugin.addObserver(observer)
        // The associated file gets cid 1; it plays in the single window kept in otherPluginList.
        plugin.playLocalFile(file("m.dav").apply { associcatChannels.add(file("s.dav").apply { cid = 1 }) })
        shown()
        waitFor { "success:0" in events }
        val second = windowPlugins(plugin, "otherPluginList\$delegate").single()
        assertTrue(windowPlugin(plugin, "comPlugin\$delegate").played().contains("m.dav"))
        assertTrue(second.played().contains("s.dav"))
        assertTrue(second.playWindow!!.rootView.parent is LCTwoCastView)
        assertEquals(listOf("success:0"), events)

        // the third file plays only once shown, after the others play: the group success still comes
        plugin.playLocalFile(file("n.dav").apply { associcatChannels.addAll(listOf(file("t.dav"), file("u.dav"))) })
        // Both existing windows must reach status 2 before the test shows the new third window,
        // then it settles pending work and shows the surfaces.
        waitFor { windowPlugin(plugin, "comPlugin\$delegate").player().playerStatus == 2 && second.player().playerStatus == 2 }
        settle()
        shown()
        waitFor { events == listOf("success:0", "success:0") }
        val others = windowPlugins(plugin, "otherPluginList\$delegate")
        // With two associated files, the other windows get ids 1 and 2 and the second one plays
        // u.dav.
        assertEquals(listOf(1, 2), others.map { it.winId })
        assertTrue(others[1].played().contains("u.dav"))

        // fewer associated files: the windows left out are released and the pair view is built again
        val old = others.map { it.player() }
        plugin.playLocalFile(file("o.dav").apply { associcatChannels.add(file("v.dav")) })
        shown()
        val pair = windowPlugins(plugin, "otherPluginList\$delegate").single()
        assertTrue(pair.played().contains("v.dav"))
        assertTrue(pair.playWindow!!.rootView.parent is LCTwoCastView)
        // Every player in the earlier two-window list has its listener cleared.
        for (player in old) assertNull(privateField(player, "listener"))
        // none: the last one is released too
        val last = pair.player()
        plugin.playLocalFile(file("p.dav"))
        // With no associated file, the list of other windows ends empty.
        assertEquals(emptyList<Any>(), windowPlugins(plugin, "otherPluginList\$delegate"))
        assertNull(privateField(last, "listener"))
    }

    @Test
    fun onDestoryReleasesThePlayersOfTheOtherWindows() {
        // Neither plugin gets its surfaces shown here; the test only checks that destroying them
        // releases the players of the extra windows.
        val multi = LCMultiLocalPlugin(activity).apply { onCreateView(container, null, 0) }
        multi.playLocalStream(file("a.dav"), file("b.dav"))
        val ex = LCLocalPluginEx(activity).apply { onCreateView(container) }
        ex.playLocalFile(file("m.dav").apply { associcatChannels.add(file("s.dav").apply { cid = 1 }) })
        val players = listOf(windowPlugin(multi, "otherComPlugin"), windowPlugins(ex, "otherPluginList\$delegate").single()).map { it.player() }
        multi.onDestory()
        ex.onDestory()
        for (player in players) assertNull(privateField(player, "listener"))
    }
}
