package com.lorreno.lc_common.play;

/**
 * Passed to PlayManager through MediaPlayWindow.setPlayerListener. Every method has an empty
 * default body, so a subclass overrides only the events it needs and ignores the rest. Most
 * callbacks identify the player by a String handle; onDataAnalysis takes an int handle instead.
 * Whether the SDK draws the data it reports through onIVSInfo on its own is switched by
 * MediaPlayWindow.setRenderPrivateData, whose comment says to enable it only when onIVSInfo
 * handles analyzeInfo.
 */
public class IPlayListener {

    /**
     * AssistFrameInfo information
     *
     * @param handle
     *            handle
     * @param assistFrameInfo
     *            AssistFrameInfo information
     */
    public void onAssistFrameInfo(String handle, String assistFrameInfo) {

    }

    /**
     * Play status message callback
     * @param handle
     *            handle
     * @param logInfo
     *            Status, status information, statusCode and statusDesc are included
     */
    public void onProgressStatus(String handle, String logInfo) {

    }

    /**
     * Callback of audio and video callback data of streaming media service, users can encode and store these data themselves (note that the callback is already audio and video data at this time)
     *
     * @param data
     *            Audio and video data
     * @param dataSize
     *            Audio and video data size
     */
    public void onStreamCallback(String handle, byte[] data, int dataSize) {

    }

    /**
     * Network status
     *
     * @param error
     *            network status code
     */
    public void onNetStatus(String handle, int error) {

    }

    /**
     * Request to get password callback interface
     *
     * @param handle handle
     */
    public void onDevPasswordStart(String handle) {

    }

    /**
     * Callback to get password interface
     *
     * @param handle
     *            handle
     * @param password
     *            Device password
     */
    public void onDevPassword(String handle, String password, String deviceId) {

    }

    /**
     * video size change
     * @param  handle handle
     * @param width
     * @param height
     */
    public void onResolutionChanged(String handle, int width, int height) {

    }
    /**
     * Progress information output
     *
     * @param handle
     *            handle
     * @param info
     *            progress information
     */
    public void onStreamLogInfo(String handle, String info) {

    }

    /**
     * Connect information callback interface
     *
     * @param handle
     *            handle
     * @param requestId
     *            request id
     * @param ip
     *            ip address
     * @param localport
     *            Local port
     * @param remoteport
     *            Peer port
     */
    public void onConnectInfoConfig(String handle, String requestId, String ip,
                                    int localport, int remoteport) {

    }

    /**
     * Start playing callback
     * @param handle handle
     */
    public void onPlayBegan(String handle) {

    }

    /**
     * @param handle
     */
    public void onBadFile(String handle) {

    }
    /**
     * Fish eye information
     *
     * @param handle
     *            handle
     * @param fishEyeInfo
     *            HiTaoFishEyeInfo
     */
    public void onFishEyeInfo(String handle,String fishEyeInfo){

    }
    /**
     * Get player time callback
     *
     * @param handle
     *            handle
     * @param milliSecond
     *            System clock when playing
     */
    public void onPlayerTime(String handle, long milliSecond) {

    }

    /**
     * Player result callback
     *
     * @param result
     * @param streamType
     */
    public void onPlayerResult(String handle, String result, int streamType) {

    }

    /**
     * Reports the auto-track enable flag for the given handle. The default body ignores it, so
     * overriding is the only way to react to it.
     */
    public void onAutoTrackInfo(String handle, boolean isEnable) {

    }

    /**
     * IVS information (the smart information sent by the server will be used to generate the player, so users of this SDK can analyze and use the information themselves)
     *
     * @param handle
     *            handle
     * @param analyzeInfo
     * 			      IVS information (use the switch interface if you want to know the specific type and data meaning). Using this information, after parsing, you can draw a graph or perform operations such as taking a picture （Calling this interface will first judge the type, if it is not available, it will return in advance）
     * @param magicCode
     *            information type
     */
    public void onIVSInfo(String handle, String analyzeInfo, long magicCode, long len, long reserved) {

    }

    /* IVS information (custom identifier)
     * @param ptBuff
     *			   Custom Callback Identification （Calling this interface will first judge the type, if it is not available, it will return in advance）
     * @param itemNum
     *             itemNum
     * @param itemSize
     *             itemSize
     */
    public void onIVSRawInfo(String handle, String ptBuff, long itemNum, long itemSize, long reserved){

    }

    /**
     * Frame loss status of streaming media service
     *
     * @param handle
     *            handle
     */
    public void onFrameLost(String handle) {

    }

    /**
     * The streaming media service has a small amount of information received
     *
     */
    public void onReceiveData(String handle, int dataLen) {

    }

    /**
     * Single file time information
     *
     *  @param handle
     *            handle
     * @param beginTime
     *            File start time
     * @param endTime
     *            File end time
     */
    public void onFileTime(String handle, long beginTime, long endTime) {

    }

    /**
     * Record terminated
     *
     * @param handle
     *            handle
     * @param logInfo
     *            Record end and video logs
     */
    public void onRecordStop(String handle, int logInfo) {

    }

    /**
     * Playback complete
     *
     * @param handle
     *            handle
     */
    public void onPlayFinished(String handle) {

    }

    /**
     * PTZ and other data
     */
    public void onDataAnalysis(int handle, String content) {

    }

    /**
     * Network disconnection status notification
     */
    public void onNetworkDisconnected(String handle) {
    }


}
