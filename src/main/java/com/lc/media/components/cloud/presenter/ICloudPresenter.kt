/*
 * Declares the playback controls a cloud presenter offers on top of IBasePresenter. These cover
 * cloud record, cloud-disk record and handle-based playback, async pause, resume and seek, speed
 * control, and stream queries. The two playCloudRecordStream overloads share their leading
 * parameters. The longer one adds stream-address and credential fields that default to null.
 */
package com.lc.media.components.cloud.presenter

import com.lc.media.components.base.IBasePresenter

interface ICloudPresenter : IBasePresenter {
  fun playCloudRecordStream(
    pid: String,
    did: String,
    cid: Int,
    recordId: Long,
    recordType: String,
    region: String,
    recordPath: String,
    hlsType: Int,
    offsetTime: Int,
    encryptMode: Int,
    timeout: Int,
    speed: Float,
    passWord: String
  )
  
  /**
   * A call that gives only the first thirteen arguments fits both overloads, and Kotlin prefers
   * the one that needs no default values, which is the shorter one.
   */
  fun playCloudRecordStream(
    pid: String,
    did: String,
    cid: Int,
    recordId: Long,
    recordType: String,
    region: String,
    recordPath: String,
    hlsType: Int,
    offsetTime: Int,
    encryptMode: Int,
    timeout: Int,
    speed: Float,
    passWord: String,
    m3uPath: String? = null,
    uid: String? = null,
    ak: String? = null,
    fileToken: String? = null,
    expireTime: String? = null,
    streamAddr: String? = null
  )
  
  fun playCloudDiskRecordStream(
    pid: String,
    did: String,
    bindDid: String?,
    cid: Int,
    recordId: Long,
    recordType: String,
    region: String,
    recordPath: String,
    hlsType: Int,
    offsetTime: Int,
    encryptMode: Int,
    timeout: Int,
    speed: Float,
    passWord: String
  )
  
  fun playStreamByHandle(
    handle: Long,
    port: Long,
    did: String,
    cid: Int,
    pid: String
  )
  
  fun pauseAsync()
  fun resumeAsync()
  fun seekAsync(playTime: Long)
  /**
   * Overriding implementations inherit this default and cannot declare their own.
   */
  fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean = false)
  val playSpeed:Float
  
  fun getPlayLinkType(did: String, pid: String): String
  val curStreamMode: Int
  fun getStreamHandle(playPort: LongArray): Long
}
