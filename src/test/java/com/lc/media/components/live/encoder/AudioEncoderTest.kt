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
    private val talk = LCTalkPlugin()

    @After
    fun destroy() {
        talk.onDestory()
        ShadowAudioRecord.clearSource()
    }

    @Test
    fun pushesTheMicrophonePcmToTheTalkAndWritesItToThePath() {
        // the microphone: 16-bit samples of 0x0707, in real time
        val microphone = object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(10)
                audioData.fill(7, offsetInBytes, offsetInBytes + sizeInBytes)
                return sizeInBytes
            }
        }
        ShadowAudioRecord.setSourceProvider { microphone }
        server.addDevice("MIC1", "admin", "pwd", 1)
        var talking = false
        talk.addObserver(object : LCTalkObserver() {
            override fun onTalkSuccess() { talking = true }
        })
        talk.startTalk(LCTalkSource("MIC1", 0).apply {
            authName = "admin"; authPassword = "pwd"; psk = "psk"; streamEntryAddr = server.address
        })
        waitFor { talking }
        val pushed = NativeAudioTalker.getPushedCount(2)
        val file = File(dir.root, "mic.pcm")
        val encoder = AudioEncoder(talk)
        encoder.setAudioRecordPath(file.path)
        encoder.startCapture()
        waitFor { NativeAudioTalker.getPushedCount(2) >= pushed + 3 }
        encoder.stopCapture()
        encoder.release()
        waitFor { file.length() > 0 }
        assertTrue(file.readBytes().all { it == 7.toByte() })
    }
}
