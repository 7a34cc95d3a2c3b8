package com.lc.media.components.local_play.presenter

import com.lc.media.components.base.IBasePresenter

/**
 * 本地播放的中介者接口
 */
interface ILocalPresenter:IBasePresenter{

    /**
     * 播放本地文件
     * @param filePath 文件路径
     * @param fileType 文件类型
     */
    fun playLocalFile(filePath:String, fileType:Int = 1);

    /**
     * 调整播放进度
     * @param time 时间进度
     */
    fun seekAsync(time:Long)

    /**
     * 暂停
     */
    fun pause()
    /**
     * 恢复
     */
    fun resume()

}
