/*
 * Downloads device records, cloud records, cloud-disk records, thumbnails and time-lapse media
 * through DownloadManager, and resolves each download's stream address first. Most public start
 * methods increment mDownloadTag, copy their arguments into instance fields and hand the tag and
 * myHandler to a RestApi, PlayWindowUtils or executor call. The reply arrives at MyHandler as a
 * message whose arg2 must equal the current tag. MyHandler then routes it by message type to a
 * startDownloadInside variant, which reads the stored fields. Native state callbacks return
 * through listener_inside, which fans them out to three static listeners or, in time-lapse mode,
 * advances the media queue. A new start call overwrites the fields that a pending reply will read.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lc.lib.http.bean.IotManager;
import com.lc.media.components.dev.source.LCFileDevSource;
import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside;
import com.lorreno.lcsdk.Data.LCMediaDownLoadInfo;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.source.LCDevThumbFileSource;
import com.lorreno.lcsdk.source.LCDevThumbTimeSource;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class LCSDK_Download {
    
    private static final String tag = "LCSDK_DownLoad";
    
    private static final int GETNETSDKHANDLE_TIMEOUT = 15 * 1000;
    
    /**
     * Static, so one value applies to every instance. It is passed as the timeout argument to
     * DownloadManager.startDownload and startDownloadCloudImages for commands 2 and 8, and by the
     * static startDownload.
     */
    private static int mTimeOut = 1000;
    
    // Incremented on every request; handler messages carrying an older tag are ignored.
    private int mDownloadTag = 0;
    
    private int mId;
    
    private int mHlsType;
    
    private String mFilePath;
    
    private int mEncryptMode;
    
    private String mPSK;
    
    private String mUserName;
    
    private String mPassWord;
    
    private String mDeviceSn;
    
    private boolean mIsTls;
    
    public LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT;
    
    private MyHandler myHandler;
    
    /**
     * Holds the login handle, as a string, that startDownloadDHDevRecordFile passes to
     * startDownloadInside(id, cmd).
     */
    private String mNetSdkHandler;

    /**
     * Kept so that MyHandler can use it once the thumbnail address arrives. While it is null,
     * startDownLoadDevThumbsByTime does nothing.
     */
    private LCDevThumbTimeSource devThumbSource = null;
    /**
     * Passed to the RestApi and PlayWindowUtils address lookups for thumbnails and file-source
     * records.
     */
    private IotManager iotManager = new IotManager(tag);
    private LCDevThumbFileSource devThumbFileSource = null;

    /**
     * Set to 1 when the caller asks for STREAM_MAIN and to 2 for any other stream mode.
     */
    private int mStreamMode;
    
    private long mStartTime;
    
    private long mEndTime;
    
    private int mChannelId;
    
    private int mRecordType;
    
    private String mProductId;
    
    /**
     * Used only when mImage is true, as the frame-rate argument of startDownloadCloudImages.
     */
    private int mFrameRate = 3;
    
    /**
     * Chooses between startDownloadCloudImages and startDownload when a cloud record reply
     * (command 2) arrives.
     */
    private boolean mImage;
    
    /**
     * Time-lapse items that are still to download. The head is the item in progress, and it is
     * removed only after that item reports completion.
     */
    private Queue<LCMediaDownLoadInfo> queue;
    
    private long mUUID;

    /**
     * End position of the current time-lapse item. It reaches DownloadManager only while
     * isPhotographyDownLoad is true.
     */
    private long endPos;
    
    /**
     * MyHandler uses Handler's no-argument constructor, so it binds to the Looper of the
     * constructing thread. The object must be built on a thread with a Looper, and every
     * handleMessage call then runs on that thread.
     */
    public LCSDK_Download() {
        myHandler = new MyHandler(this);
    }
    
    /**
     * Static, so the new timeout affects downloads started afterwards by any instance.
     */
    public static void setTimeOut(int timeOut) {
        LCLogger.d(tag, "LCSDK_Download set download timeout" + timeOut);
        mTimeOut = timeOut;
    }
    
    /**
     * Used only for DHHTTP replies whose URLData is marked local. A numeric-only URL such as "-1"
     * or "404" is treated as an error code from the address lookup. That code is forwarded as the
     * error string with state 99, and nothing is downloaded.
     */
    private void startLocalDownloadInside(final String fullUrl, final String quicUrl, final String token, final int cmd, final int what) {
    
        // If the URL, file path or key is null, failure is reported with "-1" and state 99. This
        // is sent to mListener only; the delayed and image listeners are not told.
        if (fullUrl == null || mFilePath == null || mPSK == null) {
        
            if (null != mListener) {
            
                mListener.onDownloadState(mId, "-1", 99);
            }
        } else if (fullUrl.matches("^-?\\d+$")) {

            if (null != mListener) {
                mListener.onDownloadState(mId, fullUrl, 99);
            }

        } else {

            LCLogger.d(tag, "LCSDK_Download, get url");
            boolean retval = false;
            // Command 1 goes to startDownloadLocal and command 6 to startDownloadHttp with the
            // final flag true. Any other command leaves retval false and is reported as a failure.
            if (1 == cmd) {
            
                retval =
                    DownloadManager.startDownloadLocal(mId, mFilePath, fullUrl, mUserName, mPassWord, mDeviceSn, mEncryptMode, mPSK, 0, 1, mIsTls, 1);
            } else if (6 == cmd) {
            
                // A missing QUIC address is replaced by an empty string before the native call.
                String quic = quicUrl;
                if (null == quicUrl) {
                
                    quic = "";
                }
                retval =
                    DownloadManager.startDownloadHttp(mId, mFilePath, fullUrl, quic, mUserName, mPassWord, mDeviceSn, mEncryptMode, mPSK, 0,
                        1, mIsTls, 1,true);
            }
            //startDownload in NetSdk failed.
            if (!retval) {
            
                if (null != mListener) {
                
                    mListener.onDownloadState(mId, "-1", 99);
                }
            }
        }
    }

    /**
     * Starts the native download for a resolved address. The command number selects the kind: 2 is
     * a cloud record (image frames when mImage is set), 1 is a device record over the local call,
     * 6 is a device record over HTTP, and 8 is a cloud-disk record. The numeric-URL and null
     * checks behave as in startLocalDownloadInside. An unknown command leaves retval false and is
     * reported as failure.
     */
    private void startDownloadInside(final String fullUrl, final String quicUrl, final String token, final int cmd, final int what) {

        if (fullUrl == null || mFilePath == null || mPSK == null) {

            if (null != mListener) {

                mListener.onDownloadState(mId, "-1", 99);
            }
        } else if (fullUrl.matches("^-?\\d+$")) {

            if (null != mListener) {
                mListener.onDownloadState(mId, fullUrl, 99);
            }

        } else {

            LCLogger.d(tag, "LCSDK_Download, get url");
            boolean retval = false;
            if (2 == cmd) {
                // The REST host is passed alongside the cloud URL, in the slot where the static
                // startDownload passes sliceEndpoint.
                String API_URL = RestApi.getInstance().getHost();
                if (mImage) {
                    retval =
                        DownloadManager.startDownloadCloudImages(mId, mFilePath, fullUrl, API_URL, mHlsType, mEncryptMode, mPSK, 1,
                            mTimeOut, "", token, mDeviceSn, mUserName, mPassWord, mFrameRate);
                } else {
                    retval =
                        DownloadManager.startDownload(mId, mFilePath, fullUrl, API_URL, mHlsType, mEncryptMode, mPSK, 1, mTimeOut, "",
                            token, mDeviceSn, mUserName, mPassWord);
                }
            } else if (1 == cmd) {

                retval =
                        DownloadManager.startDownloadLocal(mId, mFilePath, fullUrl, mUserName, mPassWord, mDeviceSn, mEncryptMode, mPSK, 0, 1, mIsTls, 1);
            } else if (6 == cmd) {
            
                    LCLogger.e("306846","url = "+fullUrl+" quicurl = "+quicUrl+",endPos = "+endPos);
                    
                    String quic = quicUrl;
                    if (null == quicUrl) {
                        
                        quic = "";
                    }
                    // Called before every HTTP start. Outside time-lapse mode it passes 0 rather
                    // than the stored endPos.
                    DownloadManager.setDownloadEndPos(mId, 1, isPhotographyDownLoad ? endPos : 0);
                    // Time-lapse items pass 2 where ordinary HTTP downloads pass 1 in the same
                    // argument position. Both pass false as the final flag, unlike the local HTTP
                    // path.
                    if (!isPhotographyDownLoad) {
                        retval =
                                DownloadManager.startDownloadHttp(mId, mFilePath, fullUrl, quic, mUserName, mPassWord, mDeviceSn, mEncryptMode, mPSK, 0,
                                        1, mIsTls, 1,false);
                    } else {
                        retval =
                                DownloadManager.startDownloadHttp(mId, mFilePath, fullUrl, quic, mUserName, mPassWord, mDeviceSn, mEncryptMode, mPSK, 0,
                                        2, mIsTls, 1,false);
                    }

            } else if (8 == cmd) {
                String API_URL = RestApi.getInstance().getHost();
                LCLogger.d(tag,"LCSDK_Download startDownload ,mId : " + mId + " FilePath : " + mFilePath + "  url : "+fullUrl);
                retval =
                    DownloadManager.startDownload(mId, mFilePath, fullUrl, API_URL, mHlsType, mEncryptMode, mPSK, 1, mTimeOut, "",
                        token, mDeviceSn, mUserName, mPassWord);
            }
            
            //startDownload in NetSdk failed.
            if (!retval) {
            
                if (null != mListener) {
                
                    mListener.onDownloadState(mId, "-1", 99);
                }
            }
        }
    }
    
    /**
     * Runs on the thread created by startDownloadDHDevRecordFile, not on the handler thread, so
     * its mListener callbacks arrive on that thread. Failures here use state 3 instead of 99. Only
     * command 3 starts anything.
     */
    private void startDownloadInside(final String id, final int cmd) {
    
        if (id == null || mFilePath == null) {
            
            LCLogger.d(tag, "LCSDK_Download, get netSdkHandler error! param  or filePath is null");
            if (null != mListener) {
                
                mListener.onDownloadState(mId, "-1", 3);
            }
        } else {
    
            mNetSdkHandler = id;
            
            LCLogger.d(tag, "LCSDK_Download, get netSdkHandler ");
            boolean retval = false;
            if (3 == cmd) {
                
                retval =
                    DownloadManager.startDownloadDHDevRecordFile(mId, mFilePath, mNetSdkHandler, mChannelId, mStreamMode, mStartTime,
                        mEndTime, mRecordType, 1);
            }
            
            //startDownloadDHDevRecordFile in NetSdk failed.
            if (!retval) {
    
                LCLogger.d(tag, "LCSDK_Download, retval of startDownloadDHDevRecordFile is false");
                if (null != mListener) {
                    
                    mListener.onDownloadState(mId, "-1", 3);
                }
            }
        }
    }
    
    /**
     * Holds the download weakly, so pending messages do not keep the object alive. If the object
     * has already been collected, the message is dropped without any callback.
     */
    static class MyHandler extends Handler {
    
        private WeakReference<LCSDK_Download> mWeakDownload;
        
        public MyHandler(LCSDK_Download download) {
        
            mWeakDownload = new WeakReference<LCSDK_Download>(download);
        }
        
        public void handleMessage(Message msg) {
        
            LCLogger.d(tag, "receive the msg");
            
            LCSDK_Download download = mWeakDownload.get();
            if (download == null) {
            
                LCLogger.d(tag, "LCSDK_Download mWeakDownload.get() is null");
                return;
            }
            LCLogger.d(tag, "receive the msg mDownloadTag" +  download.mDownloadTag);

            // Drops any reply that belongs to an earlier request. For example, startDownload
            // raises the tag to 5 and stopDownload raises it to 6. A reply carrying arg2 5 that
            // arrives afterwards is ignored, so stopping cancels a pending start without
            // cancelling the network request.
            if (download.mDownloadTag != msg.arg2) {
            
                LCLogger.d(tag, "LCSDK_Download,not newest download,maybe call startDownload or stopDownload many times  download.mDownloadTag : " + download.mDownloadTag + " msg.arg2 : " + msg.arg2);
                return;
            }
            
            LCLogger.d(tag, "startDownLoadRtsp start, msg : " + msg.what);
            switch (msg.what) {
                case PlayWindowUtils.TYPE_DEV_PASSWORD_START:
                    if (download.mListener != null) {
                        download.mListener.onDevPasswordStart(download.mId);
                    }
                    if (LCSDK_Download.delayedListener != null) {
                        LCSDK_Download.delayedListener.onDevPasswordStart(download.mId);
                    }
                    if (LCSDK_Download.imageListener != null) {
                        LCSDK_Download.imageListener.onDevPasswordStart(download.mId);
                    }
                    break;
                case PlayWindowUtils.TYPE_DEV_PASSWORD:
                    //获取密码成功
                    if (msg.obj instanceof DevPasswordAPI.DevPasswordResponse) {
                        DevPasswordAPI.DevPasswordResponse password = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                        // Both values are decoded with the device serial. They are copied into
                        // every queued time-lapse item, so items started later use the fresh
                        // credentials instead of the ones they were queued with.
                        download.mPassWord = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(),
                                password.getDevicePassword(), download.mDeviceSn);
                        download.mUserName = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(),
                                password.getDeviceUsername(), download.mDeviceSn);
                        if (download.queue != null) {
                            for (LCMediaDownLoadInfo list : download.queue) {
                                list.setPassWord(download.mPassWord);
                                list.setUserName(download.mUserName);
                            }
                        }
                        //对外回调，返回修改后的密码
                        if (LCSDK_Download.mListener != null) {
                            LCSDK_Download.mListener.onDevPassword(download.mId, download.mDeviceSn, download.mProductId, download.mPassWord, download.mUserName);
                        }

                        if (LCSDK_Download.delayedListener != null) {
                            LCSDK_Download.delayedListener.onDevPassword(download.mId, download.mDeviceSn, download.mProductId, download.mPassWord, download.mUserName);
                        }
                        if (LCSDK_Download.imageListener != null) {
                            LCSDK_Download.imageListener.onDevPassword(download.mId, download.mDeviceSn, download.mProductId, download.mPassWord, download.mUserName);
                        }
                    } else {
                        // Lookup failures are forwarded as the error string with state 99 to all
                        // three listeners.
                        String errorCode = (String) msg.obj;
                        if (LCSDK_Download.mListener != null) {
                            LCSDK_Download.mListener.onDownloadState(download.mId, errorCode, 99);
                        }
                        if (LCSDK_Download.delayedListener != null) {
                            LCSDK_Download.delayedListener.onDownloadState(download.mId, errorCode, 99);
                        }
                        if (LCSDK_Download.imageListener != null) {
                            LCSDK_Download.imageListener.onDownloadState(download.mId, errorCode, 99);
                        }
                    }
                    break;
                case PlayWindowUtils.TYPE_PLAY_DEV_RECORD: {
                    URLData urlData = (URLData) msg.obj;
                    String fullUrl = urlData.getUrl();
                    // Device record addresses use command 1, the local start call. msg.arg1 is
                    // passed as the what argument, which the callee does not read.
                    download.startDownloadInside(fullUrl, null, "", 1, msg.arg1);
                    break;
                }
                case PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD: {
                    GenerateRecordUrlById_inside.ResponseData generateRecordUrlByIdResData = (GenerateRecordUrlById_inside.ResponseData) msg.obj;
                    String fullUrl = generateRecordUrlByIdResData.url;
                    String token = generateRecordUrlByIdResData.token;
                    download.startDownloadInside(fullUrl, null, token, 2, msg.arg1);
                    break;
                }
                case PlayWindowUtils.TYPE_PLAY_DEV_RECORD_DHHTTP: {
                    URLData urlData = (URLData) msg.obj;
                    // URLs built by startDownLoadDeviceRecordV2 are marked local, so they take
                    // startLocalDownloadInside with command 6. Other DHHTTP replies, including
                    // time-lapse items, go through startDownloadInside.
                    if (urlData.isLocal()) {
                        download.startLocalDownloadInside(urlData.getUrl(),urlData.getQuic_url(),"", 6, msg.arg1);
                    } else {
                        download.startDownloadInside(urlData.getUrl(), urlData.getQuic_url(), "", 6, msg.arg1);
                        break;
                    }
                    break;
                }
                case PlayWindowUtils.TYPE_PLAY_CLOUD_DISK_RECORD: {
                    GetCloudDiskUrlById_inside.ResponseData queryGetCloudDiskRecordUrlByIdResData = (GetCloudDiskUrlById_inside.ResponseData) msg.obj;
                    String fullUrl = queryGetCloudDiskRecordUrlByIdResData.url;
                    // Cloud-disk replies use command 8, the same native call as a non-image cloud
                    // record.
                    download.startDownloadInside(fullUrl, null,queryGetCloudDiskRecordUrlByIdResData.token, 8, msg.arg1);
                    break;
                }
                case PlayWindowUtils.TYPE_DOWNLOAD_SD_THUMB_BY_TIME:
                    // A null reply, an empty URL or a numeric-only URL reports "-1" with state 99
                    // to mListener and imageListener but not to delayedListener. A numeric code is
                    // not forwarded here, unlike the record paths.
                    if (msg.obj != null) {
                        URLData urlData = (URLData) msg.obj;
                        if (TextUtils.isEmpty(urlData.getUrl()) || urlData.getUrl().matches("^-?\\d+$")) {
                            if (null != mListener) {
                                mListener.onDownloadState(download.mId, "-1", 99);
                            }
                            if (null != imageListener) {
                                imageListener.onDownloadState(download.mId, "-1", 99);
                            }
                        } else {
                            download.startDownLoadDevThumbsByTime(urlData);
                        }
                    } else {
                        if (null != mListener) {
                            mListener.onDownloadState(download.mId, "-1", 99);
                        }
                        if (null != imageListener) {
                            imageListener.onDownloadState(download.mId, "-1", 99);
                        }
                    }
                    break;
                case PlayWindowUtils.TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID:
                    if (msg.obj != null) {
                        URLData urlData = (URLData) msg.obj;
                        if (TextUtils.isEmpty(urlData.getUrl()) || urlData.getUrl().matches("^-?\\d+$")) {

                            if (null != mListener) {
                                mListener.onDownloadState(download.mId, "-1", 99);
                            }
                            if (null != imageListener) {
                                imageListener.onDownloadState(download.mId, "-1", 99);
                            }
                        } else {
                            download.startDownLoadDevThumbsByFileId(urlData);
                        }
                    } else {
                        if (null != mListener) {
                            mListener.onDownloadState(download.mId, "-1", 99);
                        }
                        if (null != imageListener) {
                            imageListener.onDownloadState(download.mId, "-1", 99);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every download argument except the resolved URL comes from the stored source, including its
     * index, so mId plays no part. If no source is stored, nothing starts and no failure is
     * reported.
     */
    private void startDownLoadDevThumbsByTime(URLData url) {

        if (devThumbSource != null) {
            // The by-time variant passes null where the by-file variant passes the source's file
            // id.
            DownloadManager.DownLoadDeviceRecordThumbs(devThumbSource.getIndex(), url.getUrl(), url.getQuic_url() == null ? "" : url.getQuic_url(), devThumbSource.getAuthName(), devThumbSource.getAuthPassword(), devThumbSource.getDid(), devThumbSource.getEncryptMode(), devThumbSource.getPsk(), devThumbSource.isTls(), devThumbSource.getSpeed(), false, null);
        }
    }

    private void startDownLoadDevThumbsByFileId(URLData url) {

        if (devThumbFileSource != null) {
            DownloadManager.DownLoadDeviceRecordThumbs(devThumbFileSource.getIndex(), url.getUrl(), url.getQuic_url() == null ? "" : url.getQuic_url(), devThumbFileSource.getAuthName(), devThumbFileSource.getAuthPassword(), devThumbFileSource.getDid(), devThumbFileSource.getEncryptMode(), devThumbFileSource.getPsk(), devThumbFileSource.isTls(), devThumbFileSource.getSpeed(), false, devThumbFileSource.getFileId());
        }
    }
    
    /**
     * Requests a cloud record URL with an empty device pid. The reply is handled as
     * TYPE_PLAY_CLOUD_RECORD and becomes command 2 with mImage false.
     */
    public void startDownload(final int id, final String deviceSn, final int channelId, final long recordId, final String cloudRecordType, final String region, final String recordPath,
        final int hlsType, String filePath, final int encryptMode, final String PSK, final String userName, final String passWord) {
    
        mDownloadTag++;
        
        mId = id;
        mHlsType = hlsType;
        mFilePath = filePath;
        mEncryptMode = encryptMode;
        mPSK = PSK;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;
        
        mImage = false;
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, PSK, recordId, cloudRecordType, region, recordPath,
            mDownloadTag, mId, myHandler, "");
    }
    
    /**
     * Same flow as startDownload, but it sends streamCloudParam.devicePid, so streamCloudParam
     * must not be null.
     */
    public void startDownloadCloudRecordFile(LCSDK_StreamCloudParam streamCloudParam, final int id, final String deviceSn, final int channelId, final long recordId,
        final String cloudRecordType, final String region, final String recordPath, final int hlsType, final String filePath, final int encryptMode,
        final String PSK, final String userName, final String passWord) {
        mImage = false;
    
        mDownloadTag++;
        
        mId = id;
        mHlsType = hlsType;
        mFilePath = filePath;
        mEncryptMode = encryptMode;
        mPSK = PSK;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;
        
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, PSK, recordId, cloudRecordType, region, recordPath,
            mDownloadTag, mId, myHandler, streamCloudParam.devicePid);
    }
    
    /**
     * Sets mImage, so the cloud reply starts startDownloadCloudImages using the given frame rate.
     */
    public void startDownloadCloudImages(LCSDK_StreamCloudParam streamCloudParam, final int id, final String deviceSn, final int channelId, final long recordId,
        final String cloudRecordType, final String region, final String recordPath, final int hlsType, final String filePath, final int encryptMode,
        final String PSK, final String userName, final String passWord, int frameRate) {
    
        mDownloadTag++;
        
        mId = id;
        mHlsType = hlsType;
        mFilePath = filePath;
        mEncryptMode = encryptMode;
        mPSK = PSK;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;
        mFrameRate = frameRate;
        mImage = true;
        
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, PSK, recordId, cloudRecordType, region, recordPath,
            mDownloadTag, mId, myHandler, streamCloudParam.devicePid);
    }

    public void startDownLoadDeviceRecordV2(final int index, final String devId, final int viewId, final String fileID, final String FilePath, final int encryptMode, final String token, final boolean isCloud, final String userName, final String password, final int protoType, final String ip, final int port) {
        LCLogger.d(tag, "startDownLoadCombine start , index : [" + index + "],FilePath : [" + FilePath + "],encryptMode : [" + encryptMode + "],deviceSn : [" + devId + "],channelId : [" + viewId + "],protoType  :[ "+ protoType + " ]");

        mDownloadTag++;
        mId = index;
        mFilePath = FilePath;
        mEncryptMode = encryptMode;
        mPSK = token;
        mUserName = userName;
        mPassWord = password;
        mDeviceSn = devId;
        mIsTls = isCloud;
        String requestId = System.currentTimeMillis() +" id[" + mId + "]";

        String url = "";
        // The HTTP URL is built locally from the IP, port, encryption mode and file id, so no
        // address lookup runs.
        url = Utils.buildDHHTTPP2pUrl(ip, port, 0, encryptMode, fileID);

        // The data is marked local, with zero total and SSL times and the current time. This makes
        // the DHHTTP branch of MyHandler use startLocalDownloadInside.
        URLData data = new URLData();
        data.setUrl(url);
        data.setTotalTime(0);
        data.setSslTime(0);
        data.setLocal(true);
        data.setCurrentTime(System.currentTimeMillis());
        // The URL is built here and not fetched, so the message goes straight to the handler.
        // protoType 1 maps to TYPE_PLAY_DEV_RECORD_DHHTTP and any other value to
        // TYPE_PLAY_DEV_RECORD. The message is still checked against the tag.
        Message msg = myHandler.obtainMessage(protoType == 1
                ? PlayWindowUtils.TYPE_PLAY_DEV_RECORD_DHHTTP : PlayWindowUtils.TYPE_PLAY_DEV_RECORD,
                index, mDownloadTag, data);
        msg.sendToTarget();

    }

    /**
     * Starts the native download directly, without the handler. The tag increment only discards
     * replies pending for earlier requests. filepath is passed through and not stored in
     * mFilePath.
     */
    public void startDownLoadDeviceRecordEx(int index, String filepath, String devip, int rtspport, int httpPrivatePort,
                                                   LCSDK_StatusCode.STREAMMODE streammode, String username, String userpwd, String wsse_value,
                                                   int channel, int recordertype, String fileID, boolean isTls)
    {
        mDownloadTag++;
        mId = index;
        mUserName = username;
        mPassWord = userpwd;
        mStreamMode = 1;
        if (!streammode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN))
            mStreamMode = 2;

        DownloadManager.startDownloadEx(index, filepath, devip, rtspport, httpPrivatePort, username, userpwd, wsse_value, channel, mStreamMode, recordertype, fileID, isTls);
    }
    
    /**
     * bindDid, when it is non-empty, replaces the serial in the address request, but mDeviceSn
     * still keeps the serial. The reply is handled as TYPE_PLAY_CLOUD_DISK_RECORD and becomes
     * command 8.
     */
    public void startDownloadCloudDiskRecord(final int id, String bindDid, final String deviceSn, final int channelId, final long recordId, final String cloudRecordType, final String region,
        final String recordPath, final int hlsType, String filePath, final int encryptMode, final String PSK, final String userName, final String passWord) {
    
        LCLogger.d(tag, "11111LCSDK startDownload start");
        mDownloadTag++;
        mId = id;
        mHlsType = hlsType;
        mFilePath = filePath;
        mEncryptMode = encryptMode;
        mPSK = PSK;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;
        
        String realDid = deviceSn;
        if (!TextUtils.isEmpty(bindDid)) {
            
            realDid = bindDid;
        }
        LCLogger.d(tag, "22222LCSDK startDownload start " + mDownloadTag);
        RestApi.getInstance().queryGetCloudDiskRecordUrlById(realDid, channelId, recordId, cloudRecordType, region, recordPath,
            mDownloadTag, mId, myHandler);
    }
    
    /**
     * Static and synchronous: there is no tag, no handler and no stored fields. Compared with the
     * instance path, fileName takes the file-path slot, m3u8 the URL slot, sliceEndpoint the host
     * slot and storageType the hlsType slot. storageConfigIO takes the slot where others pass an
     * empty string, pid the device-serial slot, and key1 and key2 the user and password slots.
     */
    public static boolean startDownload(int index, String m3u8, String sliceEndpoint, int storageType, String storageConfigIO, String fileName, int encryptMode, String key,
        String key1, String key2, String pid) {
    
        String Token = RestApi.getInstance().getToken();
        return DownloadManager.startDownload(index, fileName, m3u8, sliceEndpoint, storageType, encryptMode, key, 1, mTimeOut, storageConfigIO,
            Token, pid, key1, key2);
    }

    /**
     * Requests the record address with protocol value 0. startDownLoadHttp uses 1, and
     * startDownLoadDeviceRecord forwards the caller's protoType.
     */
    public void startDownLoadRtsp(final int index, final String devId, final int viewId, final String fileID, final String FilePath, final int encryptMode, final String token, final boolean isCloud, final String userName, final String password) {
        LCLogger.d(tag, "startDownLoadRtsp start, index : [" + index + "],FilePath : [" + FilePath + "],encryptMode : [" + encryptMode + "],deviceSn : [" + devId + "],channelId : [" + viewId + "],fileId : [" + fileID + "] userName : "+userName);

        mDownloadTag++;
        mId = index;
        mFilePath = FilePath;
        mEncryptMode = encryptMode;
        mPSK = token;
        mUserName = userName;
        mPassWord = password;
        mDeviceSn = devId;
        mIsTls = isCloud;
        String requestId = System.currentTimeMillis() +" id[" + mId + "]";
        RestApi.getInstance().getRecordPlayAddressEx(password, devId, viewId, fileID, encryptMode, 0,
                requestId, mIsTls, mDownloadTag, myHandler, index, false, "", null,null);
    }
    
    public void startDownLoadByTime(final int index, final String filepath, final String deviceSn, final int channelId, final String productId, final String subtype, final String devUser, final String devPwd, final long beginTime, final long endTime, final int encryptMode, final String devToken, final int protoType, final boolean isCloud) {
        mDownloadTag++;
        mId = index;
        mFilePath = filepath;
        mEncryptMode = encryptMode;
        mPSK = devToken;
        mUserName = devUser;
        mPassWord = devPwd;
        mDeviceSn = deviceSn;
        mIsTls = isCloud;
        mProductId = productId;
        String requestId = System.currentTimeMillis() + " id[" + mId + "]";

        // The password lookup and the address request run on the executor, off the caller's
        // thread. If getDevPassword returns false, no download message is sent. mDownloadTag is
        // read when the task is submitted, not when it runs.
        final int downloadTag = mDownloadTag;
        CustomExecutor.getInstance().sumbit(() -> {
            if (!PlayWindowUtils.getDevPassword(devPwd, deviceSn, productId, channelId, downloadTag, myHandler)) {
                return;
            }
            URLData data = RestApi.getInstance().getRecordPlayAddress(channelId, deviceSn, subtype, beginTime, endTime, encryptMode, protoType, requestId, isCloud, "", null, productId, 1, false);

            int cmd = PlayWindowUtils.TYPE_PLAY_DEV_RECORD;
            if (protoType == 1) {
                cmd = PlayWindowUtils.TYPE_PLAY_DEV_RECORD_DHHTTP;
            }

            // protoType 1 selects TYPE_PLAY_DEV_RECORD_DHHTTP, the HTTP path. Any other value
            // selects TYPE_PLAY_DEV_RECORD.
            // arg1 carries the index and arg2 carries the tag for the staleness check.
            Message msg = myHandler.obtainMessage(cmd, index, downloadTag, data);
            msg.sendToTarget();
        });
    }

    public void startDownLoadHttp(final int index, final String devId, final int viewId, final String fileID, final String FilePath, final int encryptMode, final String token, final boolean isCloud, final String userName, final String password) {
        LCLogger.d(tag, "startDownLoadHttp start , index : [" + index + "],FilePath : [" + FilePath + "],encryptMode : [" + encryptMode + "],deviceSn : [" + devId + "],channelId : [" + viewId + "],fileId : [" + fileID + "]");

        mDownloadTag++;
        mId = index;
        mFilePath = FilePath;
        mEncryptMode = encryptMode;
        mPSK = token;
        mUserName = userName;
        mPassWord = password;
        mDeviceSn = devId;
        mIsTls = isCloud;
        String requestId = System.currentTimeMillis() +" id[" + mId + "]";
        RestApi.getInstance().getRecordPlayAddressEx(password, devId, viewId, fileID, encryptMode, 1,
                requestId, mIsTls, mDownloadTag, myHandler, index, false, "", null,null);
    }
    
    public void startDownLoadDeviceRecord(final int index, final String devId, final int viewId, final String fileID, final String FilePath, final int encryptMode, final String token, final boolean isCloud, final String userName, final String password, final String productId, final int protoType ,final boolean isQuic) {
        LCLogger.d(tag, "startDownLoadCombine start , index : [" + index + "],FilePath : [" + FilePath + "],encryptMode : [" + encryptMode + "],deviceSn : [" + devId + "],channelId : [" + viewId + "],fileId : [" + fileID + "],pid : [" + productId+ "],protoType  :[ "+ protoType + " ]");
        mDownloadTag++;
        mId = index;
        mFilePath = FilePath;
        mEncryptMode = encryptMode;
        mPSK = token;
        mUserName = userName;
        mPassWord = password;
        mDeviceSn = devId;
        mIsTls = isCloud;
        mProductId = productId;
        String requestId = System.currentTimeMillis() +" id[" + mId + "]";
        // The QUIC preference is sent as the string "1" or "0".
        String quic = "0";
        if (isQuic) {
            quic = "1";
        }
        RestApi.getInstance().getRecordPlayAddressEx(password, devId, viewId, fileID, encryptMode, protoType,
                requestId, mIsTls, mDownloadTag, myHandler, index, false, productId,null, quic);
    }

    /**
     * Only the tag changes here: mId and the other fields are left alone, because the thumbnail
     * download reads everything from devThumbSource.
     */
    public void startDownLoadDeviceRecordThumbsByTime(LCDevThumbTimeSource devThumbSource) {
        this.devThumbSource = devThumbSource;
        LCLogger.d(tag, "startDownLoadDeviceRecordThumbs start , devThumbSource:" + devThumbSource.toString());
        mDownloadTag++;
        RestApi.getInstance().getRecordImageAddressByTime(mDownloadTag, devThumbSource, iotManager, myHandler);
    }

    /**
     * Copies credentials and encryption settings from the file source, then resolves the address
     * through PlayWindowUtils rather than RestApi.
     */
    public void startDownLoadDeviceRecord(int index, String filePath, LCFileDevSource param) {
        LCLogger.d(tag, "startDownLoadCombine start , index : [" + index + "]" + param.toString());

        mDownloadTag++;
        mId = index;
        mFilePath = filePath;
        mEncryptMode = param.getEncryptMode();
        mPSK = param.getPsk();
        mUserName = param.getAuthName();
        mPassWord = param.getAuthPassword();
        mDeviceSn = param.getDid();
        mIsTls = param.isTls();
        PlayWindowUtils.getDevRecordExUrlByFile(index, mDownloadTag, param, iotManager, myHandler);
    }

    public void startDownLoadDeviceRecordThumbsByFileId(LCDevThumbFileSource devThumbSource) {
        this.devThumbFileSource = devThumbSource;
        LCLogger.d(tag, "startDownLoadDeviceRecordThumbs start , devThumbSource:" + devThumbSource.toString());
        mDownloadTag++;
        RestApi.getInstance().getRecordImageAddressByFileId(mDownloadTag, devThumbSource, iotManager,myHandler);
    }

    /**
     * There is no address lookup. The login handle is converted to a string and passed to
     * startDownloadInside with command 3 on a new thread, so the caller is not blocked by the
     * native start.
     */
    public void startDownloadDHDevRecordFile(int index, final long loginHandle, String filepath, final int channelId, final LCSDK_StatusCode.STREAMMODE streammode, long startTime, long endTime, int RecordType)
    {
        LCLogger.d(tag, "startDownloadDHDevRecord , index : [" + index + "],FilePath : [" + filepath + "],loginHandle : [" + loginHandle + "],channelId : [" + channelId + "], streammode : [" + streammode+ "],  RecordType : [" + RecordType+ "], startTime : [" + startTime + "],endTime : " + endTime);
        mDownloadTag++;

        mId = index;
        mFilePath = filepath;
        mChannelId = channelId;
        mStreamMode = 1;
        if (!streammode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN))
            mStreamMode = 2;

        mStartTime = startTime;
        mEndTime = endTime;
        mRecordType = RecordType;

        // A fresh UUID tags the begin-time log entry for this request.
        mUUID = Utils.generateUUID();
        LCLogger.d("startDownloadDHDevRecord",mUUID + "_downBegin_"+ System.currentTimeMillis());

        new Thread(new Runnable() {
            @Override
            public void run() {
                startDownloadInside(String.valueOf(loginHandle), 3);
            }
        }, "Thread_getDHHandle").start();
    }
    
    //stop download
    public boolean stopDownload(final int index) {
    
        // The tag is raised first, so that a reply still pending for this instance is ignored by
        // MyHandler, and then the native download for the index is stopped.
        mDownloadTag++;
        return DownloadManager.stopDownload(index);
    }
    
    public void setDHPlayerConnectMode(LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mode) {
        mLoginType = mode;
    }

    /**
     * The single object that all three listener setters register with DownloadManager. Because it
     * is an inner class, it reads this instance's time-lapse flag and queue.
     */
    private LCSDK_DownloadListener_inside listener_inside = new LCSDK_DownloadListener_inside();
    /**
     * Static, so it is shared by every instance, and the latest setListener call replaces it for
     * all of them.
     */
    private static LCSDK_DownloadListener mListener;
    public static LCSDK_DownloadListener delayedListener;
    public static LCSDK_DownloadListener imageListener;

    class LCSDK_DownloadListener_inside implements LCSDK_DownloadListener {
        @Override
        public void onDownloadReceiveData(int id, int dataCount) {
            if (mListener != null) {
                mListener.onDownloadReceiveData(id, dataCount);
            }
            if (delayedListener != null) {
                delayedListener.onDownloadReceiveData(id, dataCount);
            }

            if (imageListener != null) {
                imageListener.onDownloadReceiveData(id, dataCount);
            }
        }

        @Override
        public void onRecvImageFrame(int id, byte[] frameData, String time) {

            if (mListener != null) {
                mListener.onRecvImageFrame(id, frameData, time);
            }

            if (delayedListener != null) {
                delayedListener.onRecvImageFrame(id, frameData, time);
            }

            if (imageListener != null) {
                imageListener.onRecvImageFrame(id, frameData, time);
            }
        }

        @Override
        public void onDownloadState(int index, String error, int state) {

            LCLogger.d("LCSDK_DownLoad306846","index = "+index+"  code = "+error+"  Type = "+state);
            LCLogger.d("LCSDK_DownLoad306846","delayedListener =" +(delayedListener != null) +"Listener ="+(mListener != null));
            // In time-lapse mode, state callbacks go only to delayedListener. Error "2000" with
            // state 5 marks an item as finished: it is stopped, dequeued, and the next head is
            // started. For three queued items, the first two completions only start the next item.
            // The third completion empties the queue, clears the flag and sends a single final
            // "2000"/5.
            if (isPhotographyDownLoad && delayedListener != null) {
                if (Integer.valueOf(error).equals(Integer.valueOf("2000")) && state == 5) {
                    DownloadManager.stopDownload(index);
                    queue.remove();
                    if (!queue.isEmpty()) {
                        startDownLoadPhotography_inside(queue.peek());
                    } else {
                        isPhotographyDownLoad = false;
                        delayedListener.onDownloadState(index,"2000",5);
                    }
                } else {
                    delayedListener.onDownloadState(index, error, state);
                }

            } else {
                // Outside time-lapse mode, states go to mListener and imageListener, but never to
                // delayedListener.
                if (mListener != null) {
                    mListener.onDownloadState(index, error, state);
                }

                if (imageListener != null) {
                    imageListener.onDownloadState(index, error, state);
                }
            }
        }

        @Override
        public void onDevPassword(int id, String deviceSn, String productId, String devPassword, String devUsername) {
            if (mListener != null) {
                mListener.onDevPassword(id, deviceSn, productId, devPassword, devUsername);
            }
            if (delayedListener != null) {
                delayedListener.onDevPassword(id, deviceSn, productId, devPassword, devUsername);
            }
            if (imageListener != null) {
                imageListener.onDevPassword(id, deviceSn, productId, devPassword, devUsername);
            }
        }

        @Override
        public void onDevPasswordStart(int id) {
            if (mListener != null) {
                mListener.onDevPasswordStart(id);
            }
            if (delayedListener != null) {
                delayedListener.onDevPasswordStart(id);
            }
            if (imageListener != null) {
                imageListener.onDevPasswordStart(id);
            }
        }
    }

    /**
     * Each setter replaces one static listener and registers listener_inside again. A listener set
     * through any instance therefore receives callbacks for downloads started by every instance.
     */
    public boolean setListener(LCSDK_DownloadListener listener)
    {
        mListener = listener;
        return DownloadManager.setListener(listener_inside);
    }
    
    public boolean setDelayListener(LCSDK_DownloadListener listener) {
    
        delayedListener = listener;
        return DownloadManager.setListener(listener_inside);
    }
    
    public boolean setImageListener(LCSDK_DownloadListener listener) {
    
        imageListener = listener;
        return DownloadManager.setListener(listener_inside);
    }

    /**
     * Clears only delayedListener. mListener and the DownloadManager registration stay in place.
     */
    public void removeListener() {
    
        if (delayedListener != null) {
    
            delayedListener = null;
        }
    }

    public void removeImageListener() {

        if (imageListener != null) {

            imageListener = null;
        }
    }
    
    /**
     * Static: it unregisters the native listener for every instance, while the static listener
     * fields keep their values.
     */
    public static void destroyListener() {
    
        DownloadManager.destroyListener();
    }

    private ProxySeverParameter severParameter;
    boolean isPhotographyDownLoad = false;
    /**
     * Sets time-lapse mode and copies the list into a new queue, so later changes to medias do not
     * affect the run. Only the head is started; each later item starts from listener_inside when
     * the previous one completes.
     */
    public void startDownLoadTimeLapsePhotography(ArrayList<LCMediaDownLoadInfo> medias, ProxySeverParameter param) {
       LCLogger.d("LCSDK_DownLoad306846", String.valueOf(medias));
        isPhotographyDownLoad = true;
        severParameter = param;
        if (medias != null && medias.size() > 0) {
            queue = new LinkedList<>(medias);
            startDownLoadPhotography_inside(queue.peek());
        }
    }

    /**
     * Each item gets a new tag, so a reply left over from the previous item is ignored. The
     * address is requested with protocol value 1, the value startDownLoadHttp uses. The request
     * also carries the stored proxy parameters, which no other start method passes.
     */
    private void startDownLoadPhotography_inside(LCMediaDownLoadInfo data) {

        LCLogger.d("LCSDK_DownLoad306846", data.toString());
        mDownloadTag++;
        mId = data.getIndex();
        mFilePath = data.getFilePath();
        mEncryptMode = data.getEncryptMode();
        mPSK = data.getEncryptKey();
        mUserName = data.getUserName();
        mPassWord = data.getPassWord();
        mDeviceSn = data.getDeviceSn();
        mChannelId = data.getChannelId();
        endPos = data.getEndPos();
        mIsTls = data.isTls();
        String requestId = System.currentTimeMillis() + " id[" + mId + "]";
        String quic = "0";
        if (data.isQuic()) {
            quic = "1";
        }
        RestApi.getInstance().getRecordPlayAddressEx(mPassWord, mDeviceSn, mChannelId, data.getFileId(), mEncryptMode, 1,
                requestId, mIsTls, mDownloadTag, myHandler, mId, false, data.getProductId(), severParameter, quic);

    }
    
    /**
     * Delegates to DownloadManager by download index. The three methods after it look up
     * information by local file name instead.
     */
    public boolean setFirstFrameStoragePath(final int index, String path) {
    
        return DownloadManager.setFirstFrameStoragePath(index, path);
    }
    
    public int getLocalStreamFileSize(String fileName) {
    
        return DownloadManager.getLocalStreamFileSize(fileName);
    }
    
    public int getLocalStreamFileDuration(String fileName) {
    
        return DownloadManager.getLocalStreamFileDuration(fileName);
    }
    
    public String getPausedFileID(String fileName) {
    
        return DownloadManager.getPausedFileID(fileName);
    }
}
