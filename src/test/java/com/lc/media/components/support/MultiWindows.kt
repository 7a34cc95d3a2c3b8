package com.lc.media.components.support

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.lc.media.components.base.BasePlayPlugin
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A private field of [o] (or of its super classes): the window plugins a multi-window plugin keeps to itself. */
fun privateField(o: Any, name: String): Any? {
    var c: Class<*>? = o.javaClass
    while (c != null) {
        c.declaredFields.find { it.name == name }?.let { it.isAccessible = true; return it.get(o) }
        c = c.superclass
    }
    error("no field $name in ${o.javaClass}")
}

/** The window plugin a multi-window plugin keeps in the private (possibly lazy) field [name]. */
fun windowPlugin(o: Any, name: String): BasePlayPlugin<*, *, *> =
    privateField(o, name).let { if (it is Lazy<*>) it.value else it } as BasePlayPlugin<*, *, *>

/** The window plugins a multi-window plugin keeps in the private (possibly lazy) list or array [name]. */
fun windowPlugins(o: Any, name: String): List<BasePlayPlugin<*, *, *>> =
    privateField(o, name).let { if (it is Lazy<*>) it.value else it }.let { if (it is Array<*>) it.toList() else it as List<*> }
        .map { it as BasePlayPlugin<*, *, *> }

/** What the window's player was last asked to play (its camera object, "=" and "&" unescaped). */
fun BasePlayPlugin<*, *, *>.played(): String = player().camera().toString()

/** The player group the window's player was put in (0: none). */
fun BasePlayPlugin<*, *, *>.group(): Long = privateField(player(), "group") as Long

/** One finger drawn [dx] pixels sideways across [view] (negative: to the left), as the platform delivers it to the laid-out screen. */
fun swipe(view: View, dx: Float) {
    shadowOf(Looper.getMainLooper()).idle()
    val y = view.height / 4f
    val x = view.width / 2f - dx / 2
    val t = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    for (i in 1..5) {
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0))
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0))
}

/** One finger tapping the middle of [target], delivered through [root] as the platform would, then the tap timeout. */
fun tap(root: View, target: View) {
    shadowOf(Looper.getMainLooper()).idle()
    val r = IntArray(2).also { root.getLocationInWindow(it) }
    val at = IntArray(2).also { target.getLocationInWindow(it) }
    val x = at[0] - r[0] + target.width / 2f
    val y = at[1] - r[1] + target.height / 2f
    val t = SystemClock.uptimeMillis()
    root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
}

/** The windows are on screen (see showSurfaces) and the plugins' 50 ms waits for their surfaces run out. */
fun PlayTestBase.shown() {
    showSurfaces()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

/** Lets the engine's threads and the main looper run a while, for checking that nothing (more) happens. */
fun settle() {
    Thread.sleep(300)
    shadowOf(Looper.getMainLooper()).idle()
}
