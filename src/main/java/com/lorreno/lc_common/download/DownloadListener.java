package com.lorreno.lc_common.download;

/**
 * Download callback related class definitions
 *
 */


public interface DownloadListener {

    /**
     * Callback during download
     *
     * @param handle
     *            handle
     * @param state
     *            Download status 0- successfully downloaded 1- Downloading 2- download failed (password error) 3- Timeout, etc.
     * @param percent
     *            Download percentage range: 0 ~ 100
     */
    void onDownloadState(int handle, String state, int percent);
    /**
     * Callback during download
     *
     * @param handle
     *            handle
     * @param speed
     *            Download speed
     */
    void onDownloadReceiveData(int handle, int speed);

    /**
     * Delivers one received image as raw bytes together with its imageId string. The int handle
     * comes first, in the same position as in the other callbacks here.
     */
    void onRecvImageFrame(int mRecordHandle, byte[] imageData, String imageId);

    /**
     * 请求获取密码回调接口
     */
    void onDevPasswordStart(int handle);
    /**
     * 获取密码回调接口
     *
     * @param password
     *            设备密码
     */
    void onDevPassword(int handle, String password, String devSerial, String channelId, String alarmId);
}
