/*
 * Captures 16 kHz mono 16-bit PCM from the voice-communication source and pushes each buffer to
 * the talk plugin, optionally also writing the raw bytes to a file. startCapture runs the read
 * loop on one background thread until stopCapture clears the shared isRecording flag, and the
 * plugin is unmuted for exactly that loop. setAudioRecordPath swaps the output stream that the
 * loop writes to. release stops capture and queues recorder release behind the loop on the same
 * executor.
 */
package com.lc.media.components.live.encoder

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.talk.LCTalkPlugin
import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AudioEncoder(private val talkPlugin: LCTalkPlugin) {
    companion object {
        private const val TAG = "AudioEncoder"
    }

    /**
     * With a single thread, a second startCapture waits until the running loop has ended.
     */
    private val executorService: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    // 设置要被保存的声音的采样率 16KHz
    private val sampleRateInHz = 16000

    // 设置要采样的声音的通道为单声道
    private val channelConfig = AudioFormat.CHANNEL_IN_MONO

    // audioFormat: 要被采样的声音采用量化 16 bit 方式
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT

    private var bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat)
    private val audioRecord: AudioRecord = AudioRecord(
        MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRateInHz, channelConfig, audioFormat, bufferSize
    )

    /**
     * Volatile because the caller thread writes it and the capture thread reads it on every pass.
     */
    @Volatile
    private var isRecording = false

    // 文件写入流
    private var dos: DataOutputStream? = null

    private var audioCaptureFuture: Future<*>? = null

    fun setAudioRecordPath(audioRecordPath: String?) {
        try {
            // The old stream leaves the field before it is closed, so later loop writes go to the
            // new stream or are skipped.
            val previous = dos
            dos = null
            previous?.close()
            audioRecordPath?.let {
                do {
                    val file = File(it)
                    // Deleting first means each recording starts from an empty file.
                    if (file.exists()) {
                        file.delete()
                    }
                    file.createNewFile()
                    dos = DataOutputStream(BufferedOutputStream(FileOutputStream(file)))
                } while (false)
            } ?: run {
                do {
                    dos = null
                } while (false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopCapture() {
        isRecording = false
        // Clearing the flag ends the loop once the current read returns, and cancel(true) also
        // interrupts the capture thread.
        audioCaptureFuture?.cancel(true)
        audioCaptureFuture = null
    }


    // 开始采样
    fun startCapture() {
        audioCaptureFuture = executorService.submit {
            // The flag is set inside the task, so isAudioCapturing stays false until the queued
            // task actually starts.
            isRecording = true
            LCMediaLogger.log(4, TAG, "pushMediaData-----:start")
            talkPlugin.enableTalkMute(false)
            try {
                val byteBuffer = ByteArray(bufferSize)
                this.audioRecord.startRecording()
                while (isRecording) {
                    this.audioRecord.read(byteBuffer, 0, bufferSize)
                    talkPlugin.pushMediaData(2, byteBuffer, false)
                    LCMediaLogger.log(4, TAG, "pushMediaData-----:${byteBuffer.size}")
                    dos?.write(byteBuffer)
                }
                LCMediaLogger.log(4, TAG, "pushMediaData-----:end")
                talkPlugin.enableTalkMute(true)
                this.audioRecord.stop()
                dos?.close()
                dos = null
            } catch (t: Throwable) {
                LCMediaLogger.log(4, TAG, "Recording Failed")
                isRecording = false
                runCatching { talkPlugin.enableTalkMute(true) }
                runCatching { this.audioRecord.stop() }
                runCatching { dos?.close() }
                dos = null
            }
        }
    }

    fun isAudioCapturing(): Boolean {
        return isRecording
    }


    @Throws(IOException::class)
    fun release() {
        // This closes the stream here, while the loop may still be closing its own reference.
        stopCapture()
        dos?.close()
        dos = null
        if (!executorService.isShutdown) {
            // Queued behind any running capture loop, so the recorder is freed only after it ends.
            executorService.submit { runCatching { audioRecord.release() } }
            executorService.shutdown()
        }
    }

}
