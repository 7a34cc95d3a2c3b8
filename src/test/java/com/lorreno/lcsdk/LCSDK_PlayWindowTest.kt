/*
 * Plays live video, a cloud record and a local file in LCSDK_PlayWindow views created in code or
 * from XML attributes, against devices registered on the test platform server. Each window is
 * added to the container of the test activity from PlayTestBase. Playback is judged from the
 * listener events and from the camera description held by the window's player manager. The play
 * calls return a string code at once, while began and time events come later, so the tests wait on
 * the events list.
 */
package com.lorreno.lcsdk

import com.lc.media.components.R
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.camera
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The stand-alone play view, with the raw listener. */
@RunWith(RobolectricTestRunner::class)
class LCSDK_PlayWindowTest : PlayTestBase() {

    /**
     * Only result, began and time callbacks are recorded, each tagged with its handle; the other
     * callbacks are left empty.
     */
    private val events = ArrayList<String>()

    private val listener = object : LCSDK_PlayListener {
        override fun onPlayerResult(playHandle: Int, infoStr: String?, playerNo: Int, reserverInfo: String?) { events += "result:$playHandle:$infoStr:$playerNo" }
        override fun onAutoTrackInfo(trackInfo: String?, enable: Boolean) {}
        override fun onNetStatus(deviceId: String?, status: Int) {}
        override fun onResolutionChanged(playHandle: Int, videoWidth: Int, videoHeight: Int) {}
        override fun onDevPasswordStart(playHandle: Int) {}
        override fun onDevPassword(playHandle: Int, password: String, username: String) {}
        override fun onFrameLost(playHandle: Int) {}
        override fun onPlayFinished(playHandle: Int) {}
        override fun onPlayBegan(playHandle: Int) { events += "began:$playHandle" }
        override fun onFileTime(playHandle: Int, videoStartTime: Long, videoEndTime: Long) {}
        override fun onPlayerTime(playHandle: Int, sendTime: Long) { events += "time:$playHandle" }
        override fun onIVSInfo(playHandle: Int, ivsReputation: String?, frameattr: Long, sendtime: Long, trantime: Long) {}
        override fun onIVSRawInfo(playHandle: Int, ivsJson: String?, utcSendTime: Long, streamType: Long, mediaType: Long) {}
        override fun onNetworkDisconnected(playHandle: Int) {}
        override fun onBadFile(playHandle: Int) {}
        override fun onRecordStop(handle: Int, no: Int) {}
        override fun onReceiveData(handle: Int, nType: Int) {}
        override fun onAssistFrameInfo(frameId: Int, frameInfo: String) {}
        override fun onStreamLogInfo(handle: Int, logs: String?) {}
        override fun onProgressStatus(handle: Int, currentTime: String?) {}
        override fun onDataAnalysis(handle: Int, analysisInfo: String?) {}
    }

    /**
     * Only the window and the serial vary, and the serial may be null to test the refusal.
     */
    private fun playRealTime(window: LCSDK_PlayWindow, sn: String?) = window.playRealTimeStream(
        LCSDK_StreamRTParam(), sn, 0, "admin", "pwd", LCSDK_StatusCode.STREAMMODE.STREAM_MAIN,
        "psk", 0, false, 0, false, false, true, null, ""
    )

    @Test
    fun playsLiveInAConstructedWindow() {
        server.addDevice("PW1", "admin", "pwd", 1)
        val window = LCSDK_PlayWindow(activity, false)
        container.addView(window)
        showSurfaces()
        // a window stops its play before any listener is set
        assertEquals("0", playRealTime(window, "PW1"))
        window.stop()
        window.setListener(listener)
        // The index set here is the handle the events carry, so began:3 can only come from this
        // play.
        window.setIndex(3)
        assertEquals("0", playRealTime(window, "PW1"))
        waitFor { "began:3" in events }
        // The camera description records the RTSP address built for the stream, ending with the
        // device path for channel 0 and stream 0 with encrypt=0.
        assertTrue(window.mPlayerManager.camera().get("rtspURL").asString.endsWith("/real/PW1?channelId=0&streamId=0&encrypt=0"))
        // The address was fetched from the server by the real-time stream URL call.
        assertTrue(server.requests.any { it.method == "things.media.GetRealTransferStreamUrl" })
    }

    @Test
    fun playsCloudRecordsAndLocalFilesInAWindowFromXml() {
        server.addDevice("PW2", "admin", "pwd", 1)
        server.addRecord("PW2", 0, 5, "r")
        // Setting is_use_surfaceview to true makes the window create a SurfaceView, which the next
        // check relies on.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.is_use_surfaceview, "true").build()
        val window = LCSDK_PlayWindow(activity, attrs)
        container.addView(window)
        assertNotNull(window.surfaceView)
        window.setListener(listener)
        assertEquals("0", window.playCloudRecordStream("PW2", 0, 5, "", "r", "/rec/5", 0, 0, 1, "psk", 60, 1, "", ""))
        // No index was set, so the events carry handle 0. The time event shows that playback went
        // on past its start.
        waitFor { "began:0" in events && "time:0" in events }
        // The cloud record is played through a camera whose class name is CloudCamera.
        assertEquals("CloudCamera", window.mPlayerManager.camera().get("className").asString)

        // The same window is reused, and clearing events ensures that began:0 comes from the local
        // file.
        events.clear()
        val file = File(activity.filesDir, "pw.dav").apply { writeText("video") }
        assertEquals("0", window.playLocalFile(file.path, 1))
        waitFor { "began:0" in events }
        // The camera now holds the local file path, so the window switched source.
        assertEquals(file.path, window.mPlayerManager.camera().get("filePath").asString)
    }

    @Test
    fun refusesANullDeviceSerial() {
        val window = LCSDK_PlayWindow(activity, false)
        window.setListener(listener)
        // A null serial is refused at once with "-2", with no device registered here.
        assertEquals("-2", playRealTime(window, null))
    }
}
