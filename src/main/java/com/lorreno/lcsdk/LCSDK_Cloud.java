/*
 * Fetches the URL of a cloud-stored image in two asynchronous hops and reports each step to a
 * CloudImageListener. getCloudImageUrl stores the device state and asks RestApi to generate a
 * record URL, passing myHandler. The handler's TYPE_PLAY_CLOUD_RECORD case takes a ResponseData
 * and calls getCloudImageUrlInside. That method either reports an error code or resolves the final
 * URL on a CustomExecutor thread, then posts it back as TYPE_GET_CLOUD_IMAGE_URL. The handler also
 * relays device-password start and result messages.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;

import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.cloud.CloudImageListener;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lcsdk.Data.LCMediaDownLoadInfo;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.utils.PlayWindowUtils;

import java.lang.ref.WeakReference;
import java.util.Queue;

public class LCSDK_Cloud {

    private final static String  tag = "LCSDK_DownLoad";
    private MyHandler myHandler;
    /**
     * Static, so it is shared by every instance and readable from the static MyHandler. A
     * setListener call on any instance replaces it for all of them.
     */
    private static CloudImageListener mListener;
    private int mId;
    private int mHlsType;
    /**
     * Static and shared by all instances. It is read when the background task runs, not when the
     * request is made.
     */
    private static int mTimeOut = 1000;
    private int mDownloadTag = 0;
    private String mDeviceSn;
    private int mChannelId;
    private boolean mIsTls;
    private long mStartTime;
    private long mEndTime;
    private int mStreamMode;
    private int mRecordType;
    private String mPassWord;
    private String mUserName;
    private String mPSK;
    private String mPid;
    Queue<LCMediaDownLoadInfo> queue;
    public static LCSDK_DownloadListener delayedListener;
    boolean isPhotographyDownLoad = false;

    private static final int GETNETSDKHANDLE_TIMEOUT = 15000;
    public LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT;

    //下载文件参数
    private long mUUID;
    private String mFilePath;
    private int mEncryptMode;
    private String mNetSdkHandler;
    private ProxySeverParameter severParameter;
    /**
     * Used as msg.what. handleMessage also matches PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD,
     * TYPE_DEV_PASSWORD_START and TYPE_DEV_PASSWORD, so this value must stay different from those.
     */
    public static final int TYPE_GET_CLOUD_IMAGE_URL = 1;

    public LCSDK_Cloud() {
        // The no-argument Handler binds to the constructing thread's Looper and throws if that
        // thread has none. Every listener callback below runs on that thread.
        myHandler = new MyHandler(this);
    }


    static class MyHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep the LCSDK_Cloud alive.
         */
        private WeakReference<LCSDK_Cloud> mWeakCloud;

        public MyHandler(LCSDK_Cloud doDownload) {
            mWeakCloud = new WeakReference<>(doDownload);
        }

        @Override
        public void handleMessage(Message msg) {
            LCLogger.d(tag, "receive the msg");

            LCSDK_Cloud cloud = mWeakCloud.get();
            // The instance was collected, so the request can't continue. It is reported as failed
            // with code "-1" and state 99.
            if (null == cloud) {
                LCLogger.d(tag, "LCSDK_Cloud mWeakDownload.get() is null");
                if (mListener != null) {
                    mListener.onCloudImageState(msg.arg2, "-1", 99);
                }
                return;
            }

            LCLogger.d(tag, "getCloudImageUrl start, msg : " + msg.what);

            switch (msg.what) {
                case TYPE_GET_CLOUD_IMAGE_URL:
                    if (mListener != null) {
                        // The obj is the URL string posted by the executor task in
                        // getCloudImageUrlInside, and arg2 is its request id.
                        String imageUrl = (String) msg.obj;
                        mListener.onCloudImageReceiveData(msg.arg2, imageUrl);
                    }
                    break;
                case PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD:
                     // msg.obj must be a GenerateRecordUrlById_inside.ResponseData for this cast
                     // to succeed.
                     GenerateRecordUrlById_inside.ResponseData responseData = (GenerateRecordUrlById_inside.ResponseData) msg.obj;
                     cloud.getCloudImageUrlInside(msg.arg2, responseData.url, responseData.token);
                    break;
                // 设备密码获取结果：成功时为密码应答，失败时为错误码字符串
                case PlayWindowUtils.TYPE_DEV_PASSWORD: {
                    if (msg.obj instanceof DevPasswordAPI.DevPasswordResponse) {
                        final DevPasswordAPI.DevPasswordResponse response = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                        // Decoding is keyed on mDeviceSn, which is the serial number stored by the
                        // latest getCloudImageUrl call.
                        String psw = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), response.getDevicePassword(), cloud.mDeviceSn);
                        String userName = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), response.getDeviceUsername(), cloud.mDeviceSn);
                        if (mListener != null) {
                            mListener.onDevPassword(msg.arg2, psw, userName);
                        }
                    } else {
                        // On failure the obj is expected to be the error code as a String.
                        String code = (String) msg.obj;
                        if (mListener != null) {
                            mListener.onCloudImageState(msg.arg2, code, 99);
                        }

                    }
                }
                break;
                // 开始获取设备密码
                case PlayWindowUtils.TYPE_DEV_PASSWORD_START: {
                    if (mListener != null) {
                        mListener.onDevPasswordStart(msg.arg2);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置超时时间
     * @param time
     */
    public void setTimeOut(int time){
        mTimeOut = time;
    }

    /**
     * 设置回调
     * @param listener
     */
    public void setListener(CloudImageListener listener){
        mListener = listener;
    }

    /**
     * 获取云端图片url
     * @param devId：设备pid
     * @param id:用于标识图片请求
     * @param deviceSn：设备sn
     * @param psw：设备密码
     * @param channelId：通道号
     * @param recordId：图片id
     * @param cloudRecordType：图片类型
     * @param region： 图片region
     * @param recordPath：服务器返回的recordpath值
     * @param hlsType： 拉流协议类型
     */
    public void getCloudImageUrl(String devId, int id, String deviceSn, String psw,
                                 int channelId, long recordId, String cloudRecordType,
                                 String region, String recordPath, int hlsType) {

        // These fields are overwritten by every call. Overlapping requests therefore share the
        // latest mHlsType and mDeviceSn.
        mDownloadTag++;
        mId = id;
        mHlsType = hlsType;
        mDeviceSn = deviceSn;
        mChannelId = channelId;
        mPid = devId;
        // The reply reaches myHandler. Listeners receive the request id through msg.arg2.
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, psw, recordId, cloudRecordType,
                region, recordPath, id, id, myHandler, devId);
    }


    private void getCloudImageUrlInside( int id, String url ,String token ) {
        // A missing URL is reported with the generic code "-1" and state 99.
        if (url == null) {
            if (mListener != null) {
                mListener.onCloudImageState(id, "-1", 99);
            }
            return;
        } else if (url.matches("^-?\\d+$")) {
            // 纯数字表示错误码
            if (mListener != null) {
                mListener.onCloudImageState(id, url, 99);
            }
            return;
        }

        LCLogger.d(tag,"LCSDK_Download, get url");

        // Read here on the handler thread, before the task is submitted.
        String  host = RestApi.getInstance().getHost();
        CustomExecutor.getInstance().sumbit(() -> {
            // Runs on an executor thread and reads mHlsType and mTimeOut only when it executes. A
            // later getCloudImageUrl call can change mHlsType before that.
            String imageUrl = DownloadManager.getCloudImageUrl(id, url, host, mHlsType, "", token, mTimeOut);
            // Posts the result back to the handler thread with arg1 0, arg2 the request id and obj
            // the URL.
            myHandler.obtainMessage(TYPE_GET_CLOUD_IMAGE_URL, 0, id, imageUrl).sendToTarget();
        });
    }

}
