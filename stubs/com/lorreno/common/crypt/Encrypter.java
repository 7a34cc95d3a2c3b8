package com.lorreno.common.crypt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native media engine's encrypter (com.lorreno.common.crypt.Encrypter, not available here), on the
 * JDK's AES. encryptData encrypts src[pos, pos + len) with AES-256/CTR, the key being SHA-256 of "rule:key", and writes
 * head + src[0, pos) + section + src[pos + len, srcLen), where head = "CRPT", pos, len (int, big-endian) and 4 bytes
 * that check the key, and section = 8-byte nonce + cipher text: 24 bytes more than the input. Decrypter undoes it
 * (decryptDataWithHead the whole output, decryptDataWithoutHead a section alone).
 */
public class Encrypter {

    static final byte[] MAGIC = {'C', 'R', 'P', 'T'};
    static final int HEAD = 16, NONCE = 8;

    private static final SecureRandom RANDOM = new SecureRandom();

    private int rule;

    public void initEncrypter(int rule) {
        this.rule = rule;
    }

    /** Nothing to release. */
    public void destroyEncrypter() {
    }

    /** 0 OK, -1 bad arguments, 2 src is already encrypted, 3 dst too small (dstLen[0] = size needed), 99 internal. */
    public int encryptData(byte[] src, int srcLen, String key, int pos, int len, byte[] dst, int[] dstLen) {
        if (src == null || srcLen < 0 || srcLen > src.length || key == null || key.isEmpty() || pos < 0 || len < 0
                || pos + len > srcLen || dst == null || dstLen == null || dstLen.length == 0) {
            return -1;
        }
        if (srcLen >= MAGIC.length && Arrays.equals(Arrays.copyOf(src, MAGIC.length), MAGIC)) {
            return 2;
        }
        int size = srcLen + HEAD + NONCE;
        if (dst.length < size) {
            dstLen[0] = size;
            return 3;
        }
        try {
            byte[] k = key(rule, key);
            byte[] nonce = new byte[NONCE];
            RANDOM.nextBytes(nonce);
            byte[] section = cipher(Cipher.ENCRYPT_MODE, k, nonce).doFinal(src, pos, len);
            ByteBuffer out = ByteBuffer.wrap(dst);
            out.put(MAGIC).putInt(pos).putInt(len).put(check(k));
            out.put(src, 0, pos).put(nonce).put(section).put(src, pos + len, srcLen - pos - len);
            dstLen[0] = out.position();
            return 0;
        } catch (GeneralSecurityException e) {
            return 99;
        }
    }

    /** The secret key of a password hash: lowercase hex of SHA-256(md5Hex), 64 bytes of ASCII. */
    public boolean computeSecretKey(String md5Hex, byte[] out, int[] outLen) {
        if (md5Hex == null || md5Hex.isEmpty() || out == null || outLen == null || outLen.length == 0) {
            return false;
        }
        byte[] hex = Decrypter.hex(sha256(md5Hex.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.US_ASCII);
        if (outLen[0] < hex.length || out.length < hex.length) {
            return false;
        }
        System.arraycopy(hex, 0, out, 0, hex.length);
        outLen[0] = hex.length;
        return true;
    }

    /** Writes the verifier of (deviceId, pwdMd5), as Decrypter.getVerfier does: 0 OK, -1 bad arguments, 3 out too small. */
    public int verifyCrypt(String deviceId, String pwdMd5, byte[] out, int[] outLen) {
        if (deviceId == null || pwdMd5 == null || pwdMd5.isEmpty() || out == null || outLen == null
                || outLen.length == 0) {
            return -1;
        }
        byte[] v = Decrypter.verifier(deviceId, pwdMd5);
        if (out.length < v.length) {
            outLen[0] = v.length;
            return 3;
        }
        System.arraycopy(v, 0, out, 0, v.length);
        outLen[0] = v.length;
        return 0;
    }

    static byte[] key(int rule, String key) {
        return sha256((rule + ":" + key).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] check(byte[] key) {
        return Arrays.copyOf(sha256(key), 4);
    }

    static Cipher cipher(int mode, byte[] key, byte[] nonce) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(nonce, 16)));
        return c;
    }

    static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
