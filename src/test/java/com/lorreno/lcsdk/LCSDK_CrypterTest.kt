/*
 * Exercises LCSDK_Crypter on a 64-byte buffer holding the values 0 to 63. It covers encryption
 * with a key, decryption with and without the 16-byte head, and telling plain data from encrypted
 * data. It also covers the device verifier built from a serial and a password hash.
 */
package com.lorreno.lcsdk

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LCSDK_CrypterTest {

    private val plain = ByteArray(64) { it.toByte() }

    /**
     * Wraps both decrypt calls: the output buffer is as large as the input, the written length
     * comes back in the one-element array, and the result is trimmed to it.
     */
    private fun decrypt(withHead: Boolean, data: ByteArray, key: String): Pair<Int, ByteArray> {
        val out = ByteArray(data.size)
        val outLen = IntArray(1)
        val code = if (withHead) LCSDK_Crypter.decryptDataWithHead(data, data.size, key, "SN-C", "pwd", out, outLen)
        else LCSDK_Crypter.decryptDataWithoutHead(data, data.size, key, "SN-C", "pwd", out, outLen)
        return code to out.copyOf(outLen[0])
    }

    @Test
    fun encryptedBufferDecryptsBackWithTheSameKeyOnly() {
        // 96 bytes leaves room for the head added in front of the 64 encrypted bytes.
        val enc = ByteArray(plain.size * 3 / 2)
        val encLen = IntArray(1)
        assertEquals(0, LCSDK_Crypter.encryptData(plain, plain.size, "key-1", 0, plain.size, enc, encLen))
        val encrypted = enc.copyOf(encLen[0])
        // The last 64 bytes of the output differ from the input, so the data really was changed.
        assertFalse(encrypted.copyOfRange(encrypted.size - plain.size, encrypted.size).contentEquals(plain))

        assertEquals(0, decrypt(true, encrypted, "key-1").first)
        assertArrayEquals(plain, decrypt(true, encrypted, "key-1").second)
        // With the head present, a wrong key is recognised and reported as DECRYPT_KEY_ERROR
        // instead of yielding other bytes.
        assertEquals(LCSDK_Crypter.DECRYPT_KEY_ERROR, decrypt(true, encrypted, "key-2").first)

        // Without its 16-byte head the encrypted part decrypts alone, and a wrong key goes unnoticed.
        val body = encrypted.copyOfRange(16, encrypted.size)
        assertArrayEquals(plain, decrypt(false, body, "key-1").second)
        assertNotEquals(plain.toList(), decrypt(false, body, "key-2").second.toList())
    }

    @Test
    fun plainDataAndTheDeviceVerifierAreToldApart() {
        val (code, out) = decrypt(true, plain, "key-1")
        // Input without a head is reported as not encrypted and copied to the output unchanged.
        assertEquals(LCSDK_Crypter.DECRYPT_DATA_NOT_ENCRYPTED, code)
        assertArrayEquals(plain, out)

        val verifier = ByteArray(128)
        // The length array starts as the buffer capacity and holds the verifier length after the
        // call.
        val len = intArrayOf(verifier.size)
        assertEquals(0, LCSDK_Crypter.verifyCrypt("SN-C", "md5-of-pwd", verifier, len))
        assertTrue(LCSDK_Crypter.verifyEncryptInfo("SN-C", "md5-of-pwd", String(verifier, 0, len[0])))
        // A verifier made for one serial does not match another serial with the same password
        // hash.
        assertFalse(LCSDK_Crypter.verifyEncryptInfo("SN-D", "md5-of-pwd", String(verifier, 0, len[0])))
    }
}
