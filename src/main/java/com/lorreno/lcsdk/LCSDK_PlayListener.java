package com.lorreno.lcsdk;

import androidx.annotation.NonNull;

/**
 * Every method is abstract, so implementers must define all of them. Most callbacks are keyed by
 * the play window handle. In onDevPassword, password and username are marked NonNull and the
 * password arrives as plain text.
 */
public interface LCSDK_PlayListener {
  /**
   * 播放器结果回调
   *
   * @param playHandle 播放句柄
   * @param infoStr 播放信息
   * @param playerNo 播放信息编号
   * @param reserverInfo 保留信息
   */
  void onPlayerResult(int playHandle, String infoStr, int playerNo, String reserverInfo);

  /**
   * 自动跟踪信息回调
   *
   * @param trackInfo 跟踪信息
   * @param enable    跟踪状态
   */
  void onAutoTrackInfo(String trackInfo, boolean enable);

  /**
   * 网络回调：查看网络是否正常
   *
   * @param deviceId  设备id
   * @param status 网络状态
   */
  void onNetStatus(String deviceId, int status);

  /**
   * 分辨率变化
   *
   * @param playHandle  播放窗口句柄
   * @param videoWidth  视频数据宽度
   * @param videoHeight 视频数据高度
   */
  void onResolutionChanged(int playHandle, int videoWidth, int videoHeight);

  /**
   * 开始获取设备密码回调
   *
   * @param playHandle 请求播放句柄
   */
  void onDevPasswordStart(int playHandle);

  /**
   * 获取设备密码回调
   *
   * @param playHandle 播放窗口句柄
   * @param password 返回的设备密码明文
   * @param username 返回的设备用户名
   */
  void onDevPassword(int playHandle, @NonNull String password, @NonNull String username);

  /**
   * 视频帧数据出错回调。
   *
   * @param playHandle 播放窗口句柄
   */
  public void onFrameLost(int playHandle);

  /**
   * 录像播放结束回调
   *
   * @param playHandle
   */
  public void onPlayFinished(int playHandle);

  /**
   * 播放开始回调
   *
   * @param playHandle
   */
  public void onPlayBegan(int playHandle);



  /**
   * 文件时间回调
   *
   * @param playHandle
   * @param videoStartTime
   * @param videoEndTime
   */
  public void onFileTime(int playHandle, long videoStartTime, long videoEndTime);

  /**
   * 时间回调
   *
   * @param playHandle
   * @param sendTime
   */
  public void onPlayerTime(int playHandle, long sendTime);

  /**
   * IVS关系信息回调
   *
   * @param playHandle  播放句柄
   * @param ivsReputation  IVS关系
   * @param frameattr      帧有效属性
   * @param sendtime       发送端时间
   * @param trantime       发送端到接收端的时间差
   */
  void onIVSInfo(int playHandle, String ivsReputation, long frameattr, long sendtime, long trantime);

  /**
   * IVS关系信息回调
   *
   * @param playHandle   播放句柄
   * @param ivsJson      IVS关系
   * @param utcSendTime  发送端本地时间
   * @param streamType   流类型
   * @param mediaType    媒体类型
   */
  void onIVSRawInfo(int playHandle, String ivsJson, long utcSendTime, long streamType,long mediaType);


  /**
   * 断网研判
   *
   * @param playHandle 对应窗口句柄
   */
  public void onNetworkDisconnected(int playHandle);

  /**
   * 坏文件异常
   *
   * @param playHandle 对应窗口句柄
   */
  public void onBadFile(int playHandle);


  /**
   * 录像播放停止回调
   *
   * @param handle 播放窗口句柄
   * @param no 录像播放停止编号
   */
  void onRecordStop(int handle, int no);

  /**
   * 码流数据类型回调
   *
   * @param handle 播放窗口句柄
   * @param nType 数据流类型
   */
  void onReceiveData(int handle, int nType);

  /**
   * 辅助帧信息
   *
   * @param frameId         句柄
   * @param frameInfo       帧信息
   */
  void onAssistFrameInfo(int frameId, @NonNull String frameInfo);

  /**
   * 码流日志信息
   *
   * @param handle
   * @param logs
   */
  void onStreamLogInfo(int handle, String logs);

  /**
   * 播放进度变更回调
   *
   * @param handle       播放窗口句柄
   * @param currentTime  进度信息
   */
  void onProgressStatus(int handle, String currentTime);

  /**
   * 码流分析信息
   *
   * @param handle       播放窗口句柄
   * @param analysisInfo 分析信息
   */
  void onDataAnalysis(int handle, String analysisInfo);
}
