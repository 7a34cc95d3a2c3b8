/*
 * Wraps one native talk session, identified by a long handle, around NativeAudioTalker. create
 * builds the session from a JSON parameter string. Most control methods forward to the native
 * layer only while that handle is nonzero; otherwise they return 0, -1 or false without a native
 * call. The object registers itself with the native layer as the callback target and relays each
 * callback to the LCSDK_TalkerListener given to setListener. Along the way it fills one
 * AnalysisTalkData record from onTalkBegan, onTalkResult, onDataLength and stopTalk, and sends it
 * to the listener as JSON. The expected call order is create, setListener, startTalk, stopTalk,
 * destroy.
 */
package com.lorreno.lc_common.talk;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.talk.NativeAudioTalker;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.Data.AnalysisTalkData;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.lorreno.lcsdk.LCSDK_Utils;

public class AudioTalker implements TalkerListener
{
    private static final String TAG = "LCSDK_AudioTalker";

    /**
     * Target of every relayed callback; while it is null, each relay only logs, and the statistics
     * updates inside the relays are skipped too.
     */
    private LCSDK_TalkerListener mListerner;
    /**
     * Native session handle; 0 means never created, creation returned 0, or destroy already ran,
     * and each method checks it before touching native code.
     */
    private long mTalkHandle;
    /**
     * Statistics record shared by the callbacks and stopTalk; this class keeps the same instance
     * for its whole life and exposes it through getAnalysisData.
     */
    private AnalysisTalkData manalysisData = new AnalysisTalkData();
    public void create(TalkerParam talkerParam)
    {
        // 参数中含有密钥和密码，不输出到日志
        LCLogger.e(TAG, "create AudioTalker");
        // A zero handle from native creation does not throw; it leaves every later call in its
        // no-handle branch.
        mTalkHandle = NativeAudioTalker.createAudioTalker(talkerParam.toJsonString());
    }

    public void create(String talkerParam)
    {
        // Takes JSON the caller already built, for example the output of TalkerParam.toJsonString,
        // with no checks.
        mTalkHandle = NativeAudioTalker.createAudioTalker(talkerParam);
    }

    public long getTalkHandle()
    {
        return mTalkHandle;
    }
    
    public int setListener(Object listerner)
    {
        // The cast throws ClassCastException for an object of any other type; the listener is kept
        // even without a handle, but native registration needs one, so calling this before create
        // returns 0 and registers nothing natively.
        mListerner = (LCSDK_TalkerListener) listerner;

        if(mTalkHandle == 0)
        {
            return 0;
        }

        // Registers this wrapper, not the outer listener, so native callbacks pass through the
        // relays below, which also update the statistics.
        return NativeAudioTalker.setListener(mTalkHandle,this);
    }

    /**
     * 开始双向语音
     */
    public int startTalk()
    {
        if(mTalkHandle == 0)
        {
            return 0;
        }

        return NativeAudioTalker.startTalk(mTalkHandle);
    }

    /**
     * 停止双向语音
     */
    public void stopTalk()
    {
        if(mTalkHandle == 0)
        {
            return ;
        }
        // The record is ended and reported before the native stop, and reportAnalysisData skips a
        // record already marked reported by the failure path in onTalkResult.
        manalysisData.endView();
        reportAnalysisData();
        NativeAudioTalker.stopTalk(mTalkHandle);
    }

    /**
     * 接收到对方语音是否外放
     */
    public int playSound()
    {
        if(mTalkHandle == 0)
        {
            return -1;
        }

        return NativeAudioTalker.playSound(mTalkHandle);
    }

    /**
     * 将数据传入language库
     * @param type   0:声音，1：视频帧
     * @param bytData 数据
     */
    public boolean pushMediaData(int type,byte[] bytData,boolean softEncode)
    {
        if(mTalkHandle == 0)
        {
            return false;
        }

        // Reading length throws NullPointerException for a null array before any native call.
        LCLogger.i("pushMediaData------", "pushMediaData type:"+type+",length:"+bytData.length+",softEncode:"+softEncode);

        // The whole array length is always sent, so a caller cannot push part of an array.
        return NativeAudioTalker.pushMediaData(mTalkHandle,type,bytData,bytData.length,softEncode);
    }

    /**
     * 去电时是否传递视频
     */
    public boolean enableTalkVideo(boolean isEnable)
    {
        if(mTalkHandle == 0)
        {
            return false;
        }

        return NativeAudioTalker.enableTalkVideo(mTalkHandle,isEnable);
    }

    /**
     * 是否静音状态
     */
    public boolean enableTalkMute(boolean isEnable)
    {
        if(mTalkHandle == 0)
        {
            return false;
        }

        return false;
    }

    /**
     * 关闭外放
     */
    public int stopSound()
    {
        if(mTalkHandle == 0)
        {
            return -1;
        }

        return NativeAudioTalker.stopSound(mTalkHandle);
    }

