/*
 * Holds the settings for one talk session, filled in one go by either saveRTSPTalkParameter or
 * saveDHHTTPTalkParameter and then read through getters. The RTSP variant marks isOPT false and
 * sets only part of the fields, so the rest keep their defaults or the values from an earlier save
 * on the same object. The HTTP variant also stores the secondary encryption mode, the shared-link
 * flag, a derived handle key and the server, key and QUIC settings, and marks isOPT true. The
 * encryption mode has a current value and a remembered preferred value, and callers can switch
 * between them.
 */
package com.lorreno.lcsdk.Data;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.talk.VideoSampleCfg;

public class TalkParameter {
    /**
     * Fields with no modifier can be written directly by other classes in this package, bypassing
     * the setters.
     */
    String mDeviceSn;
    private String devicePid;
    int mChannelId;
    String mUserName;
    String mPsw;
    int mSubType;
    String mPSK;
    boolean mForceMts;
    long mContext;
    int sharedLinkMode;
    String handleKey;
    boolean isTls;
    String requestId;
    private String mDeviceType;
    private boolean mIsAudioEncode;
    private String mhandleKey;
    private boolean mIsSharedLink;
    private String mTalkType;
    //rest客户端参数
    private ProxySeverParameter mServerParameter;
    int mEncryptMode;
    int mEncryptMode2;
    /**
     * Written only through setEncryptMode, so it keeps the caller's chosen mode while
     * useSecondaryEncryptMode changes mEncryptMode.
     */
    private int mPreferEncryptMode;
    String wsseKey;
    private boolean isAssistInfo;
    private boolean isOPT;
    String bindDid;
    
    String bindPid;
    
    int  bindCid;
    private IotManager iotManager;

    private String quic;

    public String getQuic() {
        return quic;
    }

    public void setQuic(String quic) {
        this.quic = quic;
    }

    /**
     * Leaves encryptMode2, sharedLinkMode, wsseKey, the server parameter, quic, videoSampleCfg,
     * the derived handle key and the shared-link flag untouched.
     */
    public void saveRTSPTalkParameter(String deviceSn,int channelId,String bindDid,String bindPid,int bindCid,String userName,
                                        String psw,String deviceType,String talkType,boolean isAudioEncode,int subType,
                                        int encryptMode,String psk,boolean forceMts,long context,boolean isTls,String requestId,
                                        boolean isAssistInfo,String pid, IotManager iotManager)
    {
        mDeviceSn=deviceSn;
        mChannelId=channelId;       
        mUserName=userName;
        mPsw=psw;
        mDeviceType=deviceType;
        mTalkType=talkType;
        mIsAudioEncode=isAudioEncode;
        mSubType=subType;
        setEncryptMode(encryptMode);
        mPSK=psk;
        mForceMts=forceMts;
        mContext=context;
        this.isTls=isTls;
        this.requestId=requestId;
        this.isAssistInfo=isAssistInfo;
        this.isOPT=false;
        this.devicePid = pid;
        this.bindCid = bindCid;
        this.bindDid = bindDid;
        this.bindPid = bindPid;
        this.iotManager = iotManager;
    }
    
    public void saveDHHTTPTalkParameter(String deviceSn,int channelId, String bindDid, String bindPid, int bindCid, String userName,
                                        String psw,String deviceType,String talkType,int subType,
                                        int encryptMode, int encryptMode2, String psk,boolean forceMts,long context,int sharedLinkMode,boolean isTls,String requestId,
                                        boolean isAudioEncode,String wsseKey,ProxySeverParameter serverParameter,boolean isAssistInfo,String pid, IotManager iotManager,String quic, VideoSampleCfg videoSampleCfg)
    {
        mDeviceSn=deviceSn;
        mChannelId=channelId;        
        mUserName=userName;
        mPsw=psw;
        mSubType=subType;
        setEncryptMode(encryptMode);
        setEncryptMode_2(encryptMode2);
        mDeviceType=deviceType;
        mTalkType=talkType;
        mIsAudioEncode=isAudioEncode;
        mPSK=psk;
        mForceMts=forceMts;
        mContext=context;
        this.sharedLinkMode=sharedLinkMode;
        this.handleKey=handleKey;
        this.isTls=isTls;
        this.requestId=requestId;
        this.isAssistInfo=isAssistInfo;
        this.mServerParameter=serverParameter;
        // A null key is stored as an empty string, so getWsseKey returns non-null after this
        // method unless setWsseKey later passes null.
        if(wsseKey==null)
        {
            this.wsseKey="";
        }else
        {
            this.wsseKey=wsseKey;
        }
        this.isOPT=true;
        this.quic = quic;
       
        // For deviceSn "A1" and channelId 2 the key is "A1+2"; callers read it through
        // gethandleKey, not getHandleKey.
        mhandleKey=deviceSn + "+" + channelId;
        // Computed once here, so a later setSharedLinkMode does not change what isSharedLink
        // returns.
        mIsSharedLink=(sharedLinkMode!=0);
        this.devicePid = pid;
        this.bindDid = bindDid;
        this.bindPid = bindPid;
        this.bindCid = bindCid;
        this.iotManager = iotManager;
        this.videoSampleCfg = videoSampleCfg;
    }
    
