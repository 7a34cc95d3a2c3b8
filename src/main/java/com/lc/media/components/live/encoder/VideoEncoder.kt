/*
 * Buffers camera NV21 frames and turns them into media data for a live stream, either as raw I420
 * frames or as H.264 from a lazily created MediaCodec encoder. putYUVData fills a bounded queue,
 * and a loop started by startEncode on a single-thread executor takes frames from it. Each frame
 * goes to the soft or hard path depending on softEncodeMode at that moment. The hard path can
 * request key frames, puts the saved codec-config bytes in front of key frames, and can append its
 * output to a file. A codec error, an unexpected output index or repeated small key frames switch
 * the encoder to soft mode for good and report this through encodingChanged.
 */
package com.lc.media.components.live.encoder

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Size
import com.lc.media.components.camera.ImageUtil
import com.lc.media.components.log.LCMediaLogger
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * @description 视频编码
 */
class VideoEncoder(softEncodeMode: Boolean, private val isTalking:()->Boolean, private val pushMediaData:(Int,ByteArray,Boolean)->Unit, private val encodingChanged:(Boolean)->Unit) {
    companion object {
        private const val TAG = "VideoEncoder"

        const val FRAME_RATE = 15
        const val BIT_RATE = 384000
        const val IFRAME_INTERVAL = 2
        const val ENCODE_TYPE = 2
        const val WIDTH = 320
        const val HEIGHT = 240

        /**
         * Size in bytes below which dataOutOfBounds counts a key frame as too small.
         */
        private const val MAX_I_FRAME = 2000
        /**
         * Number of small key frames in a row that are allowed before the next small one forces
         * soft encoding.
         */
        private const val MAX_I_FRAME_COUNT = 2

        /**
         * Returns true only when the class can be loaded; a ClassNotFoundException is printed and
         * gives false.
         */
        fun isHarmonyOs(): Boolean {
            try {
                val clazz: Class<*> = Class.forName("ohos.utils.system.SystemCapability")
                return clazz != null
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
            return false
        }
    }
    /**
     * Read on every loop iteration, so setting it takes effect from the next frame taken;
     * hardToSoftCoding sets it to true.
     */
    var softEncodeMode: Boolean = softEncodeMode
    private var mCodec: MediaCodec? = null
    private var tmpFilePath: String? = null

    private var isEncoder = true
    /**
     * Holds the most recent codec-config output, which is put in front of every later key frame.
     */
    private var configbyte: ByteArray? = null
    /**
     * Counts key frames in a row that are smaller than MAX_I_FRAME; a key frame at or above that
     * size resets it to 0.
     */
    private var maxIFrameCount = 0
    /**
     * Being lazy, the executor is created on first use, and release creates it just to shut it
     * down if encoding never started.
     */
    private val executorService by lazy {Executors.newSingleThreadExecutor()}
    private val YUVQueue = ArrayBlockingQueue<ByteArray>(30)

    private var videoEncoderFuture: Future<*>? = null

    /**
     * When true, the next hard-encoded frame asks the codec for a sync frame and clears the flag.
     */
    internal var isKeyframe = false
    /**
     * Must be set before frames are encoded; the hard path gets these two values in swapped order,
     * see startEncode.
     */
    var codeHeight = 0
    var codeWidth = 0
    /**
     * Marks that a sync-frame request was sent, so the next frame sends an empty Bundle and clears
     * it.
     */
    private var isUsed = false
    /**
     * Counts only frames actually queued to the codec and drives their presentation timestamps.
     */
    private var frameCount = 0L

    /**
     * 配置MediaCodec编码器
     * @param previewSize 传入视频宽高，例如（1920 * 1080）
     */
    private fun initMecodc(previewSize: Size) {
        try {
            mCodec = MediaCodec.createEncoderByType("video/avc")
            // Size is built by onHardEnCode as (codeHeight, codeWidth), so swapping again here
            // gives a format of codeWidth by codeHeight.
            val mMediaFormat = MediaFormat.createVideoFormat(
                "video/avc",
                previewSize.height, previewSize.width//手机竖直方向录制，宽高颠倒
            )
            //颜色空间 从 MediaCodecInfo.CodecCapabilities 中选择
            mMediaFormat.setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
            )
            //位率模式，用于编码控制
            mMediaFormat.setInteger(
                MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR
            )
            mMediaFormat.setInteger(
                MediaFormat.KEY_COMPLEXITY,
                2
            )//编码复杂度
            mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE) //比特率，单位bit/s
            // FPS
            mMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
            // GOP：关键帧间隔，单位秒
            mMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
            //配置编解码器参数
            mCodec?.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            //启动编解码器，继续处于这种状态，直到调用flush（），将其返回运行状态，或调用stop（）返回未初始化状态
            mCodec?.start()
        } catch (e: IOException) {
            // If creating the codec fails, mCodec stays null, the later mCodec!! in onHardEnCode
            // throws, and its catch switches to soft mode.
            e.printStackTrace()
        }
    }


    /**
     * Directory that writeBytes appends encoded data to; while it is unset or empty, nothing is
     * written.
     */
    fun setVideoRecordPath(path:String) {
        tmpFilePath = path
    }

    private fun onSoftEnCode(buffer: ByteArray, width: Int, height: Int) {
        // I420 needs width*height*3/2 bytes, e.g. 320x240 gives 76800 luma bytes plus 38400 chroma
        // bytes, 115200 in total.
        val i420 = ByteArray(width * height * 3 / 2)
        //NV21转化成I420格式
        ImageUtil.NV21toI420(buffer, i420, width, height)
        if(isTalking()) {
            pushMediaData(1,i420,true)
        }
    }

    /**
     * Drops the oldest frame when 30 are queued, so a slow encoder loses old frames instead of
     * blocking the producer.
     */
    fun putYUVData(buffer: ByteArray) {
        LCMediaLogger.log(Log.INFO, TAG,"onPreviewFrame:${YUVQueue.size},${Thread.currentThread()}")
        // 队列满了丢掉旧的数据
        if (YUVQueue.size >= 30) {
            YUVQueue.poll()
        }
        YUVQueue.put(buffer)
        LCMediaLogger.log(Log.INFO, TAG, "onPreviewFrame111:${YUVQueue.size}")
    }

    fun startEncode() {
        isEncoder = true
        LCMediaLogger.log(Log.INFO, TAG, "startEncode")
        // Each call submits a new loop; with one executor thread, a second loop only starts after
        // the first one exits.
        videoEncoderFuture = executorService.submit(Runnable {
            while (isEncoder) {
                try {
                    LCMediaLogger.log(Log.INFO, TAG, "onPreview:take softEncodeMode:$softEncodeMode")
                    // Blocks until a frame arrives; an exception is logged and the loop goes on
                    // with the next frame while isEncoder stays true.
                    val poll = YUVQueue.take()
                    if (softEncodeMode) {
                        onSoftEnCode(poll,codeWidth,codeHeight)
                    }else {
                        onHardEnCode(poll,codeHeight,codeWidth)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LCMediaLogger.log(Log.INFO, TAG, "startEncode:${e.message}")
                }
            }
        })
    }

    fun stopEncode() {
        isEncoder = false
        LCMediaLogger.log(Log.INFO, TAG, "stopEncode")
        // Interrupting makes a blocked take() throw InterruptedException; the loop catches it,
        // sees isEncoder false and exits.
        videoEncoderFuture?.cancel(true)
        videoEncoderFuture = null
    }

    /**
     * Stops the loop before stopping and releasing the codec; any Throwable along the way is only
     * printed.
     */
    fun release() {
        try {
            stopEncode()
            executorService.shutdown()
            mCodec?.stop()
            mCodec?.release()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Each call queues at most one input frame and drains at most one output buffer, each with a
     * 10 ms wait, so output can trail input by several frames.
     */
    private fun  onHardEnCode(data: ByteArray, width: Int, height: Int){
        LCMediaLogger.log(Log.INFO, TAG, "onPreview data:${data.size} isKeyframe:$isKeyframe")
        if(mCodec == null) {
            initMecodc(Size(width,height))
        }
        try {
            // A requested key frame is asked for once; the following frame sends an empty Bundle
            // through the isUsed branch.
            if(isKeyframe) {
                isKeyframe = false
                isUsed = true
                // 让编码器立即输出一帧 I 帧
                val params = Bundle()
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0)
                mCodec!!.setParameters(params)
            } else if(isUsed) {
                isUsed = false
                mCodec!!.setParameters(Bundle())
            }
        } catch (e: java.lang.Exception){
            e.printStackTrace()
        }
        try {
            var input = data
            var presentationTimeUs = 0L
            // Holds the NV12 frame, which has the same size as the NV21 input: width*height*3/2
            // bytes.
            val yuv420sp = ByteArray(width * height * 3 / 2)
            //SDK存在兼容问题。Camera输出的是NV21，而有一部分MediaCodec只接受NV12
            //nv21数据转化成nv12格式
            //【待优化】：将data的NV21数组转化成NV12数组，存入yuv420sp
            ImageUtil.NV21ToNV12(input, yuv420sp, width, height)
            input = yuv420sp
            val startMs = System.currentTimeMillis()
            /**
             * YUV 丢到编码器队列中进行编码，封装到MediaCodec类中
             * MediaCodec：通过提供对编码和解码帧缓冲区的访问来处理视频，音频和其他流数据
             */
            LCMediaLogger.log(Log.INFO, TAG, "inputBuffers")
            val inputBuffers: Array<ByteBuffer> = mCodec!!.inputBuffers

            /**
             * 获取 关联编解码器（组件）的输出缓冲区集{@link ByteBuffer}阵列
             */
            LCMediaLogger.log(Log.INFO, TAG, "outputBuffers")
            val outputBuffers: Array<ByteBuffer> = mCodec!!.outputBuffers

            /**
             * 从编解码器中检索输入缓冲区的索引。
             * 在超时时间内无可用输入缓冲区则返回-1.
             */
            LCMediaLogger.log(Log.INFO, TAG, "inputBufferIndex")
            // A wait of 10000 µs; if no buffer frees up, the frame is dropped and frameCount does
            // not advance.
            val inputBufferIndex = mCodec!!.dequeueInputBuffer(10000)
            LCMediaLogger.log(Log.INFO, TAG, "inputBufferIndex:$inputBufferIndex")
            if (inputBufferIndex >= 0) {
                presentationTimeUs = computePresentationTime(frameCount)

                /**
                 * 获取索引为index的输入缓冲区，填充数据后通过 #queueInputBuffer 提交给编解码器
                 */
                val inputBuffer = inputBuffers[inputBufferIndex]
                /**
                 * inputBuffer.clear()
                 * 此方法清空整个缓冲区，将限制设置为容量，
                 * 然后将位置设置为零，并丢弃任何标记。
                 */
                inputBuffer.clear()
                LCMediaLogger.log(Log.INFO, TAG, "input.size:${input.size}")
                /**
                 * 将NV12数据写入输入缓冲区
                 */
                inputBuffer.put(input)
                /**
                 * 将填充好的输入缓冲区入队
                 * @param index 填充数据的输入缓冲区索引 
                 * @param offset 输入缓冲区的offset
                 * @param size 有效输入数据中的字节数
                 * @param presentationTimeUs 此缓冲区的呈现时间戳 
                 * @param flags 与此输入缓冲区关联的缓冲区标志
                 */
                mCodec!!.queueInputBuffer(
                    inputBufferIndex, 0, input.size, presentationTimeUs, 0
                )
                // Advances only after a successful queue, so timestamps stay evenly spaced even
                // when frames are dropped.
                frameCount += 1
            }
            /**
             * bufferInfo – 编码缓冲区的属性
             */
            val bufferInfo = MediaCodec.BufferInfo()
            /**
             * 查找编码数据，或者是表示缓冲区状态的代码
             * 如果返回 MediaCodec.INFO_TRY_AGAIN_LATER = -1 表示此调用已超时。
             * 如果编码器改变输出缓冲区，则返回索引MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED = -3。
             * 如果编码器输出格式改变，则返回索引MediaCodec.INFO_OUTPUT_FORMAT_CHANGED = -2。
             */
            val outputBufferIndex = mCodec!!.dequeueOutputBuffer(bufferInfo, 10000)
            LCMediaLogger.log(Log.INFO, TAG, "outputBufferIndex:$outputBufferIndex")
            if (outputBufferIndex >= 0) {
                // Reads bufferInfo.size bytes starting at the buffer's current position.
                val outputBuffer: ByteBuffer = outputBuffers[outputBufferIndex]
                /**
                 * 存放编码器输出的数据
                 */
                val outData = ByteArray(bufferInfo.size)
                //从ByteBuffer中读到byte数组中
                outputBuffer.get(outData)
                LCMediaLogger.log(Log.INFO, TAG, "onPreview bufferInfo.flags:${bufferInfo.flags}  outData:${outData.size}")
                // Flags are compared for exact equality, so an output with any extra flag bit
                // falls through to the ordinary-frame branch.
                val bufferFlags = bufferInfo.flags
                /**
                 * 根据bufferFlags类型进行不同类型的处理
                 * BUFFER_FLAG_CODEC_CONFIG = 2,编码器配置帧。应用程序不应提交到编码器，例如 packaged head
                 * BUFFER_FLAG_KEY_FRAME = 1, 像IDR这样的同步或关键帧
                 */
                if (bufferFlags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                    // The new array is at once replaced by outData, which is the value that stays
                    // stored.
                    configbyte =
                        ByteArray(bufferInfo.size)//configbyte：保存SPS和PPS配置帧
                    configbyte = outData
                } else if (bufferFlags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {//同步或关键帧
                    val keyframeByte = configbyte?.let { ByteArray(bufferInfo.size + it.size) }//保存完整帧
                    // Null only while no config output has been captured yet, and then the key
                    // frame is pushed alone.
                    if(null == keyframeByte) {
                        LCMediaLogger.log(Log.INFO, TAG, "onPreview configbyte is not null")
                        pushMediaData(MediaCodec.BUFFER_FLAG_KEY_FRAME,outData,false)
                        writeBytes(outData,"codec.h264")
                        dataOutOfBounds(outData)
                    }else{
                        LCMediaLogger.log(Log.INFO, TAG, "onPreview configbyte is null")
                        // 在关键帧前面加上SPS和PPS帧
                        System.arraycopy(configbyte, 0, keyframeByte, 0, configbyte!!.size)
                        // E.g. 30 config bytes and a 5000-byte frame give a 5030-byte array, with
                        // the frame starting at offset 30.
                        System.arraycopy(outData, 0, keyframeByte, configbyte!!.size, outData.size)
                        pushMediaData(MediaCodec.BUFFER_FLAG_KEY_FRAME,keyframeByte, false)
                        writeBytes(keyframeByte,"codec.h264")
                        // The size check includes the config bytes in front of the key frame.
                        dataOutOfBounds(keyframeByte)
                    }
                } else {//输出帧属性,默认普通数据写入文件
                    // Config outputs never reach this branch, so they are stored but not pushed on
                    // their own.
                    pushMediaData(1,outData, false)
                    writeBytes(outData,"codec.h264")
                }
                LCMediaLogger.log(Log.INFO, TAG, "onPreview encoder end")
                /**
                 * 输出数据使用完后尽快将缓冲区还给编码器
                 * 参数:
                 * index – 从dequeueOutputBuffer返回的输出缓冲区索引
                 * renderTimestampNs – 渲染时间戳，未设置输出表面时编码器将忽略此值
                 */
                mCodec!!.releaseOutputBuffer(outputBufferIndex, 0L)
                LCMediaLogger.log(Log.INFO, TAG, "onPreview encoder end-----")
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER || outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {//输出格式改变
            } else {
                LCMediaLogger.log(Log.INFO, TAG, "onHard encoder fail-----")
                hardToSoftCoding()
            }
        } catch (t: Exception) {
            // Any exception during encoding also switches to soft mode for good.
            hardToSoftCoding()
            t.printStackTrace()
            LCMediaLogger.log(Log.INFO, TAG, "outputBufferIndex:${t.message}")
        } finally {
            LCMediaLogger.log(Log.INFO, TAG, "onPreview data:${data.size} isKeyframe:$isKeyframe  end")
        }
    }

    /**
     * I帧数据太小失败策略
     */
    private fun dataOutOfBounds(data:ByteArray) {
        LCMediaLogger.log(Log.INFO, TAG, "onHardEncoder data too small data:${data.size} maxIFrameCount:$maxIFrameCount")
        // E.g. with a counter of 0, small key frames raise it to 1 and then 2, and the third small
        // one in a row calls hardToSoftCoding.
        if(data.size < MAX_I_FRAME) {
            if(maxIFrameCount < MAX_I_FRAME_COUNT) {
                maxIFrameCount ++
            }else {
                hardToSoftCoding()
            }
        }else  {
            maxIFrameCount = 0
        }
    }

    private fun hardToSoftCoding() {
        // Set first, so the loop's next frame takes the soft path even if stopping the codec
        // throws.
        softEncodeMode = true
        mCodec?.stop()
        mCodec?.release()
        encodingChanged(true)
    }

    /**
     * 根据帧序号计算显示时间戳（微秒）
     */
    private fun computePresentationTime(frameIndex: Long): Long {
        // Multiplying before dividing keeps precision: frame 1 gives 132+66666=66798, frame 2
        // gives 132+133333=133465, and frame 15 gives 1000132.
        return 132 + frameIndex * 1000000 / FRAME_RATE

    }

    private fun writeBytes(array: ByteArray,pathName:String) {
        // Writes only while talking and with a path set, and opens the file in append mode on each
        // call.
        if(TextUtils.isEmpty(tmpFilePath) || !isTalking()) {
            return
        }
        var writer: FileOutputStream? = null
        try {
            writer = FileOutputStream("$tmpFilePath/$pathName",true)
            writer.write(array)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
