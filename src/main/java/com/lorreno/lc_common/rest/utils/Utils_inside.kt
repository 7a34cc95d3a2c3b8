/*
 * Collects standalone string and file helpers: random strings and nonces drawn from SecureRandom,
 * whole-file text reading and writing, repetition and first-letter casing, cutting text between
 * two markers, and MD5 digests rendered as hex or passed to Base64_inside. The only shared state
 * is the lazily built chars table, used by getNonce, and the VEC alphabet, used by randomString.
 * File and digest failures are printed and reported as null, false or an empty string instead of
 * being thrown.
 */
package com.lorreno.lc_common.rest.utils

import android.text.TextUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Locale
import java.util.Random

internal object Utils_inside {
    /**
     * getNonce only reads indexes 0 to 14 of this table, which are the digits 0-9 and a to e.
     */
    private val chars :Array<String> by lazy { arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f", "g", "h", "k", "l", "m", "k", "s","t") }

    const val VEC: String = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"

    @JvmStatic
    fun randomString(length: Int): String {
        val r: Random = SecureRandom()
        var ret: String = ""
        var i: Int = 0
        while (i < length) {
            // Each character is picked uniformly from the 62 characters of VEC; a length of zero
            // or less returns an empty string.
            ret += ("" + VEC[r.nextInt(VEC.length)])
            i++
        }
        return ret
    }

    fun readTxtfile(file: File?): String? {
        var fis: FileInputStream? = null
        try {
            // A missing or unreadable file is caught below, so the method falls through to return
            // null, and the finally block closes the stream on every path.
            fis = FileInputStream(file)
            val out: ByteArrayOutputStream = ByteArrayOutputStream()
            val b: ByteArray = ByteArray(1024)
            var n: Int = 0
            while (fis.read(b).also({ n = it }) != -1) {
                out.write(b, 0, n)
            }
            // Decode once so multi-byte characters split between reads stay intact
            return String(out.toByteArray())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (fis != null) fis.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun readTxtfile(filename: String?): String? {
        return readTxtfile(File(filename))
    }

    fun saveTxtfile(filename: String?, txt: String): Boolean {
        var ret: Boolean = false
        // Empty name or text returns false without touching the disk; otherwise the file is
        // created or overwritten with the UTF-8 bytes of txt.
        if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(txt)) {
            return false
        }
        val out: File = File(filename)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(out)
            fos.write(txt.toByteArray())
            fos.flush()
            ret = true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (fos != null) fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return ret
    }

    fun repeatString(tpl: String, length: Int): String {
        var ret: String = ""
        var i: Int = 0
        while (i < length) {
            // Appends tpl length times, so ("ab", 3) gives "ababab" and a length of zero or less
            // gives "".
            ret += tpl
            i++
        }
        return ret
    }

    fun firstLetterUpperCase(word: String): String {
        // Locale.US keeps the case mapping independent of the device locale; for example, "hello"
        // becomes "Hello".
        return if (TextUtils.isEmpty(word)) "" else word.substring(0, 1).uppercase(Locale.US) + word.substring(
                1
        )
    }

    fun firstLetterLowerCase(word: String): String {
        return if (TextUtils.isEmpty(word)) "" else word.substring(0, 1).lowercase(Locale.US) + word.substring(
                1
        )
    }

    @JvmStatic
    fun getSubString(str: String, head: String, tail: String?): String? {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(head) || TextUtils.isEmpty(tail)) {
            return null
        }
        var HEAD_POS: Int = str.indexOf(head)
        if (HEAD_POS < 0) {
            return null
        }
        // The search moves past the head, so for "a[b]c" with "[" and "]" the head sits at 1, the
        // tail search starts at 2, the tail is found at 3, and the result is "b"; if the tail
        // directly follows the head, the result is "".
        HEAD_POS += head.length
        val TAIL_POS: Int = str.indexOf(tail!!, HEAD_POS)
        if (TAIL_POS < 0) {
            return null
        }
        return str.substring(HEAD_POS, TAIL_POS)
    }

    fun getSubStringFromLast(
            str: String,
            head: String,
            tail: String?
    ): String? {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(head) || TextUtils.isEmpty(
                        tail
                )
        ) {
            return null
        }
        val TAIL_POS: Int = str.lastIndexOf(tail!!)
        if (TAIL_POS < 0) {
            return null
        }
        // Searching for the head no later than TAIL_POS - head.length keeps it from overlapping
        // the last tail; for "x[1]y[2]z" the tail is at 7, the head is at 5, and the result is
        // "2".
        var HEAD_POS: Int = str.lastIndexOf(head, TAIL_POS - head.length)
        if (HEAD_POS < 0) {
            return null
        }
        HEAD_POS += head.length
        return str.substring(HEAD_POS, TAIL_POS)
    }

    /**
     * 产生一个由数字和小写字母构成的字符串
     */
    @JvmStatic
    fun getNonce(length: Int): String {
        val sb = StringBuffer()
        val ra: Random = SecureRandom()
        for (i in 0 until length) {
            // With nextInt(15), each character is one of the first fifteen table entries.
            sb.append(chars[ra.nextInt(15)])
        }
        return sb.toString()
    }

    //字符串md5 hex
    @JvmStatic
    fun md5hex(str: String?): String {
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        var s: String = ""
        try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            val datas: ByteArray = md.digest(str!!.toByteArray())
            val bs: StringBuilder = StringBuilder(datas.size * 2)
            for (data in datas) {
                // Bytes below 0x10 get a leading zero so every byte gives two hex digits, for
                // example 0x0a gives "0a", and the digest always yields 32 characters.
                if (data.toInt() and 0xff < 0x10) {
                    bs.append("0")
                }
                bs.append(Integer.toHexString(data.toInt() and 0xff))
            }
            s = bs.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return s
    }

    @JvmStatic
    fun base64Md5(str: String?): String {
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        var s: String = ""
        try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            val datas: ByteArray = md.digest(str!!.toByteArray())
            // The 16 raw digest bytes are handed to Base64_inside; if MD5 is unavailable, the
            // empty string is returned.
            s = Base64_inside.encode(datas)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return s
    }
}
