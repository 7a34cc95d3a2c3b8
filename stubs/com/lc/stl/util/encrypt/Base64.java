package com.lc.stl.util.encrypt;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's base library (not available here): Base64 on the JDK. Line breaks and
 * other characters outside the alphabet are skipped (callers append "\n").
 */
public class Base64 {

    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s.getBytes(StandardCharsets.US_ASCII));
    }
}
