package com.lorreno.lc_common.talk;

/**
 * Callbacks raised by the native talker. AudioTalker implements this interface and forwards each
 * call to its LCSDK_TalkerListener when one is set.
 */
public interface TalkerListener
{
    /**
     * 回调-音频初始化ok
     */
    void onTalkPlayReady();

    /**
     * 回调-成功失败
     *
     * @param code 错误码
     * @param type 结果类型
     */
    void onTalkResult(String code, int type);

    /**
     * 本地录制音频
     *
     * @param byteData    数据
     * @param iLength     数据长度
     * @param iStreamType 音频格式
     * @param iSampleRate 采样率
     * @param iSampleBits 采样位数
     */
    void onAudioRecord(final byte[] byteData, int iLength, int iStreamType, int iSampleRate, int iSampleBits);

    /**
     * 接收音频
     *
     * @param byteData    数据
     * @param iLength     数据长度
     * @param iStreamType 音频格式
     * @param iSampleRate 采样率
     * @param iSampleBits 采样位数
     */
    void onAudioReceive(final byte[] byteData, int iLength, int iStreamType, int iSampleRate, int iSampleBits);

    /**
     * 更新数据大小
     *
     * @param length 数据大小
     */
    void onDataLength(int length);

    /**
     * 日志回调
     *
     * @param logMessage 日志信息;
     */
    void onTalkLogMessage(String logMessage);

    /**
     * 流日志回调
     *
     * @param logMessage 日志信息;
     */
    void onTalkStreamLogInfo(String logMessage);

    void onIVSInfo(String message, long mask, long param, long reserved);

    /**
     * AudioTalker treats this call as a successful start and records the elapsed time.
     */
    void onTalkBegan();

    /**
     * 录音音量
     *
     * @param iSoundDb 范围（0-5）
     */
    void onSaveSoundDb(int iSoundDb);
}
