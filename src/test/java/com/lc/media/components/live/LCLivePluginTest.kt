package com.lc.media.components.live

import android.view.LayoutInflater
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.support.PlayTestBase
import com.lorreno.common.play.PlayManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LCLivePluginTest : PlayTestBase() {

    private val events = ArrayList<String>()

    private fun plugin() = LCLivePlugin(activity).apply {
        container.addView(onCreateView(LayoutInflater.from(activity), container, 7))
        addObserver(object : LCLiveObserver() {
            override fun onPrepareSuccess(winId: Int) { events += "prepare:$winId" }
            override fun onPlayLoading(winId: Int) { events += "loading:$winId" }
            override fun onPlaySuccess(winId: Int) { events += "success:$winId" }
            override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure:$code" }
        })
    }

    @Test
    fun playsCloudDeviceLiveThroughTheTransferStreamUrl() {
        server.addDevice("DEV1", "admin", "pwd", 2)
        val plugin = plugin()
        val source = LCLiveSource().apply {
            did = "DEV1"; cid = 1; psk = "psk"; authName = "admin"; authPassword = "pwd"
            streamEntryAddr = server.address
        }
        plugin.prepareLiveSource(source)
        showSurfaces()
        plugin.playDeviceRTStream(source)
        waitFor { "success:7" in events }
        assertEquals(listOf("prepare:7", "loading:7", "success:7"), events)
        assertTrue(server.requests.any { it.path.contains("GetRealTransferStreamUrl") })
    }
}