    /**
     * 启动对讲文件采样(没有双向语音)
     */
    public int startSampleAudio()
    {
        if(mTalkHandle == 0)
        {
            return -1;
        }

        return NativeAudioTalker.startSampleAudio(mTalkHandle);
    }

    /**
     * 停止对讲文件采样(没有双向语音)
     */
    public int stopSampleAudio()
    {
        if(mTalkHandle == 0)
        {
            return -1;
        }

        return NativeAudioTalker.stopSampleAudio(mTalkHandle);
    }

    /**
     * 销毁对讲
     */
    public void destroy()
    {
        if(mTalkHandle == 0)
        {
            return ;
        }
        LCLogger.i("306846", "destroy" +
                " mTalkHandle:" + mTalkHandle);
        NativeAudioTalker.destroyAudioTalker(mTalkHandle);

        // Zeroing the handle sends every later call, including a second destroy, to the no-handle
        // branch.
        mTalkHandle = 0;
    }

    /**
     * 根据句柄key判断对讲实例是否正常
     */
    public boolean isOptHandleOK(String strHandle)
    {
        // Null or empty keys are rejected here without calling native code.
        if (mTalkHandle == 0 || strHandle == null || strHandle.length() == 0)
        {
            return false;
        }

        return NativeAudioTalker.isOptHandleOK(mTalkHandle,strHandle);
    }

    /**
     * 设置录音增益参数
     */
    public boolean setAudioRecScaling(float fValue)
    {
        if (mTalkHandle == 0)
        {
            return false;
        }
        return NativeAudioTalker.setAudioRecScaling(mTalkHandle,fValue);
    }
    /**
     * 设置变声参数
     * @param bStart true：开始变声，false：退出变声
     * @param scEffect 变声效果：0中性，机器人1，小黄人2，恶魔3，幽灵4，恐怖分子5
     * @param scTsm   变声说话的快慢：范围(0.5，2.0f)，说话声音变快：(1.00-2.0f)，说话声音变慢：(0.5f,1.00)
     */
    public boolean setSpeechChange(boolean bStart, int scEffect, float scTsm)
    {

        if (mTalkHandle == 0)
        {
            return false;
        }

        return NativeAudioTalker.setSpeechChange(mTalkHandle, bStart, scEffect, scTsm);
    }

    /**
     * 设置软件aec
     */
    public boolean setSoftWareAecEnable(boolean bEnable)
    {
        if (mTalkHandle == 0)
        {
            return false;
        }

        return NativeAudioTalker.setAecEnable(mTalkHandle,bEnable);
    }

    /**
     * 设置硬aec
     */
    public boolean setHardwareAecEnable(boolean bEnable)
    {
        if (mTalkHandle == 0)
        {
            return false;
        }

        return NativeAudioTalker.setHardwareAecEnable(mTalkHandle,bEnable);
    }
    
    /**
     * 回调-音频初始化ok
     */
    @Override
    public void onTalkPlayReady()
    {
        if(mListerner != null)
        {
            mListerner.onTalkPlayReady();
        }
        else
        {
            LCLogger.d(TAG, "onTalkPlayReady mListener is null");
        }
    }

    /**
     * 回调-成功失败
     *
     * @param error 错误码
     * @param type  结果类型
     */
    @Override
    public void onTalkResult(String error, int type)
    {
        LCLogger.d(TAG, "onTalkResult error: " + error+" type:"+type);
        // When LCSDK_Talk intercepts a result, neither the listener nor the statistics see it.
        if(!LCSDK_Talk.isInterceptOnTalkResult(error, type))
        {
            if(mListerner != null)
            {
                mListerner.onTalkResult(error, type);
                // Failure marks the record failed, ends it and flags it reported, so stopTalk will
                // not report it again; any result not classed as failure counts as success.
                if(AnalysisData.isFaile(type, error))//失败
                {
                    manalysisData.setRes(AnalysisTalkData.PullStreamResult.fail);
                    manalysisData.endView();
                    // For type 99 the error text is stored as a numeric status code instead of a
                    // stop description; for example "12" gives 12 and "abc" gives -1000.
                    if(type != 99)
                    {
                        manalysisData.setStopdesc(error);
                    }
                    else
                    {
                        manalysisData.setMtsInfoStatCode(LCSDK_Utils.isNumeric(error)? Integer.valueOf(error):-1000);
                    }
                    manalysisData.setReported(true);

                    // Records for handle-based pull streams are flagged reported but never sent to
                    // the listener.
                    if(!manalysisData.isPullStreamByHandle())
                    {
                        mListerner.onDataAnalysis(manalysisData.jsonString());
                    }
                }
                else //成功
                {
                    manalysisData.costTime();
                    manalysisData.setRes(AnalysisTalkData.PullStreamResult.success);//只要不是错误，都算成功.
                }
            }
            else
            {
                LCLogger.d(TAG, "onTalkResult mListener is null");
            }
        }
    }

