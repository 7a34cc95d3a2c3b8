/*
 * Resolves the stream source for a play request and reports it through an Android Handler: a
 * live-view or SD-card-record URL, or a NetSDK login handle. Each public method submits a worker
 * to CustomExecutor and returns that worker's Future, so results arrive only as messages.
 * getRTUrl, getDevRecordExUrl and getDevRecordUrl first run getDevPassword; if it returns false
 * they stop. Unless forceMts is set, they then try a P2P port with a short timeout and build a
 * local URL from it, falling back to a REST task for an MTS URL. Along the way they post log-event
 * messages and fill AnalysisData with cost and status codes.
 */
package com.lorreno.lcsdk.utils

import android.os.Handler
import android.text.TextUtils

import com.lc.lib.http.bean.IotManager
import com.lc.lib.http.client.RequestClient
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lc.stl.exception.BusinessException
import com.lc.stl.util.lang.StringUtils
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StatusCode.LogEventStatus
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.lcsdk.login.Login
import com.lorreno.lcsdk.rest.CustomExecutor
import com.lorreno.lcsdk.rest.DevPasswordAPI
import com.lorreno.lcsdk.rest.GetP2PUrlTask
import com.lorreno.lcsdk.rest.GetRTRestUrlTask
import com.lorreno.lcsdk.rest.GetRecordExRestUrlTask
import com.lorreno.lcsdk.rest.GetRecordRestUrlTask

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

object PlayWindowUtils {
    /*   事件定义    */
          //通知开始获取设备密码的操作
          const val TYPE_DEV_PASSWORD_START = -100
          //重新获取设备密码
          const val TYPE_RE_DEV_PASSWORD = -101
          //设备密码获取完成
          const val TYPE_DEV_PASSWORD = -102



          /**
           * These values are used as Message.what in result messages. getRTUrl uses TYPE_PLAY_RT
           * or TYPE_PLAY_DHHTTP, and getDHHandle uses TYPE_PLAY_DH_RT. The SD record methods send
           * PROTOCOL_RTSP or PROTOCOL_DHHTTP as what instead.
           */
          const val TYPE_PLAY_RT = 0 //实时播放
          const val TYPE_PLAY_DEV_RECORD = 1 //SD卡录像回放
          const val TYPE_PLAY_CLOUD_RECORD = 2//云录像回放
          const val TYPE_PLAY_DH_RT = 3// 大华设备实时播放
          const val TYPE_RE_PLAY = 4 // 重播一个连接不需要重新取密码
          const val TYPE_PLAY_DHHTTP = 5 //文力实时播放
          const val TYPE_PLAY_DEV_RECORD_DHHTTP = 6 //文力SD卡录像回放
          const val TYPE_RE_PLAY_P2P = 7// 仅尝试P2P重连
          const val TYPE_PLAY_CLOUD_DISK_RECORD = 8//云录像回放
          const val TYPE_DOWNLOAD_SD_THUMB_BY_TIME=9//下载SD卡缩略图(根据time参数)
          const val TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID=10//下载SD卡缩略图(根据file_id参数)

          /**
           * Placed in arg1 of the password messages. Within this object only SUB_TYPE_REST is ever
           * sent.
           */
          const val SUB_TYPE_MTS = 0
          const val SUB_TYPE_P2P = 1
          const val SUB_TYPE_REST = 2

          /**
           * Only PROTOCOL_RTSP and PROTOCOL_DHHTTP are sent from here. They are the what of the SD
           * record result messages, chosen by isOPT == 1.
           */
          const val PROTOCOL_RTSP = 1
          const val PROTOCOL_HLS = 2
          const val PROTOCOL_NETSDK = 3
          const val PROTOCOL_LOCAL = 4
          const val PROTOCOL_P2P = 5
          const val PROTOCOL_DHHTTP = 6
          const val PROTOCOL_HLS_DISK = 8


          /**
           * RTSP_TIMEOUT is applied in seconds to the REST URL tasks. The two P2P values are
           * milliseconds: 5000 ms when the login reports relay, and 50 ms otherwise.
           * GETNETSDKHANDLE_TIMEOUT is passed straight to Login.getNetSDKHandler.
           */
          const val RTSP_TIMEOUT = 10
          const val P2P_WITHOUTRELAY_TIMEOUT = 50
          const val P2P_WITHRELAY_TIMEOUT = 5000
          const val GETNETSDKHANDLE_TIMEOUT = 15000

