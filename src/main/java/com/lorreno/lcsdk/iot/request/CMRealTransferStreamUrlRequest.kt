package com.lorreno.lcsdk.iot.request

/**
 * 获取带宽优化后的视频播放地址请求参数
 */
data class CMRealTransferStreamUrlRequest(
    /**
     * 辅码流参数，以字符串传入
     */
    val assistStream: String,

    /**
     * 是否使能多媒体，1-是，0-否（设备需支持aac解码才能打开声音）
     */
    val audioType: String,

    /**
     * 是否加密,0:不加密,1:加密
     */
    val encrypt: Int,

    /**
     * 图像尺寸
     */
    val imageSize: Int,

    /**
     * 是否跳过鉴权
     */
    val skipAuth: String,

    /**
     * 码流id
     */
    val streamId: Int,

    /**
     * 视频播放协议,RTMP:RTMP协议,HLS:HLS协议,平台推荐播放方式，默认HLS
     */
    val type: String,

    /**
     * 带宽优化方案的优先级，默认 first
     * first:优先采用移动视频云平台提供的带宽优化方案,更加实时和时延更低
     * last:优先采用物联网平台提供的带宽优化方案兼容性更强
     */
    val design: String = "first",

    /**
     * 是否使用QUIC协议
     * 关于QUIC协议和HLS协议区别，见下方对比：
    HLS：基于TCP协议，RTT通常需要2个（建立TCP连接 + TLS）时间消耗较大。
    QUIC：基于UDP协议，一个RTT即可建立通道，无队列阻塞，低延迟。
     */
    val quic: String,

    /**
     * 设备信息
     */
    val bindDid: String,

    /**
     * 通道信息
     */
    val bindPid: String,

    /**
     * 码流类型，在接口参数里取值为
     * 0：主码流
     * 1：辅码流
     */
    val bindCid: String
)
