/*
 * Tests AudioEncoder as it captures microphone PCM, through Robolectric's ShadowAudioRecord, and
 * pushes it into an open LCTalkPlugin session. Each test installs a fake microphone, opens a talk
 * with a registered device and waits for success, then starts and stops capture while watching the
 * native talker's pushed count for key 2. A capture given a path also writes the raw PCM to that
 * file. The @After method destroys the talk plugin and removes the shadow's source, so no
 * microphone carries over to another test.
 */
package com.lc.media.components.live.encoder

import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.talk.LCTalkPlugin
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.source.LCTalkSource
import com.lorreno.common.talk.NativeAudioTalker
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioEncoderTest : PlayTestBase() {

    @get:Rule
    val dir = TemporaryFolder()
    /**
     * One talk plugin per test instance; talkFrom adds its observer and starts the talk on it.
     */
    private val talk = LCTalkPlugin()

    @After
    fun destroy() {
        talk.onDestory()
        ShadowAudioRecord.clearSource()
    }

    /** Starts a talk with device [did], its audio read from [microphone]. */
    private fun talkFrom(did: String, microphone: ShadowAudioRecord.AudioRecordSource) {
        // Every AudioRecord created from now on reads from the given fake source.
        ShadowAudioRecord.setSourceProvider { microphone }
        server.addDevice(did, "admin", "pwd", 1)
        // Set from the observer's success callback; waitFor blocks until it turns true, so the
        // caller only starts capturing after the talk is open.
        var talking = false
        talk.addObserver(object : LCTalkObserver() {
            override fun onTalkSuccess() { talking = true }
        })
        talk.startTalk(LCTalkSource(did, 0).apply {
            authName = "admin"; authPassword = "pwd"; psk = "psk"; streamEntryAddr = server.address
        })
        waitFor { talking }
    }

    @Test
    fun pushesTheMicrophonePcmToTheTalkAndWritesItToThePath() {
        // the microphone: 16-bit samples of 0x0707, in real time
        val microphone = object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                // The 10 ms sleep paces reads like a live device; because it can throw
                // InterruptedException, an interrupt from stopping ends this read.
                Thread.sleep(10)
                audioData.fill(7, offsetInBytes, offsetInBytes + sizeInBytes)
                return sizeInBytes
            }
        }
        talkFrom("MIC1", microphone)
        // Baseline taken before capture so the wait below needs at least three new pushes.
        val pushed = NativeAudioTalker.getPushedCount(2)
        val file = File(dir.root, "mic.pcm")
        val encoder = AudioEncoder(talk)
        encoder.setAudioRecordPath(file.path)
        encoder.startCapture()
        waitFor { NativeAudioTalker.getPushedCount(2) >= pushed + 3 }
        encoder.stopCapture()
        encoder.release()
        // The file is checked only after release, and the test waits for it to have data; every
        // byte must be 7, so the file holds the captured samples unchanged.
        waitFor { file.length() > 0 }
        assertTrue(file.readBytes().all { it == 7.toByte() })
    }

    @Test
    fun aSecondCaptureAfterARecordedOneKeepsPushing() {
        // a read that the stop's interrupt does not break, so the first capture ends its loop normally
        val microphone = object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                // The sleep swallows InterruptedException, so each read still fills and returns
                // the full size.
                try { Thread.sleep(10) } catch (e: InterruptedException) { }
                audioData.fill(7, offsetInBytes, offsetInBytes + sizeInBytes)
                return sizeInBytes
            }
        }
        talkFrom("MIC2", microphone)
        val encoder = AudioEncoder(talk)
        encoder.setAudioRecordPath(File(dir.root, "first.pcm").path)
        encoder.startCapture()
        val first = NativeAudioTalker.getPushedCount(2)
        waitFor { NativeAudioTalker.getPushedCount(2) >= first + 3 }
        encoder.stopCapture()
        // The second capture starts only once the encoder reports that it is no longer capturing,
        // plus a 100 ms pause.
        waitFor { !encoder.isAudioCapturing() }
        Thread.sleep(100)
        // the second capture has no path: it only pushes, for as long as it runs
        encoder.startCapture()
        val second = NativeAudioTalker.getPushedCount(2)
        // Thirty further pushes, with each read sleeping 10 ms, show that the second capture keeps
        // running instead of stopping after a few buffers.
        waitFor { NativeAudioTalker.getPushedCount(2) >= second + 30 }
        encoder.release()
    }
}