          /**
           * Sent as arg1 of SD record results. A P2P URL goes out with USE_SHARE_MAIN_LINK, while
           * an MTS result or failure goes out with USE_SIGNAL_LINK.
           */
          const val USE_SIGNAL_LINK = 0// 不使用链路共享
          const val USE_SHARE_MAIN_LINK = 1 //使用链路共享主流
          const val USE_SHARE_SUB_LINK = 2//使用链路共享子流

          /**
           * Written to analysisData.mtsInfoStatCode when the MTS request throws. It shares the
           * value -101 with TYPE_RE_DEV_PASSWORD, so the two are told apart only by where they are
           * used.
           */
          const val abnormal_info = -101


          /**
           * Log tag for the URL methods; the password helpers log under their own literal tag
           * instead.
           */
          private const val tag = "LCSDK"



          /**
           * Does nothing and returns true when psw is non-empty. Otherwise it fetches the password
           * synchronously on the calling thread through RequestClient, posting
           * TYPE_DEV_PASSWORD_START first and then TYPE_DEV_PASSWORD. That second message carries
           * the response data, or the string "-1002" when the data is null or a BusinessException
           * is thrown; both of those cases return false. Any other exception propagates to the
           * caller. It differs from getDevPassword only in that failure code.
           */
          @JvmStatic
          fun getCloudPassword(psw:String, did:String, pid: String, cid:Int, playReqTag: Int, handler: Handler):Boolean{
              // The password is never logged: a non-empty value shows as "***", an empty one as
              // nothing.
              LCLogger.d("306846", "getCloudPassword start psw:"+(if (TextUtils.isEmpty(psw)) "" else "***")+" did:"+did+" pid:"+pid+" cid:"+cid+" playReqTag:"+playReqTag)
              var reuslt = true
              if (TextUtils.isEmpty(psw)){
                  try{
                      // Posted before the blocking request, so the receiver can react before the
                      // network round trip finishes.
                      handler.obtainMessage(TYPE_DEV_PASSWORD_START, SUB_TYPE_REST, playReqTag).sendToTarget()

                      val mDevPasswordRequest = DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
                      val mDevPasswordResponse = RequestClient.request<DevPasswordAPI.DevPasswordResponse>(DevPasswordAPI.getDevPasswordApi(),mDevPasswordRequest)

                      if (mDevPasswordResponse.data() != null){
                          handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, mDevPasswordResponse.data()).sendToTarget()
                      }else{
                          reuslt = false
                          handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, "-1002").sendToTarget()
                      }

                  }catch (bex:BusinessException){
                      reuslt = false
                      LCLogger.d("306846", "getDevPassword exception "+bex.message+"  "+bex.errorCode)
                      handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, "-1002").sendToTarget()
                  }

              }
              return reuslt
          }

          /**
           * Same flow as getCloudPassword, but failures carry "-1001". The URL methods call it
           * first and end their worker when it returns false. The receiver has already got the
           * failure message by then, so no further result message is sent for that request.
           */
          @JvmStatic
          fun getDevPassword(psw:String, did:String, pid:String, cid:Int, playReqTag: Int, handler: Handler):Boolean{

              LCLogger.d("306846", "getDevPassword start psw:"+(if (TextUtils.isEmpty(psw)) "" else "***")+" did:"+did+" pid:"+pid+" cid:"+cid+" playReqTag:"+playReqTag)

              var reuslt = true
              if (TextUtils.isEmpty(psw)){
                  try{
                      handler.obtainMessage(TYPE_DEV_PASSWORD_START, SUB_TYPE_REST, playReqTag).sendToTarget()

                      val mDevPasswordRequest = DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
                      val mDevPasswordResponse = RequestClient.request<DevPasswordAPI.DevPasswordResponse>(DevPasswordAPI.getDevPasswordApi(),mDevPasswordRequest)

                      if (mDevPasswordResponse.data() != null){
                          handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, mDevPasswordResponse.data()).sendToTarget()
                      }else{
                          reuslt = false
                          handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, "-1001").sendToTarget()
                      }

                  }catch (bex:BusinessException){
                      reuslt = false
                      LCLogger.d("306846", "getDevPassword exception "+bex.message+"  "+bex.errorCode)
                      handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, "-1001").sendToTarget()
                  }

              }
              return reuslt
          }


          /**
           * 大华设备请求设备密码响应流程
           * */
          @JvmStatic
          internal fun getDHDevPassword(psw:String, did:String, pid: String, cid:Int, playReqTag: Int, handler: Handler):DevPasswordAPI.DevPasswordResponse?{
              LCLogger.d("306846", "getDevPassword start psw:"+(if (TextUtils.isEmpty(psw)) "" else "***")+" did:"+did+" pid:"+pid+" cid:"+cid+" playReqTag:"+playReqTag)

              // Unlike getDevPassword, this always fetches and ignores psw except in the log. It
              // returns the response data, or null on empty data or BusinessException; in both of
              // those cases a "-1001" TYPE_DEV_PASSWORD message is posted. getDHHandle depends on
              // the null return to skip the login.
              var mDevPasswordResponse:DevPasswordAPI.DevPasswordResponse?  =null
              try{
                  handler.obtainMessage(TYPE_DEV_PASSWORD_START, SUB_TYPE_REST, playReqTag).sendToTarget()

                  val mDevPasswordRequest = DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
                  mDevPasswordResponse = RequestClient.request<DevPasswordAPI.DevPasswordResponse>(DevPasswordAPI.getDevPasswordApi(),mDevPasswordRequest).data()

                  if (mDevPasswordResponse != null){
                      handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, mDevPasswordResponse).sendToTarget()
                  }else{
                      handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, "-1001").sendToTarget()
                  }

              }catch (bex:BusinessException){
                  LCLogger.d("306846", "getDevPassword exception "+bex.message+"  "+bex.errorCode)
                  handler.obtainMessage(TYPE_DEV_PASSWORD, SUB_TYPE_REST, playReqTag, "-1001").sendToTarget()
              }
              return mDevPasswordResponse
          }



          /**
           * Live-view URL. After the password check, it tries P2P (unless forceMts) and sends a
           * String URL with arg1 = 1. Otherwise it asks GetRTRestUrlTask for a URLData and sends
           * it with arg1 = 0, or sends a null obj on an empty result or failure. arg2 is always
           * playReqTag, and what is TYPE_PLAY_DHHTTP when isOPT == 1, else TYPE_PLAY_RT.
           */
          @JvmStatic
          fun getRTUrl(bindDid:String,
                       bindPid: String,
                       bindCid: Int,
                       deviceSn:String,
                       channelId:Int,
                       psw:String,
                       streamMode:Int,
                       encryptMode:Int,
                       playReqTag:Int,
                       forceMts: Boolean,
                       isUseRep: Boolean,
                       isOPT:Int, context:Long,
                       handler: Handler,
                       isSharedLink: Boolean,
                       skipAuth:String?,
                       isTls: Boolean,
                       requestId: String?,
                       severParameter: ProxySeverParameter?,
                       isAssistFrame: Int,
                       analysisData: AnalysisData,
                       imageSize: Int,
                       devicePid: String?,
                       iotManager: IotManager?,
                       quic: String?): Future<*> {
              return CustomExecutor.getInstance().sumbit {
                  LCLogger.d(tag, "PlayWindowUtils->getRTUrl")
                  // A fixed audio type, passed to the DHHTTP URL builder and to the MTS task.
                  val audioType = 1
                  // The password lookup uses deviceSn and devicePid, not the bind ids; a null
                  // devicePid becomes "".
                  if (!getDevPassword(psw, deviceSn, devicePid ?: "", channelId, playReqTag, handler)) {
                      return@sumbit
                  }
                  if (!forceMts) {
                      // Log-event messages carry a millisecond timestamp as obj, and arg1/arg2 are
                      // left at 0.
                      handler.obtainMessage(LogEventStatus.getP2PPortBegin.value, System.currentTimeMillis()).sendToTarget()
                      LCLogger.d(tag, " deviceSn:" + deviceSn + " p2pPort  : start")
                      val p2pUrlTask = GetP2PUrlTask(deviceSn, devicePid, channelId, streamMode, context)
                      val getUrlStartTimestamp = System.currentTimeMillis()
                      // The P2P task runs on the same executor while this worker blocks waiting
                      // for it.
                      val future = CustomExecutor.getInstance().sumbit(p2pUrlTask)
                      var p2pPort = 0
                      try {
                          val isRelay = LCSDK_Login.getInstance().isRelay

                          // Example: with relay off the wait is 50 ms. If the port is not ready by
                          // then, TimeoutException lands in the catch, p2pPort stays 0 and the MTS
                          // path runs. A null result also becomes 0.
                          p2pPort = future?.get((if (isRelay) P2P_WITHRELAY_TIMEOUT else P2P_WITHOUTRELAY_TIMEOUT).toLong(), TimeUnit.MILLISECONDS)
                                  ?: 0
                          val getUrlEndTimestamp = System.currentTimeMillis()
                          // Only set when the P2P wait returns normally; the MTS path overwrites
                          // it later.
                          analysisData.generateUrlCost = getUrlEndTimestamp - getUrlStartTimestamp
                      } catch (e: Exception) {
                          LCLogger.d(tag, e.toString())
                      }
                      LCLogger.d(tag, " deviceSn:" + deviceSn + " p2pPort  : " + p2pPort)
                      // Only a positive port counts; zero or a negative value falls through to the
                      // P2P-fail event and MTS.
                      if (p2pPort > 0) {
                          handler.obtainMessage(LogEventStatus.getP2PPortOK.value, System.currentTimeMillis()).sendToTarget()
                          // isOPT == 1 selects the DHHTTP URL format and TYPE_PLAY_DHHTTP. Any
                          // other value uses the plain P2P format and TYPE_PLAY_RT.
                          val p2pUrl = if (isOPT == 1)
                              Utils.buildDHHTTPP2pUrl(p2pPort, channelId, streamMode, encryptMode, isSharedLink, isAssistFrame, imageSize, audioType)
                          else
                              Utils.buildP2pUrl(p2pPort, channelId, streamMode, encryptMode, isAssistFrame)
                          LCLogger.d(tag, "LCSDK_PlayWindow p2pUrl  " + p2pUrl)
                          handler.obtainMessage(if (isOPT == 1) TYPE_PLAY_DHHTTP else TYPE_PLAY_RT, 1, playReqTag, p2pUrl).sendToTarget()
                          return@sumbit
                      }

                      handler.obtainMessage(LogEventStatus.getP2PPortFail.value, System.currentTimeMillis()).sendToTarget()
                  }

                  // The MTS path is reached when forceMts is set or P2P gave no port.
                  handler.obtainMessage(LogEventStatus.getMTSUrlBegin.value, System.currentTimeMillis()).sendToTarget()
                  val getUrlStartTimestamp = System.currentTimeMillis()
                  try {
                      // The !! on skipAuth, requestId and devicePid sits inside the try. A null
                      // there becomes a NullPointerException, which is reported through the same
                      // failure branch as a network error.
                      val task = GetRTRestUrlTask(deviceSn, channelId, streamMode, encryptMode, isOPT, context, isSharedLink, skipAuth!!, isTls, requestId!!, severParameter, isAssistFrame, imageSize, devicePid!!, bindDid, bindPid, bindCid, audioType, iotManager, quic)
                      val future = CustomExecutor.getInstance().sumbit(task)
                      // A response later than 10 seconds throws TimeoutException, which is handled
                      // by the catch below.
                      val urlData = future.get(RTSP_TIMEOUT.toLong(), TimeUnit.SECONDS)
                      val getUrlEndTimestamp = System.currentTimeMillis()
                      analysisData.generateUrlCost = getUrlEndTimestamp - getUrlStartTimestamp
                      // A result counts as empty only if both the URL and the QUIC URL are empty.
                      // One non-empty address is enough to report success.
                      if (urlData == null || (TextUtils.isEmpty(urlData.getUrl()) && TextUtils.isEmpty(urlData.getQuic_url()))) {
                          analysisData.mtsInfoStatCode = -1
                          handler.obtainMessage(if (isOPT == 1) TYPE_PLAY_DHHTTP else TYPE_PLAY_RT, 0, playReqTag, null).sendToTarget()
                      } else {
                          analysisData.mtsInfoStatCode = 0
                          handler.obtainMessage(LogEventStatus.getMTSUrlOK.value, urlData).sendToTarget()
                          handler.obtainMessage(if (isOPT == 1) TYPE_PLAY_DHHTTP else TYPE_PLAY_RT, 0, playReqTag, urlData).sendToTarget()
                      }
                  } catch (e: Exception) {
                      LCLogger.d(tag, "MTS receive an exception$e")
                      val getUrlEndTimestamp = System.currentTimeMillis()
                      // Falls back to the exception's simple class name when it has no message, so
                      // failDesc is never empty.
                      analysisData.failDesc = if (TextUtils.isEmpty(e.message)) e.javaClass.simpleName else e.message!!
                      analysisData.generateUrlCost = getUrlEndTimestamp - getUrlStartTimestamp
                      analysisData.mtsInfoStatCode = abnormal_info
                      handler.obtainMessage(LogEventStatus.getMTSUrlFail.value, e.toString()).sendToTarget()
                      handler.obtainMessage(if (isOPT == 1) TYPE_PLAY_DHHTTP else TYPE_PLAY_RT, 0, playReqTag, null).sendToTarget()
                      e.printStackTrace()
                  }
              }
          }



          /**
           * Record playback from a file source. It does no password check and no P2P attempt; it
           * goes straight to GetRecordExRestUrlTask. index and targert travel as arg1 and arg2. On
           * success obj is the task's URLData, possibly null. On any exception, including a
           * timeout, obj is a URLData whose url is "-102".
           */
          @JvmStatic
          fun getDevRecordExUrlByFile(index: Int, targert: Int, fileDevSource: LCFileDevSource, iotManager: IotManager?, handler: Handler): Future<*> {
              return CustomExecutor.getInstance().sumbit {
                  try {
                      // One generated id serves both as the task context and, converted to a
                      // string, as its requestId.
                      val context = Utils.generateUUID()
                      // A null file name is sent as "", and isQuic maps to "1" or "0". The server
                      // parameter comes from createSeverParameter(streamEntryAddr) passed into
                      // createSeverParameterV4 along with streamUrlV4.
                      val future = CustomExecutor.getInstance().sumbit(GetRecordExRestUrlTask(fileDevSource.did, fileDevSource.cid, fileDevSource.fileName ?: "", fileDevSource.encryptMode, fileDevSource.isOpt, context, fileDevSource.isTls, context.toString(), LCSDKPlayHelper.createSeverParameterV4(fileDevSource.streamUrlV4, LCSDKPlayHelper.createSeverParameter(fileDevSource.streamEntryAddr)), fileDevSource.pid, fileDevSource.bindDid, fileDevSource.bindPid, fileDevSource.bindCid, iotManager, if (fileDevSource.isQuic) "1" else "0", 1))
                      val urlData = future.get(RTSP_TIMEOUT.toLong(), TimeUnit.SECONDS)
                      handler.obtainMessage(if (fileDevSource.isOpt == 1) TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, index, targert, urlData).sendToTarget()
                  } catch (e: Exception) {
                      //获取失败时回传错误码 -102
                      handler.obtainMessage(if (fileDevSource.isOpt == 1) TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, index, targert, URLData().apply { setUrl("-102") }).sendToTarget()
                      e.printStackTrace()
                  }
              }
          }



          /**
           * SD record playback of one file by fileId. After the password check it tries P2P and
           * sends a String URL with USE_SHARE_MAIN_LINK. Otherwise the MTS result goes out with
           * USE_SIGNAL_LINK. what is PROTOCOL_DHHTTP when isOPT == 1, else PROTOCOL_RTSP. Unlike
           * getRTUrl, it records no URL cost in analysisData.
           */
          @JvmStatic
          fun getDevRecordExUrl(bindDid:String, bindPid: String, bindCid: Int,deviceSn:String, channelId:Int, psw:String, fileId: String?, encryptMode:Int, playReqTag:Int, forceMts: Boolean, isUseRep: Boolean, isOPT:Int, context:Long, handler: Handler, isTls: Boolean, requestId: String?, severParameter: ProxySeverParameter?,analysisData: AnalysisData,devicePid:String?,iotManager: IotManager?,quic:String?): Future<*> {
              return CustomExecutor.getInstance().sumbit {
                  LCLogger.d(tag, "PlayWindowUtils->getDevRecordExUrl")
                  // Holds forceMts: when true, the P2P branch below is skipped.
                  var pullStreamIsMts = false
                  if (forceMts) {
                      pullStreamIsMts = true
                  }
                  //SD卡录像回放，先校验设备密码
                  if (!getDevPassword(psw, deviceSn, devicePid ?: "", channelId, playReqTag, handler)) {
                      return@sumbit
                  }
                  if (!pullStreamIsMts) {
                      //P2P优先  获取p2pTask future
                      val p2pUrlTask = GetP2PUrlTask(deviceSn, devicePid, channelId, 0, context)
                      val future = CustomExecutor.getInstance().sumbit(p2pUrlTask)
                      var p2pPort = 0
                      handler.obtainMessage(LogEventStatus.getP2PPortBegin.value, System.currentTimeMillis()).sendToTarget()
                      try {
                          val isRelay = LCSDK_Login.getInstance().isRelay

                          // Same relay-dependent wait as live view. Exceptions are swallowed
                          // silently here, so a timeout shows only as p2pPort staying 0.
                          p2pPort = future?.get((if (isRelay) P2P_WITHRELAY_TIMEOUT else P2P_WITHOUTRELAY_TIMEOUT).toLong(), TimeUnit.MILLISECONDS)
                                  ?: 0
                      } catch (e: Exception) {
                      }

                      if (p2pPort > 0) {
                          handler.obtainMessage(LogEventStatus.getP2PPortOK.value, System.currentTimeMillis()).sendToTarget()
                          val p2pUrl = if (isOPT == 1) {
                              // The DHHTTP record URL also needs bindDid; the plain format is
                              // built from the port, fileId and encryptMode only.
                              Utils.buildDHHTTPDevRecordUrlEx(p2pPort, fileId, encryptMode, bindDid)
                          } else {
                              Utils.buildDevRecordUrlEx(p2pPort, fileId, encryptMode)
                          }
                          LCLogger.d(tag, "LCSDK_PlayWindow p2pUrl   : $p2pUrl")
                          handler.obtainMessage(if (isOPT == 1) PROTOCOL_DHHTTP else PROTOCOL_RTSP, USE_SHARE_MAIN_LINK, playReqTag, p2pUrl).sendToTarget()
                          return@sumbit
                      }
                      handler.obtainMessage(LogEventStatus.getP2PPortFail.value, System.currentTimeMillis()).sendToTarget()
                  }
                  //进行MTS 请求
                  handler.obtainMessage(LogEventStatus.getMTSUrlBegin.value, System.currentTimeMillis()).sendToTarget()
                  try {
                      // fileId, requestId and devicePid are asserted non-null inside the try. A
                      // null therefore reaches the failure branch instead of leaving the worker.
                      val future = CustomExecutor.getInstance().sumbit(GetRecordExRestUrlTask(deviceSn, channelId, fileId!!, encryptMode, isOPT, context, isTls, requestId!!, severParameter, devicePid!!, bindDid, bindPid, bindCid,iotManager,quic,1))
                      val urlData = future.get(RTSP_TIMEOUT.toLong(), TimeUnit.SECONDS)
                      // Success needs a non-null urlData with a non-empty URL or QUIC URL. It is
                      // the only case that posts getMTSUrlOK.
                      if (urlData != null && (!TextUtils.isEmpty(urlData.getUrl()) || !TextUtils.isEmpty(urlData.getQuic_url()))) {
                          analysisData.mtsInfoStatCode = 0
                          handler.obtainMessage(LogEventStatus.getMTSUrlOK.value, urlData).sendToTarget()
                      } else {
                          analysisData.mtsInfoStatCode = -1
                      }
                      // When urlData is null, this !! throws. The catch then replaces the -1
                      // status with abnormal_info and sends a null obj. When urlData is non-null
                      // but both URLs are empty, that URLData is still sent below with status -1.
                      LCLogger.d(tag, "LCSDK_PlayWindow rtspUrl  :  " + urlData!!.getUrl())
                      handler.obtainMessage(if (isOPT == 1) PROTOCOL_DHHTTP else PROTOCOL_RTSP, USE_SIGNAL_LINK, playReqTag, urlData).sendToTarget()
                  } catch (e: Exception) {
                      analysisData.mtsInfoStatCode = abnormal_info
                      analysisData.failDesc = if (TextUtils.isEmpty(e.message)) e.javaClass.simpleName else e.message!!
                      handler.obtainMessage(LogEventStatus.getMTSUrlFail.value, e.toString()).sendToTarget()
                      handler.obtainMessage(if (isOPT == 1) PROTOCOL_DHHTTP else PROTOCOL_RTSP, USE_SIGNAL_LINK, playReqTag, null).sendToTarget()
                      e.printStackTrace()
                  }
              }
          }

    /**
     * SD record playback by time range: subtype, startTime and endTime go to the P2P URL builders
     * and to GetRecordRestUrlTask, and fileType goes only to the REST task. The password check,
     * P2P attempt, link flags and message shapes match getDevRecordExUrl.
     */
    @JvmStatic
    fun getDevRecordUrl(bindDid:String,bindPid: String,bindCid: Int, deviceSn:String, channelId:Int, psw:String, subtype: String, startTime:Long, endTime:Long, encryptMode:Int, playReqTag:Int, forceMts: Boolean, isUseRep: Boolean, isOPT:Int, context:Long, handler: Handler, isTls: Boolean, requestId: String?, severParameter: ProxySeverParameter?,analysisData: AnalysisData,devicePid:String?,iotManager: IotManager?,quic:String?,fileType: Int): Future<*> {
        return CustomExecutor.getInstance().sumbit {
            LCLogger.d(tag, "PlayWindowUtils->getDevRecordUrl")
            var pullStreamIsMts = false
            if (forceMts) {
                pullStreamIsMts = true
            }
            //SD卡录像回放，先校验设备密码
            if (!getDevPassword(psw, deviceSn, devicePid ?: "", channelId, playReqTag, handler)) {
                return@sumbit
            }
            if (!pullStreamIsMts) {
                //P2P优先 获取p2pTask future
                val p2pUrlTask = GetP2PUrlTask(deviceSn, devicePid, channelId, 0, context)
                val future = CustomExecutor.getInstance().sumbit(p2pUrlTask)
                var p2pPort = 0
                handler.obtainMessage(LogEventStatus.getP2PPortBegin.value, System.currentTimeMillis()).sendToTarget()
                try {
                    val isRelay = LCSDK_Login.getInstance().isRelay
                    // The wait is 5000 ms with relay and 50 ms without; any exception leaves the
                    // port at 0.
                    p2pPort = future?.get((if (isRelay) P2P_WITHRELAY_TIMEOUT else P2P_WITHOUTRELAY_TIMEOUT).toLong(), TimeUnit.MILLISECONDS) ?: 0
                } catch (e: Exception) {
                }

                if (p2pPort > 0) {
                    handler.obtainMessage(LogEventStatus.getP2PPortOK.value, System.currentTimeMillis()).sendToTarget()
                    val p2pUrl = if (isOPT == 1) {
                        // The DHHTTP builder also takes bindDid; both builders take channelId and
                        // the time range.
                        Utils.buildDHHTTPDevRecordUrl(p2pPort, channelId, subtype, startTime, endTime, encryptMode, bindDid)
                    } else {
                        Utils.buildDevRecordUrl(p2pPort, channelId, subtype, startTime, endTime, encryptMode)
                    }
                    LCLogger.d(tag, "LCSDK_PlayWindow p2pUrl : $p2pUrl")
                    handler.obtainMessage(if (isOPT == 1) PROTOCOL_DHHTTP else PROTOCOL_RTSP, USE_SHARE_MAIN_LINK, playReqTag, p2pUrl).sendToTarget()
                    return@sumbit
                }
                handler.obtainMessage(LogEventStatus.getP2PPortFail.value, System.currentTimeMillis()).sendToTarget()
            }
            //进行MTS 请求
            handler.obtainMessage(LogEventStatus.getMTSUrlBegin.value, System.currentTimeMillis()).sendToTarget()
            try {
                // requestId and devicePid are asserted non-null inside the try, so a null one is
                // reported as an MTS failure.
                val recordRestUrlTask = GetRecordRestUrlTask(deviceSn, channelId, subtype, startTime, endTime, encryptMode, isOPT, context, isTls, requestId!!, severParameter, devicePid!!, bindDid, bindPid, bindCid, iotManager, quic, fileType)
                val future = CustomExecutor.getInstance().sumbit(recordRestUrlTask)
                val urlData = future.get(RTSP_TIMEOUT.toLong(), TimeUnit.SECONDS)
                // Success means urlData is non-null and at least one of its two URLs is non-null.
                if ((urlData!=null) && (urlData.getUrl()!=null || (urlData.getQuic_url()!=null))){
                    analysisData.mtsInfoStatCode = 0
                    handler.obtainMessage(LogEventStatus.getMTSUrlOK.value, urlData).sendToTarget()
                }else{
                    analysisData.mtsInfoStatCode = -1;//物料返回url为null
                }
                // A null urlData throws here, so the catch posts the failure and sets
                // abnormal_info in place of -1.
                LCLogger.d(tag, "LCSDK_PlayWindow rtspUrl : " + urlData!!.getUrl())
                handler.obtainMessage(if (isOPT == 1) PROTOCOL_DHHTTP else PROTOCOL_RTSP, USE_SIGNAL_LINK, playReqTag, urlData).sendToTarget()
            } catch (e: Exception) {
                analysisData.mtsInfoStatCode = abnormal_info;
                analysisData.failDesc = if (TextUtils.isEmpty(e.message)) e.javaClass.simpleName else e.message!!
                handler.obtainMessage(LogEventStatus.getMTSUrlFail.value, e.toString()).sendToTarget()
                handler.obtainMessage(if (isOPT == 1) PROTOCOL_DHHTTP else PROTOCOL_RTSP, USE_SIGNAL_LINK, playReqTag, null).sendToTarget()
                e.printStackTrace()
            }
        }
    }

    /**
     * Gets a NetSDK login handle. With an empty passwd, it fetches and decodes the stored
     * credentials first, and the username argument is not used. With a non-empty passwd, it logs
     * in directly with the given username and passwd. In both cases the handle is posted as
     * TYPE_PLAY_DH_RT, with the device's error number as arg1 and playReqTag as arg2.
     */
    @JvmStatic
    fun getDHHandle(deviceSn:String?, channelId:Int, username:String?, passwd:String?, loginType:String?, playReqTag:Int, context:Long, handler: Handler,devP2PAk:String="",devP2PSk:String=""):Future<*> {
        return CustomExecutor.getInstance().sumbit {
            if (TextUtils.isEmpty(passwd)){
                // The password lookup is sent with an empty pid.
                val devPasswordResponse = getDHDevPassword(passwd ?: "", deviceSn ?: "", "", channelId, playReqTag, handler)
                // When no password data comes back, nothing more is posted. The receiver sees only
                // the "-1001" password message from getDHDevPassword.
                if (devPasswordResponse != null) {
                    //app 端解密设备密码
                    val psw = StringUtils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), devPasswordResponse.devicePassword,deviceSn)
                    val userName = StringUtils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), devPasswordResponse.deviceUsername,deviceSn)
                    val netSDKHandler = Login.getInstance().getNetSDKHandler(deviceSn, userName, psw, loginType, GETNETSDKHANDLE_TIMEOUT, context,devP2PAk,devP2PSk)
                    // The error number is read after getNetSDKHandler returns, keyed by deviceSn,
                    // so it reflects that login attempt.
                    val errNo = Login.getInstance().getErrNo(deviceSn)
                    LCLogger.d(tag, "PlayWindowUtils->getDHHandle.netSdkHandler is$netSDKHandler")
                    handler.obtainMessage(TYPE_PLAY_DH_RT, errNo, playReqTag, netSDKHandler).sendToTarget()
                }
            }else{
                // Credentials supplied by the caller skip the password service entirely, and no
                // password messages are posted.
                val netSDKHandler = Login.getInstance().getNetSDKHandler(deviceSn, username, passwd, loginType, GETNETSDKHANDLE_TIMEOUT, context,devP2PAk,devP2PSk)
                val errNo = Login.getInstance().getErrNo(deviceSn)
                LCLogger.d(tag, "PlayWindowUtils->getDHHandle.netSdkHandler is$netSDKHandler")
                handler.obtainMessage(TYPE_PLAY_DH_RT, errNo, playReqTag, netSDKHandler).sendToTarget()
            }
        }

    }

}
