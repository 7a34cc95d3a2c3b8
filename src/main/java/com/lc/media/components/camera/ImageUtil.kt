package com.lc.media.components.camera

/**
 * YUV 格式转换. NV21 is Y then interleaved V,U; I420 is Y, U, V planes; NV12 is Y then interleaved U,V.
 * Every frame takes width * height * 3 / 2 bytes.
 */
object ImageUtil {

    /**
     * NV21转I420, the result is written into i420.
     */
    fun NV21toI420(nv21: ByteArray, i420: ByteArray, width: Int, height: Int) {
        val frameSize = width * height
        val quarter = frameSize / 4
        System.arraycopy(nv21, 0, i420, 0, frameSize)
        for (i in 0 until quarter) {
            i420[frameSize + i] = nv21[frameSize + 2 * i + 1]
            i420[frameSize + quarter + i] = nv21[frameSize + 2 * i]
        }
    }

    /**
     * NV21转NV12, the result is written into nv12.
     */
    fun NV21ToNV12(nv21: ByteArray, nv12: ByteArray, width: Int, height: Int) {
        val frameSize = width * height
        System.arraycopy(nv21, 0, nv12, 0, frameSize)
        var i = frameSize
        while (i + 1 < frameSize * 3 / 2) {
            nv12[i] = nv21[i + 1]
            nv12[i + 1] = nv21[i]
            i += 2
        }
    }
}
