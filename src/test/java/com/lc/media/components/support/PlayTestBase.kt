package com.lc.media.components.support

import android.app.Activity
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.utils.LCMediaConfig
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import platform.PlatformServer

/**
 * An Activity with a container for the plugins' views, and the platform stand-in server that the
 * library's REST host points at.
 */
abstract class PlayTestBase {
    lateinit var activity: Activity
    lateinit var container: FrameLayout
    lateinit var server: PlatformServer

    @Before
    fun startActivityAndServer() {
        server = PlatformServer(0)
        LCMediaConfig.initRestHost(server.address, "token/tester", "secret")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** What the platform does once a window is on screen: every TextureView under [root] gets its surface. */
    fun showSurfaces(root: View = container) {
        if (root is TextureView) {
            root.surfaceTextureListener?.onSurfaceTextureAvailable(SurfaceTexture(0), 640, 360)
        } else if (root is ViewGroup) {
            for (i in 0 until root.childCount) showSurfaces(root.getChildAt(i))
        }
    }

    /** Runs the main looper until [done] holds (events come from the engine's threads), or fails after [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
