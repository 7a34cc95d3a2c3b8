package com.lorreno.common.crypt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native media engine's decrypter (com.lorreno.common.crypt.Decrypter, not available here), on the
 * JDK's AES: it undoes Encrypter.encryptData (see there for the layout). The verifier of (sn, key factor) is the
 * lowercase hex of HMAC-SHA256(key factor, sn); Encrypter.verifyCrypt writes the same.
 * Results: 0 OK, -1 bad arguments, 1 incomplete data, 2 wrong key, 3 OK but the data was not encrypted (copied as it
 * is), 5 dst too small (dstLen[0] = size needed), 99 internal.
 */
public class Decrypter {

    private int rule;

    public void initDecrypter(int rule) {
        this.rule = rule;
    }

    /** devId and devPwd are not needed: the key alone decrypts. */
    public int decryptDataWithHead(byte[] src, int srcLen, String key, String devId, String devPwd, byte[] dst,
                                   int[] dstLen) {
        if (!valid(src, srcLen, key, dst, dstLen)) {
            return -1;
        }
        if (srcLen < Encrypter.MAGIC.length || !Arrays.equals(Arrays.copyOf(src, Encrypter.MAGIC.length), Encrypter.MAGIC)) {
            if (dst.length < srcLen) {
                dstLen[0] = srcLen;
                return 5;
            }
            System.arraycopy(src, 0, dst, 0, srcLen);
            dstLen[0] = srcLen;
            return 3;
        }
        if (srcLen < Encrypter.HEAD) {
            return 1;
        }
        ByteBuffer in = ByteBuffer.wrap(src, 0, srcLen);
        in.position(Encrypter.MAGIC.length);
        int pos = in.getInt();
        int len = in.getInt();
        byte[] check = new byte[4];
        in.get(check);
        if (pos < 0 || len < 0 || (long) Encrypter.HEAD + pos + Encrypter.NONCE + len > srcLen) {
            return 1;
        }
        byte[] k = Encrypter.key(rule, key);
        if (!Arrays.equals(check, Encrypter.check(k))) {
            return 2;
        }
        int size = srcLen - Encrypter.HEAD - Encrypter.NONCE;
        if (dst.length < size) {
            dstLen[0] = size;
            return 5;
        }
        try {
            int sectionAt = Encrypter.HEAD + pos;
            byte[] nonce = Arrays.copyOfRange(src, sectionAt, sectionAt + Encrypter.NONCE);
            byte[] plain = Encrypter.cipher(Cipher.DECRYPT_MODE, k, nonce).doFinal(src, sectionAt + Encrypter.NONCE, len);
            ByteBuffer out = ByteBuffer.wrap(dst);
            out.put(src, Encrypter.HEAD, pos).put(plain);
            int tail = sectionAt + Encrypter.NONCE + len;
            out.put(src, tail, srcLen - tail);
            dstLen[0] = out.position();
            return 0;
        } catch (GeneralSecurityException e) {
            return 99;
        }
    }

    /** src is one encrypted section (nonce + cipher text) without the head, so a wrong key goes unnoticed. */
    public int decryptDataWithoutHead(byte[] src, int srcLen, String key, String devId, String devPwd, byte[] dst,
                                      int[] dstLen) {
        if (!valid(src, srcLen, key, dst, dstLen)) {
            return -1;
        }
        if (srcLen < Encrypter.NONCE) {
            return 1;
        }
        int size = srcLen - Encrypter.NONCE;
        if (dst.length < size) {
            dstLen[0] = size;
            return 5;
        }
        try {
            byte[] nonce = Arrays.copyOf(src, Encrypter.NONCE);
            byte[] plain = Encrypter.cipher(Cipher.DECRYPT_MODE, Encrypter.key(rule, key), nonce)
                    .doFinal(src, Encrypter.NONCE, size);
            System.arraycopy(plain, 0, dst, 0, size);
            dstLen[0] = size;
            return 0;
        } catch (GeneralSecurityException e) {
            return 99;
        }
    }

    public int decryptDataWithoutHeadEx(byte[] src, int srcLen, String key, String devId, String devPwd, byte[] dst,
                                        int[] dstLen) {
        return decryptDataWithoutHead(src, srcLen, key, devId, devPwd, dst, dstLen);
    }

    /** AES/CBC/PKCS5Padding with a 32-byte key and a 16-byte iv. */
    public int decryptRawDataRestrict256(byte[] src, int srcLen, byte[] key, int keyLen, byte[] iv, byte[] dst,
                                         int[] dstLen) {
        if (src == null || srcLen < 0 || srcLen > src.length || key == null || keyLen != 32 || key.length < 32
                || iv == null || iv.length < 16 || dst == null || dstLen == null || dstLen.length == 0) {
            return -1;
        }
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 32, "AES"), new IvParameterSpec(iv, 0, 16));
            byte[] plain = c.doFinal(src, 0, srcLen);
            if (dst.length < plain.length) {
                dstLen[0] = plain.length;
                return 5;
            }
            System.arraycopy(plain, 0, dst, 0, plain.length);
            dstLen[0] = plain.length;
            return 0;
        } catch (GeneralSecurityException e) {
            return 99;
        }
    }

    /** 1 when verifyInfo is the verifier of (sn, keyFactor), else 0. */
    public static int verifyEncryptInfo(String sn, String keyFactor, String verifyInfo) {
        if (sn == null || keyFactor == null || keyFactor.isEmpty() || verifyInfo == null) {
            return 0;
        }
        return Arrays.equals(verifier(sn, keyFactor), verifyInfo.getBytes(StandardCharsets.US_ASCII)) ? 1 : 0;
    }

    /** Writes the verifier of (sn, keyFactor, not empty): 1 OK, 0 bad arguments or out too small. */
    public static int getVerfier(String sn, String keyFactor, byte[] out, int[] outLen) {
        if (sn == null || keyFactor == null || keyFactor.isEmpty() || out == null || outLen == null
                || outLen.length == 0) {
            return 0;
        }
        byte[] v = verifier(sn, keyFactor);
        if (out.length < v.length) {
            outLen[0] = v.length;
            return 0;
        }
        System.arraycopy(v, 0, out, 0, v.length);
        outLen[0] = v.length;
        return 1;
    }

    static byte[] verifier(String sn, String keyFactor) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyFactor.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(sn.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.US_ASCII);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static boolean valid(byte[] src, int srcLen, String key, byte[] dst, int[] dstLen) {
        return src != null && srcLen >= 0 && srcLen <= src.length && key != null && !key.isEmpty() && dst != null
                && dstLen != null && dstLen.length > 0;
    }
}
