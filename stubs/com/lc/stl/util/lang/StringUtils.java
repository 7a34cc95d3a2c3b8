package com.lc.stl.util.lang;

import com.lc.stl.util.encrypt.AES;
import com.lc.stl.util.encrypt.Base64;
import com.lc.stl.util.encrypt.MD5;

/**
 * Stand-in for the maker's base library (not available here): decodes the device user name or
 * password the platform sends encrypted, the same way as the project's
 * LCSDK_Utils.decodeRTSPAuthString: AES (see {@link AES}) with key = lowercase MD5 hex of
 * (upper-case serial + key suffix), the app's IV, over the Base64 text.
 */
public class StringUtils {

    /** Same suffix as LCSDK_Utils.decodeRTSPAuthString, so both decode the same answer. */
    private static final String KEY_SUFFIX = "KEY_SUFFIX_PLACEHOLDER";

    /** Returns "" without an IV, null when the text doesn't decrypt; a null serial counts as "". */
    public static String decodeRTSPAuthString(String iv, String encryptString, String sncode) {
        if (iv == null) {
            return "";
        }
        String key = MD5.encrypt((sncode == null ? "" : sncode).toUpperCase() + KEY_SUFFIX).toLowerCase();
        return AES.decrypt(key, Base64.decode(encryptString + "\n"), iv.getBytes());
    }
}