    /**
     * 本地录制音频
     *
     * @param byteData    数据
     * @param iLength     数据长度
     * @param iStreamType 音频格式
     * @param iSampleRate 采样率
     * @param iSampleBits 采样位数
     */
    @Override
    public void onAudioRecord(byte[] byteData, int iLength, int iStreamType, int iSampleRate, int iSampleBits)
    {
        if(mListerner != null)
        {
            mListerner.onAudioRecord(byteData, iLength, iStreamType, iSampleRate, iSampleBits);
        }
        else
        {
            LCLogger.d(TAG, "onAudioRecord mListener is null");
        }
    }

    /**
     * 接收音频
     *
     * @param byteData    数据
     * @param iLength     数据长度
     * @param iStreamType 音频格式
     * @param iSampleRate 采样率
     * @param iSampleBits 采样位数
     */
    @Override
    public void onAudioReceive(byte[] byteData, int iLength, int iStreamType, int iSampleRate, int iSampleBits)
    {
        if(mListerner != null)
        {
            mListerner.onAudioReceive(byteData, iLength, iStreamType, iSampleRate, iSampleBits);
        }
        else
        {
            LCLogger.d(TAG, "onAudioReceive mListener is null");
        }
    }

    /**
     * 收到音视频总数据
     */
    @Override
    public void onDataLength(int iLength)
    {
        if(mListerner != null)
        {
            mListerner.onDataLength(iLength);
            // Bytes are added to the flow total only while a listener is set, so data arriving
            // before setListener is not counted.
            manalysisData.appendFlow(iLength);
        }
        else
        {
            LCLogger.d(TAG, "onDataLength mListener is null");
        }
    }

    /**
     * 打印日志
     */
    @Override
    public void onTalkLogMessage(String message)
    {
        if(mListerner != null)
        {
            mListerner.onTalkLogMessage(message);
        }
        else
        {
            LCLogger.d(TAG, "onTalkLogMessage mListener is null");
        }
    }

    /**
     * 流日志回调
     */
    @Override
    public void onTalkStreamLogInfo(String info)
    {
        if(mListerner != null)
        {
            mListerner.onTalkStreamLogInfo(info);
        }
        else
        {
            LCLogger.d(TAG, "onTalkStreamLogInfo mListener is null");
        }
    }

    @Override
    public void onIVSInfo(String message, long mask, long param, long reserved)
    {
        if(mListerner != null)
        {
            mListerner.onIVSInfo(message,mask,param,reserved);
        }
        else
        {
            LCLogger.d(TAG, "onIVSInfo mListener is null");
        }
    }

    /**
     * 回调对讲开始
     */
    @Override
    public void onTalkBegan()
    {
        LCLogger.d(TAG, "onTalkBegan is ok");
        if(mListerner != null)
        {
            mListerner.onTalkBegan();
            // Cost time and success are also set here, independently of onTalkResult, and likewise
            // only when a listener exists.
            manalysisData.costTime();
            manalysisData.setRes(AnalysisTalkData.PullStreamResult.success);
        }
        else
        {
            LCLogger.d(TAG, "onTalkBegan mListener is null");
        }
    }

    /**
     * 回调录音音量
     *
     * @param iSoundDb 范围（0-5）
     */
    @Override
    public void onSaveSoundDb(int iSoundDb)
    {
        LCLogger.d(TAG, "soundDb is " + iSoundDb);
        if(mListerner != null)
        {
            mListerner.onSaveSoundDb(iSoundDb);
        }
        else
        {
            LCLogger.d(TAG, "onSaveSoundDb mListener is null");
        }
    }

    /**
     * 内部使用，上报分析数据
     */
    private void reportAnalysisData()
    {
        // Skips when the record was already sent, when the stream is handle-based, or when no
        // result has been set yet, as in stopTalk before any begin or result callback.
        if(manalysisData.isReported() || manalysisData.isPullStreamByHandle() || manalysisData.getRes().isEmpty())
        {
            return;
        }
        manalysisData.setReported(true);
        // A stream mode of 3 is labelled MTS_QUIC in the report; other modes leave the link as it
        // was.
        int mode = getStreamMode();
        if(mode==3)
        {
            manalysisData.setLink("MTS_QUIC");
        }
        mListerner.onDataAnalysis(manalysisData.jsonString());
    }
    public AnalysisTalkData getAnalysisData()
    {
        return manalysisData;
    }

    public boolean setAceDebugSavePath(String aceDebugSavePath)
    {
        if (mTalkHandle == 0)
        {
            return false;
        }
        return NativeAudioTalker.setAceDebugSavePath(mTalkHandle,aceDebugSavePath);
    }
    public int getStreamMode()
    {
        // -1 is what callers get when there is no handle.
        int streamMode = -1;
        if (mTalkHandle == 0)
        {
            return streamMode;
        }
        streamMode = NativeAudioTalker.getStreamMode(mTalkHandle);
        return streamMode;
    }

    /**
     * Lets a caller decide from the status string and code whether a talk result should be
     * intercepted.
     */
    public interface TalkStatus
    {
        boolean isInterceptOnTalkResult(String streamStatus, int iCode);
    }
}
