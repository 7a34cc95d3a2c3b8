package com.lorreno.lc_common.cloud;

/**
 * Cloud image callback related class definitions
 *
 */


public interface CloudImageListener {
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
    void onCloudImageState(int handle, String state, int percent);
    /**
     * Callback during download
     *
     * @param handle
     *            handle
     * @param speed
     *            Download speed
     */
    void onCloudImageReceiveData(int handle, String speed);

    /**
     * Request to obtain the password callback interface
     *
     * @param handle handle
     */
    void onDevPasswordStart(int handle);
    /**
     * Callback to get password interface
     *
     * @param handle
     *            handle
     * @param password
     *            Device password
     */
    void onDevPassword(int handle, String password, String deviceId);
}
