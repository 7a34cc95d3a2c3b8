/*
 * Implements ICloudPresenter by forwarding each request to the inherited playManager, with
 * CloudPlayListener as the listener type. Record playback builds an LCSDK_StreamCloudParam that
 * carries only the device pid. It passes passWord in two argument positions, with an empty string
 * and 0 for the other extras. Pause and resume notify the listener before calling playManager.
 * Speed changes are compared against the cached fastSpeed, which playSpeed returns.
 */
package com.lc.media.components.cloud.presenter

import android.text.TextUtils
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.cloud.listener.CloudPlayListener
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StreamCloudParam
import kotlin.math.abs

class LCCloudPresenter : BasePlayPresenter<CloudPlayListener>(), ICloudPresenter {
  
  /**
   * Holds the last speed as the caller gave it, negative values included, starting at 1x. It is
   * not the converted value sent to playManager.
   */
  private var fastSpeed: Float = 1.0f;

  override fun playCloudRecordStream(
    pid: String, did: String,
    cid: Int, recordId: Long, recordType: String,
    region: String, recordPath: String, hlsType: Int,
    offsetTime: Int, encryptMode: Int,
    timeout: Int, speed: Float,
    passWord: String
  ) {
    val param = LCSDK_StreamCloudParam()
    param.devicePid = pid
    playManager.playCloudRecordStream(
      param, did, cid, recordId,
      recordType, region, recordPath, hlsType,
      offsetTime, encryptMode, passWord, timeout,
      speed, "", passWord, 0
    )
    
  }


  override fun playCloudRecordStream(
    pid: String, did: String,
    cid: Int, recordId: Long, recordType: String,
    region: String, recordPath: String, hlsType: Int,
    offsetTime: Int, encryptMode: Int,
    timeout: Int, speed: Float, passWord: String,
    m3uPath: String?,
    uid: String?,
    ak: String?,
    fileToken: String?,
    expireTime: String?,
    streamAddr: String?
  ) {
    val param = LCSDK_StreamCloudParam()
    param.devicePid = pid
    // The extended call is made only when streamAddr, ak, fileToken and uid are all non-empty,
    // while m3uPath and expireTime may still be null. Otherwise the short call drops the extra
    // fields.
    if(!TextUtils.isEmpty(streamAddr) && !TextUtils.isEmpty(ak) && !TextUtils.isEmpty(fileToken) && !TextUtils.isEmpty(uid)){
      playManager.playCloudRecordStream(
        param,did,cid,
        recordId, recordType, region,recordPath,
        hlsType,offsetTime,encryptMode,passWord,
        timeout,speed,"",passWord,0,
        m3uPath,uid,ak,
        fileToken,expireTime,streamAddr
      )
      return
    }
    playManager.playCloudRecordStream(
      param, did, cid, recordId,
      recordType, region, recordPath, hlsType,
      offsetTime, encryptMode, passWord, timeout,
      speed, "", passWord, 0
    )
  }

  override fun playCloudDiskRecordStream(
    pid: String, did: String,
    bindDid: String?, cid: Int, recordId: Long,
    recordType: String, region: String, recordPath: String,
    hlsType: Int, offsetTime: Int, encryptMode: Int,
    timeout: Int, speed: Float, passWord: String
  ) {
    playManager.playCloudDiskRecordStream(
      did, bindDid, cid, recordId,
      recordType, region, recordPath, hlsType,
      offsetTime, encryptMode, passWord, timeout,
      speed, "", passWord
    )
  }

  override fun playStreamByHandle(
    handle: Long, port: Long,
    did: String, cid: Int,
    pid: String
  ) {
    playManager.PlayStreamByHandle(
      handle, port, "",
      did, cid, pid, false
    )
  }

  override fun pauseAsync() {
    listener?.onPlayPause()
    playManager.pauseAsync()
  }

  override fun resumeAsync() {
    listener?.onPlayLoading()
    playManager.resumeAsync()
  }

  override fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean) {
    // A negative speed is sent as its reciprocal, so -2 becomes 1 / 2 = 0.5, while 4 is passed as
    // 4.
    var realSpeed = speed
    if (speed < 0) {
      realSpeed = 1 / abs(speed)
    }
    // The comparison uses the raw speed, so repeating the current value is skipped unless
    // isRestartSpeed is set. The listener receives the raw old and new values, for example 1.0 and
    // -2.0.
    if (abs(fastSpeed - speed) > 0.0001 || isRestartSpeed) {
      listener?.onPlaySpeedChanged(fastSpeed,speed)
      playManager.setPlaySpeed(realSpeed)
      fastSpeed = speed;
    }
  }

  override val playSpeed: Float
    get() = fastSpeed

  override fun seekAsync(playTime: Long) {
    playManager.seekAsync(playTime)
  }

  override fun getStreamHandle(playPort: LongArray): Long {
    return playManager.getStreamHandle(playPort)
  }

  override val curStreamMode: Int
    get() = playManager.currentEncryptMode

  override fun getPlayLinkType(did: String, pid: String)= if (playManager.curStreamMode == 0) {
    when (LCSDK_Login.getInstance().getP2PLinkType(did, pid)) {
      -1 -> "P2P_RELAY:"
      0 -> "P2P_LOCAL:"
      1 -> "P2P_P2P:"
      2 -> "P2P_RELAY:"
      else -> "P2P_NULL:"
    }
  }else if (playManager.curStreamMode  == 3) {
    "MTS_QUIC:"
  }else {
    "MTS:"
  }

}
