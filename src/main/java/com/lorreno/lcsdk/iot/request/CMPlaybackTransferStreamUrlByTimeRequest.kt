package com.lorreno.lcsdk.iot.request

/**
 * 根据时间获取综合云服务器转码后的视频播放地址的请求参数
 */
data class CMPlaybackTransferStreamUrlByTimeRequest(

        /**
         * 流标识
         */
        val streamId: String,

        /**
         * 回放开始时间
         */
        val startTime: String,

        /**
         * 回放结束时间
         */
        val endTime: String,
        /**
         * 是否加密,0:不加密,1:加密.
         */
        val encrypt: Int,
        /**
         * 视频播放协议,RTMP:RTMP协议,HLS:HLS协议,DHLC(回放只支持DHLC),平台推荐回看方式，默认HLS
         */
        val type: String,
        /**
         * 是否使用QUIC协议
         * 关于QUIC协议和HLS协议区别，见下方对比：
        HLS：基于TCP协议，RTT通常需要2个（建立TCP连接 + TLS）时间消耗较大。
        QUIC：基于UDP协议，一个RTT即可建立通道，无队列阻塞，低延迟。
         */
        val quic: String,

        /**
         * 文件类型，按照时间播放时可根据需要带上
         */
        val fileType: Int,

        /**
         * 设备信息
         */
        val bindDid: String,

        /**
         * 通道信息
         */
        val bindPid: String,

        /**
         * 码流类型，在接口参数里取值为 0：主码流  1：辅码流
         */
        val bindCid: String
)
