package com.lorreno.lcsdk;

import com.lorreno.common.crypt.Decrypter;
import com.lorreno.common.crypt.Encrypter;
import com.lorreno.common.log.LCLogger;

/**
 * Static facade. One Encrypter and one Decrypter are created on first use and initialized with the
 * ordinal of the crypt rule.
 */
public class LCSDK_Crypter {

    /**
     * Decrypt result codes. DECRYPT_DATA_NOT_ENCRYPTED (3) is documented as success on input that
     * was never encrypted, so a check for 0 alone rejects it.
     */
    public static int DECRYPT_PARAM_ERROR = -1;
    public static int DECRYPT_SUCCESS = 0;
    public static int DECRYPT_DATA_INCOMPLETE = 1;
    public static int DECRYPT_KEY_ERROR = 2;
    public static int DECRYPT_DATA_NOT_ENCRYPTED = 3;
    public static int DECRYPT_NOT_SUPPORTED_ENCRYPTION = 4;
    public static int DECRYPT_BUFF_NOT_ENOUGH = 5;
    public static int DECRYPT_DEVICE_KEY_ERROR = 6;
    public static int DECRYPT_INTERNER_ERROR = 99;

    public static int ENCRYPT_SUCCESS = 0;
    public static int ENCRYPT_DATA_INCOMPLETE = 1;
    public static int ENCRYPT_ALREADY_ENCRYPTED = 2;
    public static int ENCRYPT_BUFF_NOT_ENOUGH = 3;
    public static int ENCRYPT_INTERNER_ERROR = 99;

    private static Encrypter m_encrypter = null;
    private static Decrypter m_decrypter = null;

    private static final String tag = "LCSDK_Crypter";

    /**
     * The ordinal is passed to initEncrypter and initDecrypter, so reordering these constants
     * changes the rule each value selects.
     */
    public enum cryptRule
    {
        RULE_EASY4IP,
        RULE_LORRENO,
        RULE_DAHUAPASS,
    }

    private static String TAG = "LCSDK_Crypter";


    /**
     * Defaults to RULE_LORRENO when setCryptRule is never called.
     */
    private static cryptRule m_cryptRule = cryptRule.RULE_LORRENO;



    /**
     * Only affects an Encrypter or Decrypter not yet created. Once created they keep their rule,
     * so call this before the first crypt call.
     */
    public static void setCryptRule(cryptRule cryptRule) {
        m_cryptRule = cryptRule;
    }

    /**
     * 加密数据
     *
     * @param srcBufIn         待加密的数据
     * @param srcBufInLen      数据长度
     * @param key              加密密钥（字符串类型）
     * @param encryptPos       开始加密的位置
     * @param encryptLength    加密长度
     * @param destOutBuf       加密后的数据，需要扩充为原本的1.5倍大小，即为srcBufInlen * 3 /2
     * @param destOutBufLen    加密后的数据长度
     * @return ErrorCodeConst:
     * 0:成功
     * -1:入参数错误:空和非法参数
     * 99:内部错误！
     */
    public static int encryptData(byte[] srcBufIn, int srcBufInLen, String key,
                                  int encryptPos, int encryptLength,
                                  byte[] destOutBuf, int[] destOutBufLen) {
        // Created on first use. Example: 1000 input bytes need a destOutBuf of 1000 * 3 / 2 = 1500
        // bytes.
        if (null == m_encrypter) {
            m_encrypter = new Encrypter();
            m_encrypter.initEncrypter(m_cryptRule.ordinal());
        }
        return m_encrypter.encryptData(srcBufIn, srcBufInLen, key, encryptPos,
                encryptLength, destOutBuf, destOutBufLen);
    }

    /**
     * Shares the lazily created encrypter with encryptData and computeSecretKey, so all three use
     * the same rule.
     */
    public static int verifyCrypt(String deviceid, final String passwd_decrypted_by_md5, byte[] bufOut, int[] bufOutLen) {
        if (null == m_encrypter) {
            m_encrypter = new Encrypter();
            m_encrypter.initEncrypter(m_cryptRule.ordinal());
        }
        return m_encrypter.verifyCrypt(deviceid, passwd_decrypted_by_md5, bufOut, bufOutLen);
    }
    public static boolean computeSecretKey(String inPasswdHash, byte[] outHashKey, int[] outHashKeyLen) {
        if (null == m_encrypter) {
            m_encrypter = new Encrypter();
            m_encrypter.initEncrypter(m_cryptRule.ordinal());
        }
        return m_encrypter.computeSecretKey(inPasswdHash, outHashKey, outHashKeyLen);
    }


    /**
     * 对带有头部数据进行解密
     *
     * @param srcBufIn         SDK待解密得数据
     * @param srcBufInLen      数据长度
     * @param key              解秘暗号，
     * @param sDevId
     * @param sDevPwd
     * @param destOutBuf       数据解密后得所,返回时为解出得设备原始password
     * @param destOutBufLen
     * @return ErrorCodeConst:
     * ErrorCodeConst:
     * 0:保持状态：成功
     * -1:未成功::入参数错误:空和非法参数
     * 1:不成功,ENC数据未接收完整
     * 2:不成功,密钥错误
     * 3:成功,但数据未做加密处理
     * 4:不成功,客户端与SDK不兼容（不认识CRYPT数据）
     * 5:失败,传入解密缓冲区不足
     * 99:致命内部错误！
     */
    public static int decryptDataWithHead(byte[] srcBufIn, int srcBufInLen, String key,
                                          String sDevId, String sDevPwd,
                                          byte[] destOutBuf, int[] destOutBufLen) {
        // All decrypt methods share this one Decrypter, and its rule is fixed by whichever of them
        // runs first.
        if (null == m_decrypter) {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter(m_cryptRule.ordinal());

        }
        return m_decrypter.decryptDataWithHead(srcBufIn, srcBufInLen, key,
                sDevId, sDevPwd, destOutBuf, destOutBufLen);
    }

