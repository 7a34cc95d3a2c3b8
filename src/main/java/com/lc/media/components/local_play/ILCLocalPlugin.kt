package com.lc.media.components.local_play

import com.lc.media.components.base.IBasePlayPlugin
import com.lc.media.components.local_play.observer.LCLocalObserver

/**
 * 本地播放插件, 封装了播放、截图、录像等接口
 */
public interface ILCLocalPlugin: IBasePlayPlugin<LCLocalObserver> {

    /**
     * 流程1, 播放本地录像文件
     *
     * @param localSource 录像源
     * @return 无
     * @see LCLocalSource
     */
    public fun playLocalFile(localSource: LCLocalSource? = null)


    /**
     * 流程1, 拖动至指定播放时间
     *
     * 说明：支持播放中、暂停状态下请求
     *
     *
     * @param playTime 指定播放时间
     * @see LCLocalSource
     */
    fun seekAsync(playTime: Long)


    /**
     * 流程3, 暂停播放
     *
     * 对应播放流程结束
     */
    fun pause()

    /**
     * 流程3, 恢复播放 from Pause
     *
     * 对应播放流程结束
     */
    fun resume()

}
