package com.lorreno.opensdk.media;

/**
 * Stand-in for the open-platform SDK's device (not available here): what a play token says about
 * a device (see LCOpenSDK_DeviceInfo_Util.PlayTokenToObject; the JSON keys are these field names).
 * Callers use both the public fields and the accessors.
 */
public class Device {

    /** Comma-separated abilities, e.g. "HSEncrypt,RTSV1,TCM". */
    public String ability = "";
    public String devLoginName;
    public String devLoginPassword;
    public String salt;
    public boolean isEncrypt;
    /** 2, 3, 4 change how the stream key is derived. */
    public int platForm;
    public int encryptMode;
    public String productId;
    /** e.g. "IPC", "NVR". */
    public String deviceCatalog = "";
    public boolean tlsEnable;
    /** Where and what to stream; null when the token carries none. */
    public StreamInfo streamInfo;
    /** Reached over NetSDK instead of stream addresses. */
    private boolean easy4ip;

    public StreamInfo getStreamInfo() {
        return streamInfo;
    }

    public boolean isEasy4ipDevice() {
        return easy4ip;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public String getDevLoginPassword() {
        return devLoginPassword;
    }

    public String getDevLoginName() {
        return devLoginName;
    }

    public String getAbility() {
        return ability;
    }

    public void setEncrypt(boolean encrypt) {
        this.isEncrypt = encrypt;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public String getDeviceCatalog() {
        return deviceCatalog;
    }

    public int getPlatForm() {
        return platForm;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public String getSalt() {
        return salt;
    }

    /** For logs: no password or salt. */
    @Override
    public String toString() {
        return "Device{ability='" + ability + "', devLoginName='" + devLoginName + "', isEncrypt=" + isEncrypt
                + ", platForm=" + platForm + ", encryptMode=" + encryptMode + ", productId='" + productId
                + "', deviceCatalog='" + deviceCatalog + "', tlsEnable=" + tlsEnable + ", easy4ip=" + easy4ip
                + ", streamInfo=" + streamInfo + '}';
    }

    /** The stream a play asks for; callers fill in the request fields before asking for an address. */
    public static class StreamInfo {
        /** "real", "playbackByTime", "playbackByRecordId". */
        public String requestType;
        public String recordId;
        public String channelId;
        /** "1" HSEncrypt, "2" RTSV1/PBSV1/TSV1, "3" TCM. */
        public String encrypt;
        /** "RTSV1", "PBSV1". */
        public String type;
        /** "yyyy_MM_dd_HH_mm_ss". */
        public String startTime;
        public String endTime;
        /** "0" main, "1" sub, "5" talk. */
        public String streamId;
        /** "host:port" of the stream server. */
        public String streamAddr;
        /** Talk target: "channel" or "device". */
        public String deviceType;

        @Override
        public String toString() {
            return "StreamInfo{requestType='" + requestType + "', recordId='" + recordId + "', channelId='"
                    + channelId + "', encrypt='" + encrypt + "', type='" + type + "', startTime='" + startTime
                    + "', endTime='" + endTime + "', streamId='" + streamId + "', streamAddr='" + streamAddr
                    + "', deviceType='" + deviceType + "'}";
        }
    }
}