        /**
     * 对无头的数据进行解密
     * @param srcBufIn SDK待解密得数据
     * @param srcBufInLen 数据长度
     * @param key 解秘暗号，
     * @param sDevId
     * @param sDevPwd
     * @param destOutBuf 数据解密后得所,返回时为解出得设备原始password
     * @param destOutBufLen
     * @return ErrorCodeConst:
     * 0:保持状态：成功
     * -1:未成功::入参数错误:空和非法参数
     * 1:不成功,ENC数据未接收完整
     * 2:不成功,密钥错误
     * 3:成功,但数据未做加密处理
     * 4:不成功,客户端与SDK不兼容（不认识CRYPT数据）
     * 5:失败(传入解密缓冲区不足)
     * 99:致命内部错误！
     *
     */
    public static int decryptDataWithoutHead(byte[] srcBufIn, int srcBufInLen, String key,
                                             String sDevId, String sDevPwd,
                                             byte[] destOutBuf, int[] destOutBufLen){
        LCLogger.d(TAG,"sDevId : " + sDevId);
        if (null == m_decrypter) {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter(m_cryptRule.ordinal());
        }
        return m_decrypter.decryptDataWithoutHead(srcBufIn, srcBufInLen, key,

                sDevId, sDevPwd, destOutBuf, destOutBufLen);
    }

    /**
     * 对无头的数据进行解密
     * @param srcBufIn SDK待解密得数据
     * @param srcBufInLen 数据长度
     * @param key 解秘暗号，
     * @param sDevId   设备sn
     * @param sDevPwd  设备密码或云存储ID
     * @param destOutBuf 数据解密后得所,返回时为解出得设备原始password
     * @param destOutBufLen
     * @return ErrorCodeConst:
     * 0:保持状态：成功
     * -1:未成功::入参数错误:空和非法参数
     * 99:致命内部错误！
     *
     */
    public static int decryptDataWithoutHeadEx(byte[] srcBufIn,
                                               int srcBufInLen,
                                               String key,
                                               String sDevId,
                                               String sDevPwd,
                                               byte[] destOutBuf,
                                               int[] destOutBufLen){
        LCLogger.d(TAG,"sDevId : " + sDevId);
        if (null == m_decrypter) {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter(m_cryptRule.ordinal());
        }
        return m_decrypter.decryptDataWithoutHeadEx(srcBufIn, srcBufInLen, key,
                sDevId, sDevPwd, destOutBuf, destOutBufLen);
    }

    /**
     * 对原始数据信息进行解密
     * @param srcBufIn SDK待解密得数据
     * @param srcBufInLen 数据长度
     * @param key 256位秘钥，=32字节秘钥
     * @param keyLen 秘钥键长度
     * @param iv 初始化向量，用于加密第一块数据
     * @param destOutBuf 数据解密后得所,返回时为解出得设备原始password
     * @param destOutBufLen
     * @return ErrorCodeConst:
     * 0:保持状态：成功
     * -1:未成功::入参数错误:空和非法参数
     * 99:致命内部错误！
     *
     */
    public static int decryptRawDataRestrict(byte[] srcBufIn, int srcBufInLen,
                                                  byte[] key, int keyLen, byte[] iv,
                                                  byte[] destOutBuf, int[] destOutBufLen){

        // Delegates to the 256-bit variant; the key is documented as 32 bytes, and keyLen is
        // passed through unchecked.
        if (null == m_decrypter) {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter(m_cryptRule.ordinal());
        }

        return m_decrypter.decryptRawDataRestrict256(srcBufIn, srcBufInLen, key,
                keyLen, iv, destOutBuf, destOutBufLen);

    }

    /**
     * 验证加密信息
     * @param deviceSN 设备SN
     * @param keyFactor 用于密码加密的字符串
     * @param verifyInfo  待验证的信息
     * @return true   验证成功。false 验证失败
     */
    public static boolean verifyEncryptInfo(String deviceSN, String keyFactor, String verifyInfo){
       // Only a native result of exactly 1 counts as verified; 0, negative or any other value
       // gives false.
       if(Decrypter.verifyEncryptInfo(deviceSN,keyFactor,verifyInfo) == 1){
           return true;
       }
       return false;
    }

    /**
     * 获取校验信息
     * @param deviceSN  设备SN
     * @param keyFactor 用于密码加密的字符串
     * @param outverify  输出的校验信息
     * @param destOutBufLen 输出长度
     * @return  true 获取成功，否则获取失败
     * */
    public static boolean getVerfier(String deviceSN, String keyFactor,
                                     byte[] outverify,int[] destOutBufLen){
        // As with verifyEncryptInfo, only a result of 1 means success.
        if(Decrypter.getVerfier(deviceSN,keyFactor,outverify,destOutBufLen) == 1){
            return  true;
        }
        return  false;
    }
}
