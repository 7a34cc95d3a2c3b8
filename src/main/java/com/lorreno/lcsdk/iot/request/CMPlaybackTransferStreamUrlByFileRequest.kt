package com.lorreno.lcsdk.iot.request

/**
 * 根据文件获取综合云服务器转码后的视频播放地址的请求参数
 */
data class CMPlaybackTransferStreamUrlByFileRequest (
        /**
         * 文件id
         */
        val recordId: String,

        /**
         * 是否加密,0:不加密,1:加密.
         */
        val encrypt: Int,

        /**
         * 视频播放协议,RTMP:RTMP协议,HLS:HLS协议,DHLC(回放只支持DHLC),平台推荐回看方式，默认HLS
         */
        val type: String,

        /**
         * 流量界限，单位 kb/s
         */
        val flowTimeLimit: String,

        /**
         * 流量请求模式，0:无限制, 1:存在限制
        1.设置了flowTimeLimit流量界限，但是flowMode没有设置，默认是1 ，将按照flowTimeLimit流量界限传输
        2.设置了flowTimeLimit流量界限，也设置了flowMode，将根据flowMode的设置情况，按照flowTimeLimit流量界限传输
         */
        val flowMode: Int,

        /**
         * 是否使用QUIC协议
         * 关于QUIC协议和HLS协议区别，见下方对比：
        HLS：基于TCP协议，RTT通常需要2个（建立TCP连接 + TLS）时间消耗较大。
        QUIC：基于UDP协议，一个RTT即可建立通道，无队列阻塞，低延迟。
         */
        val quic: String,

        /**
         * 文件类型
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