    public String getDeviceSn(){
        return mDeviceSn;
    }
    public int getChannelId(){
        return mChannelId;
    }
    public String getUserName(){
        return mUserName;
    }
    public String getPsw(){
        return mPsw;
    }
    public int getSubType(){
            return mSubType;
    }
    public String getPSK(){
        return mPSK;
    }
    public boolean getForceMts(){
        return  mForceMts;
    }
    public long getContext(){
        return mContext;
    }
    public int getSharedLinkMode(){
        return sharedLinkMode;
    }
    public void setSharedLinkMode(int sharedLinkMode){
        this.sharedLinkMode=sharedLinkMode;
    }
    /**
     * Returns the settable handleKey, which is separate from the derived key returned by
     * gethandleKey.
     */
    public String getHandleKey(){
        return handleKey;
    }
    public void setHandleKey(String handleKey){
        this.handleKey=handleKey;
    }
    
    public boolean isTls()
    {
        return isTls;
    }
    public  void setTls(boolean isTls)
    {
        this.isTls=isTls;
    }
    public String getRequestId() {
        return requestId;
    }
    
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
    
    public int getEncryptMode() {
        return mEncryptMode;
    }
    
    /**
     * Also replaces the preferred mode, so a later usePrefrenceEncryptMode restores this value.
     */
    public void setEncryptMode(int EncryptMode) {
        this.mEncryptMode = EncryptMode;
        this.mPreferEncryptMode = EncryptMode;
    }
    
    public int getEncryptMode_2() {
        return mEncryptMode2;
    }
    
    public void setEncryptMode_2(int EncryptMode) {
        this.mEncryptMode2 = EncryptMode;
    }
    
    public String getWsseKey(){
        return wsseKey;
    }
    public void setWsseKey(String wsseKey){
        this.wsseKey=wsseKey;
    }
    
    /**
     * Copies the secondary mode into mEncryptMode, after which getEncryptMode returns it; the
     * preferred value is kept for usePrefrenceEncryptMode.
     */
    public void useSecondaryEncryptMode() {
        mEncryptMode = mEncryptMode2;
    }
    
    /**
     * With modes 2 and 5, useSecondaryEncryptMode makes getEncryptMode return 5, and this call
     * sets it back to 2.
     */
    public void usePrefrenceEncryptMode() {
        setEncryptMode(mPreferEncryptMode);
    }
    
    public boolean isOPT() {
        return isOPT;
    }
    
    public void setOPT(boolean OPT) {
        isOPT = OPT;
    }
    
    public boolean isSharedLink(){
        return mIsSharedLink;
    }
    public String gethandleKey(){
        return mhandleKey;
    }
    public boolean isAudioEncode()
    {
        return mIsAudioEncode;
    }
    
    public String getDeviceType()
    {
        return mDeviceType;
    }
    
    public String getTalkType(){
        return mTalkType;
    }
    
    
    public ProxySeverParameter getServerParameter() {
        return mServerParameter;
    }
    
    public boolean isAssistInfo() {
        return isAssistInfo;
    }

    public String devicePid() {
        return devicePid;
    }

    public IotManager getIotManager() {
        return iotManager;
    }

    /**
     * Null unless saveDHHTTPTalkParameter or setVideoSampleCfg has set it.
     */
    private VideoSampleCfg videoSampleCfg;
    public VideoSampleCfg getVideoSampleCfg() {
        return videoSampleCfg;
    }

    public void setVideoSampleCfg(VideoSampleCfg videoSampleCfg) {
        this.videoSampleCfg = videoSampleCfg;
    }
}
