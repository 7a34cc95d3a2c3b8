package com.lc.media.components.live

import com.lc.media.components.base.IBasePlayPlugin
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCRealSource

/**
 *  Des: 直播插件接口
 */
interface ILCLivePlugin: IBasePlayPlugin<LCLiveObserver>  {

    /**
     * 设置直播源
     */
    fun prepareLiveSource(realSource: LCRealSource)
    /**
     * 是否在显示流信息
     * @param bEnable true 显示， false 不显示
     */
    fun setRenderPrivateData(bEnable: Boolean)

    /**
     * 播放流
     * @param realSource realSource为null，默认走之前传递给插件的对象， 否则走传进来的对象更改为新的播放对象
     */
    fun playDeviceRTStream(realSource: LCRealSource? = null)

    /**
     * ntsHandle[0]:服务器端window id ； ntsHandle[1]:服务器端stream id
     */
    val streamHandle: LongArray

    /**
     * @brief  启动云台
     * @param isOpenPTZ true:启动 ; false:停止云台
     */
    fun setOpenPTZ(isOpenPTZ:Boolean)

    fun continuePlay()
}
