package com.lorreno.lcsdk;

/**
 * Registered through LCSDK_Login.setListener, which wraps each implementation in a
 * LoginAdaptListener. onNetSDKDisconnect is documented as obsolete, but implementations must still
 * define it.
 */
public interface LCSDK_LoginListener {

    /**
     * 登录回调
     *
     * @param loginID   登录id
     * @param resultStr 结果描述。
     * @param errorNo   错误码。
     */
    public void onLoginResult(int loginID, String resultStr, int errorNo);

    /**
     * 获取P2P日志
     *
     * @param errorLogStr p2p 错误日志
     */
    public void onP2PLogInfo(String errorLogStr);

    /**
     * 获取P2P ICE日志
     *
     * @param errorLogStr 错误日志
     */
    public void onP2PICELogInfo(String errorLogStr);

    /**
     * 获取P2P状态
     *
     * @param deviceP2PInfo p2p 状态
     */
    public void onGetDevP2PInfo(String deviceP2PInfo);

    /**
     * 上报监控启动信息
     *
     * @param startNo
     *            监控启动信息编号
     * @param deviceId
     *            设备Id
     * @param errorNo
     *            错误码
     */
    public void onNetSDKEventTrackInfo(int startNo, String deviceId, int errorNo);

    /**
     * 废弃
     *
     * @param deviceSn 设备Sn
     */
    public void onNetSDKDisconnect(String deviceSn);
}
