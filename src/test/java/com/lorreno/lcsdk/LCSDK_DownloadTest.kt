/*
 * Drives LCSDK_Download against the test platform server for cloud records, device records by file
 * and by time, time-lapse items, thumbnails and cloud images. Each listener callback becomes a
 * short line in events, and the tests wait on those lines, since the stream address is fetched
 * from the server first. Several tests also step the main looper by hand to check that a reply
 * arriving after stopDownload is dropped. Each written file holds text with the stream address the
 * server handed out, which is what the checks read.
 */
package com.lorreno.lcsdk

import android.os.Looper
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.support.PlayTestBase
import com.lorreno.lcsdk.Data.LCMediaDownLoadInfo
import com.lorreno.lcsdk.source.LCDevThumbTimeSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LCSDK_DownloadTest : PlayTestBase() {

    @get:Rule
    val dir = TemporaryFolder()

    /**
     * Callbacks come from other threads while the test thread reads the list, so a copy-on-write
     * list is used.
     */
    private val events = CopyOnWriteArrayList<String>()
    private lateinit var download: LCSDK_Download

    @Before
    fun createDownload() {
        // Every test sees DEV1 with the same account and record 77 on channel 1 in region-1.
        // Record 78 is absent.
        server.addDevice("DEV1", "admin", "pwd", 2)
        server.addRecord("DEV1", 1, 77L, "region-1")
        download = LCSDK_Download()
        download.setListener(object : LCSDK_DownloadListener {
            override fun onDownloadState(handle: Int, state: String, percent: Int) { events += "state $handle $state $percent" }
            override fun onDownloadReceiveData(handle: Int, speed: Int) { events += "data $handle" }
            override fun onRecvImageFrame(mRecordHandle: Int, imageData: ByteArray, imageId: String) { events += "image $mRecordHandle" }
            override fun onDevPasswordStart(handle: Int) {}
            override fun onDevPassword(handle: Int, password: String, devSerial: String, channelId: String, alarmId: String) {}
        })
    }

    /**
     * Only the handle, the record id and the target path vary. A null path is accepted and ends
     * the download with an error state.
     */
    private fun cloudRecord(id: Int, recordId: Long, path: String?) = download.startDownloadCloudRecordFile(
        LCSDK_StreamCloudParam(), id, "DEV1", 1, recordId, "cloud", "region-1", "", 0, path, 0, "psk", "admin", "pwd")

    @Test
    fun downloadsACloudRecordToThePath() {
        val file = File(dir.root, "cloud.mp4")
        cloudRecord(3, 77L, file.path)
        waitFor { "state 3 2 1" in events }
        // A successful cloud download reports state 1, one data callback and state 2, each with
        // percent 1, and nothing else.
        assertEquals(listOf("state 3 1 1", "data 3", "state 3 2 1"), events)
        assertTrue(file.readText().contains("http://${server.address}/cloud/DEV1/1/77.m3u8"))
    }

    @Test
    fun downloadsADeviceRecordByFileAndByTime() {
        val byFile = File(dir.root, "file.dav")
        download.startDownLoadDeviceRecord(4, byFile.path, LCFileDevSource().apply {
            did = "DEV1"; cid = 1; fileName = "F-9"; psk = "psk"; authName = "admin"; authPassword = "pwd"
        })
        // A device record ends with state 5 and percent 0, and the written file names the record
        // F-9 on channel 1.
        waitFor { "state 4 5 0" in events }
        assertTrue(byFile.readText().contains("/playback/DEV1?channelId=1&recordId=F-9"))

        val byTime = File(dir.root, "time.dav")
        download.startDownLoadByTime(5, byTime.path, "DEV1", 1, "", "0", "admin", "pwd", 0L, 60_000L, 0, "psk", 0, false)
        waitFor { "state 5 5 0" in events }
        // By time, the address names stream 0 and a start time instead of a record id.
        assertTrue(byTime.readText().contains("/playback/DEV1?channelId=1&streamId=0&startTime="))
    }

    @Test
    fun timeLapseItemsAreLookedUpUnderTheirChannel() {
        val file = File(dir.root, "lapse.dav")
        // The item's index serves as the handle, and its fileId is looked up under its channelId.
        // The second argument may be null.
        download.startDownLoadTimeLapsePhotography(arrayListOf(LCMediaDownLoadInfo().apply {
            index = 10; deviceSn = "DEV1"; channelId = 1; fileId = "F-3"; filePath = file.path
            encryptKey = "psk"; userName = "admin"; passWord = "pwd"
        }), null)
        waitFor { events.isNotEmpty() }
        assertTrue(file.readText().contains("/playback/DEV1?channelId=1&recordId=F-3"))
    }

    @Test
    fun deviceRecordThumbnailsComeAsImageFrames() {
        download.startDownLoadDeviceRecordThumbsByTime(LCDevThumbTimeSource().apply {
            did = "DEV1"; cid = 1; index = 6; psk = "psk"; authName = "admin"; authPassword = "pwd"
            thumbStartTime = 0L; thumbEndTime = 60_000L
        })
        // Thumbnails end with state 2000 and percent 5, and the frames arrive as image callbacks
        // under the source's index.
        waitFor { "state 6 2000 5" in events }
        assertTrue("image 6" in events)
    }

    @Test
    fun failedAndStoppedDownloads() {
        // A missing path, or the platform's error code in place of a URL, ends the download with state 99.
        cloudRecord(7, 77L, null)
        waitFor { events.isNotEmpty() }
        cloudRecord(8, 78L, File(dir.root, "none.mp4").path)
        waitFor { events.size == 2 }
        // Each failure ends with percent 99. The state is -1 for a missing path and the platform's
        // own code for an unknown record.
        assertEquals(listOf("state 7 -1 99", "state 8 404 99"), events)

        // The address that comes after stopDownload is dropped (else the missing path would be reported at once).
        cloudRecord(9, 77L, null)
        download.stopDownload(9)
        val looper = shadowOf(Looper.getMainLooper())
        // The address reply is queued on the main looper, so the test waits until a message is
        // pending and then runs it by hand.
        waitFor { !looper.isIdle }
        looper.idle()
        assertEquals(2, events.size)
    }

    @Test
    fun aCloudRecordAfterCloudImagesIsDownloadedAsARecord() {
        download.startDownloadCloudImages(LCSDK_StreamCloudParam(), 11, "DEV1", 1, 77L, "cloud", "region-1", "", 0,
            File(dir.root, "images").path, 0, "psk", "admin", "pwd", 3)
        waitFor { "state 11 2 1" in events }
        cloudRecord(12, 77L, File(dir.root, "record.mp4").path)
        waitFor { "state 12 2 1" in events }
        // After an images download on the same object, a record download gives no image callbacks,
        // so the images mode is not carried over.
        assertFalse("image 12" in events)
    }

    @Test
    fun aByTimeDownloadStoppedBeforeItsAddressComesIsNotStarted() {
        val looper = shadowOf(Looper.getMainLooper())
        // Draining the looper first means the later wait for a queued message can only be met by
        // this request's reply.
        looper.idle()
        // A missing path would be reported at once if the address reply got through.
        download.startDownLoadByTime(13, null, "DEV1", 1, "", "0", "admin", "pwd", 0L, 60_000L, 0, "psk", 0, false)
        download.stopDownload(13)
        waitFor { !looper.isIdle }
        looper.idle()
        // The request reached the server, yet the stopped download reports nothing, not even the
        // missing path.
        assertTrue(server.requests.any { it.method == "things.media.GetPlaybackTransferStreamUrlByTime" })
        assertEquals(emptyList<String>(), events)
    }
}
