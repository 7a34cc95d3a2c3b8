package com.lc.media.components.utils

import java.security.MessageDigest

object MD5Helper {
    /**
     * psk 加密: its MD5 digest as 32 lowercase hex characters.
     */
    fun encryptPsk(psk: String): String {
        return encodeToLowerCase(psk)
    }

    /**
     * MD5 of the UTF-8 bytes of str, as 32 lowercase hex characters.
     */
    fun encodeToLowerCase(str: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray())
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
