/*
 * Sends touch sequences straight to a live plugin's play window and checks what reaches its window
 * observer. The field time serves as the event clock: each helper stamps its events with it and
 * then moves it forward, so successive gestures don't merge. play() starts a LAN live stream and
 * then clears events, so later assertions see only gesture events. Every event goes through send,
 * which dispatches it and then recycles it.
 */
package com.lc.media.components.ui

import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCIPLiveSource
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Touches on a play window reach LCPlayWindowObserver; e-zoom only while playing; PTZ pinch. */
@RunWith(RobolectricTestRunner::class)
class LCPlayWindowGestureTest : PlayTestBase() {

    private val events = ArrayList<String>()
    /**
     * The view returned by onCreateView; send dispatches every event to it.
     */
    private lateinit var window: View
    /**
     * Set to uptime after the looper idles in plugin(), and reset after any idleFor that moves the
     * clock.
     */
    private var time = 0L

    private fun plugin(): LCLivePlugin = LCLivePlugin(activity).apply {
        // The 2 passed here comes back as the winId in the double-tap event "double:2".
        window = onCreateView(LayoutInflater.from(activity), container, 2)!!
        container.addView(window)
        addWindowObserver(object : LCPlayWindowObserver() {
            override fun onDoubleClick(winId: Int) { events += "double:$winId" }
            override fun onLongClick(winId: Int) { events += "long" }
            override fun onLongUpClick(winId: Int) { events += "longUp" }
            override fun onEZoomChanged(winId: Int, scale: Float) { events += "zoom:$scale" }
            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) { events += "ptz:$zoomFocusType" }
            override fun onTranslateBegin(winId: Int) { events += "translateBegin" }
            override fun onTranslate(winId: Int, dx: Float, dy: Float) { events += "translate" }
            override fun onTranslateEnd(winId: Int) { events += "translateEnd" }
            override fun onSlideNextPage(winId: Int) { events += "next" }
            override fun onSlideUpPage(winId: Int) { events += "up" }
        })
        addObserver(object : LCLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success" }
        })
        // Lets posted layout and setup work finish before the first touch.
        shadowOf(Looper.getMainLooper()).idle()
        time = SystemClock.uptimeMillis()
    }

    private fun play(plugin: LCLivePlugin) {
        showSurfaces()
        plugin.playDeviceRTStream(LCIPLiveSource().apply {
            did = "LAN3"; authName = "admin"; authPassword = "pwd"; localIP = "127.0.0.1"; localRtspPort = 554
        })
        waitFor { "success" in events }
        // Clears the play events so that tests compare only gesture events.
        events.clear()
    }

    /** One finger: DOWN at the first point, MOVEs through the rest, UP at the last; 20 ms apart. */
    private fun drag(vararg points: Pair<Float, Float>) {
        val down = time
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            send(MotionEvent.obtain(down, time, action, x, y, 0))
            time += 20
        }
        // A 500 ms gap after UP keeps the next drag from being read as part of this gesture.
        time += 500
    }

    private fun tap() {
        send(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        send(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100f, 100f, 0))
        // Taps are 100 ms apart, so two tap() calls in a row make one double tap.
        time += 100
    }

    /** Two fingers from a spread of `from` px to `to` px around the window's centre. */
    private fun pinch(from: Float, to: Float) {
        val down = time
        // Places count fingers symmetrically at x = 200 ± spread/2, y = 200; a spread of 100 puts
        // them at 150 and 250.
        fun ev(action: Int, count: Int, spread: Float): MotionEvent {
            val props = Array(count) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(count) { MotionEvent.PointerCoords().apply { x = 200f + (if (it == 0) -spread else spread) / 2; y = 200f; pressure = 1f; size = 1f } }
            time += 20
            return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        send(ev(MotionEvent.ACTION_DOWN, 1, from))
        // The second finger goes down at index 1, which is encoded in the action's pointer-index
        // bits.
        send(ev(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from))
        // A halfway step between the two spreads, so the zoom grows over two moves.
        send(ev(MotionEvent.ACTION_MOVE, 2, (from + to) / 2))
        send(ev(MotionEvent.ACTION_MOVE, 2, to))
        send(ev(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, to))
        send(ev(MotionEvent.ACTION_UP, 1, to))
        time += 500
    }

    private fun send(ev: MotionEvent) {
        window.dispatchTouchEvent(ev)
        ev.recycle()
    }

    @Test
    fun pinchZoomsOnlyWhilePlayingAndCanBeRecovered() {
        val plugin = plugin()
        // Before play, the pinch gives no zoom event.
        pinch(100f, 200f)
        assertTrue(events.toString(), events.none { it.startsWith("zoom") })
        play(plugin)
        pinch(100f, 200f)
        // Growing the spread from 100 to 200 doubles the scale, so the event is zoom:2.0.
        assertEquals("zoom:2.0", events.last())
        assertEquals(2.0f, plugin.getEZoomScale(), 0.01f)
        // recoverEZoom reports zoom:1.0 and resets the scale.
        plugin.recoverEZoom()
        assertEquals("zoom:1.0", events.last())
        assertEquals(1.0f, plugin.getEZoomScale(), 0.01f)
    }

    @Test
    fun pinchWithPtzClosedGivesAPtzZoomEnd() {
        val plugin = plugin()
        play(plugin)
        // With PTZ set off, the pinches report a PTZ zoom end instead of an e-zoom: closing gives
        // small and opening gives large, and the scale stays at 1.0.
        plugin.setOpenPTZ(false)
        pinch(200f, 100f)
        assertEquals(listOf("ptz:small"), events)
        pinch(100f, 200f)
        assertEquals(listOf("ptz:small", "ptz:large"), events)
        assertEquals(1.0f, plugin.getEZoomScale(), 0.01f)
    }

    @Test
    fun tapsPressesDragsAndSwipesReachTheWindowObserver() {
        val plugin = plugin()
        tap()
        tap()
        assertEquals(listOf("double:2"), events)

        events.clear()
        send(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        // Holding for 500 ms of looper time gives long; the UP after it gives longUp, and time is
        // reset because idleFor moved the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        time = SystemClock.uptimeMillis()
        send(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100f, 100f, 0))
        assertEquals(listOf("long", "longUp"), events)

        events.clear()
        plugin.supportTranslate(true)
        // A leftward horizontal drag with translate on gives exactly one begin, one translate and
        // one end.
        drag(300f to 200f, 250f to 200f, 200f to 200f, 150f to 200f, 150f to 200f)
        assertEquals(listOf("translateBegin", "translate", "translateEnd"), events)

        events.clear()
        plugin.supportTranslate(false)
        plugin.setSupportSlide(true)
        // With translate off and slide on, an upward drag gives up and a leftward drag gives next.
        drag(200f to 300f, 200f to 250f, 200f to 250f)
        drag(300f to 200f, 250f to 200f, 250f to 200f)
        assertEquals(listOf("up", "next"), events)
    }
}
