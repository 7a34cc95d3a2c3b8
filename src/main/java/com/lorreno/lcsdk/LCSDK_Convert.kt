/*
 * Wraps one native media-merge object. The constructor creates it through MediaConvert, every call
 * passes its handle, and finalization destroys it.
 */
package com.lorreno.lcsdk

import com.lorreno.common.convert.MediaConvert

class LCSDK_Convert {
    /**
     * Handle from MediaConvert.createObject. It identifies this wrapper's native object in each
     * MediaConvert call.
     */
    private var mHandle: Long = 0

    init {
        mHandle = MediaConvert.createObject()
    }

    @Throws(Throwable::class)
    protected fun finalize() {
        // Runs only when the garbage collector finalizes this wrapper, so the native object stays
        // alive until then.
        MediaConvert.destroyObject(mHandle)
    }

    /**
     * 开始合并文件
     *
     * @param srcFile       文件列表
     * @param dstFile       生成的目标文件全路径
     * @param convertType   合并文件类型
     */
    fun startConvert(srcFile: String?, dstFile: String?,convertType: Int): Int {
        return MediaConvert.startConvert(srcFile, dstFile,convertType,mHandle)
    }

    /**
     * 停止文件合并
     */
    fun stopConvert(): Int {
        return MediaConvert.stopConvert(mHandle)
    }

    /**
     * 设置合并结果回调
     *
     * @param listener   LCSDK_ConvertListener
     */
    fun setListener(listener: LCSDK_ConvertListener?) {
       MediaConvert.setListener(listener,mHandle)
    }
}
