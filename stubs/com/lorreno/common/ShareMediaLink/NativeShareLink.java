package com.lorreno.common.ShareMediaLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native media engine's shared-link registry (com.lorreno.common.ShareMediaLink.NativeShareLink,
 * not available here). A shared link is known by its handle key "<did>+<cid>". The player and talker stand-ins open
 * one when a play (kind 0, preview) or a talk (kind 1) with a shared-link mode, a handle key and an address begins,
 * and close it when that play or talk stops.
 */
public class NativeShareLink {

    /** handle key -> number of open links of each kind (index 0 preview, 1 talk) */
    private static final Map<String, int[]> LINKS = new HashMap<>();

    /** Whether a link of that kind (0 preview, 1 talk) is open under handleKey. */
    public static synchronized boolean isOptHandleOKEx(String handleKey, int kind) {
        int[] open = handleKey == null ? null : LINKS.get(handleKey);
        return open != null && kind >= 0 && kind < open.length && open[kind] > 0;
    }

    /** Whether any link is open under handleKey. */
    public static synchronized boolean isOptHandleOK(String handleKey) {
        return isOptHandleOKEx(handleKey, 0) || isOptHandleOKEx(handleKey, 1);
    }

    public static synchronized void openLink(String handleKey, int kind) {
        LINKS.computeIfAbsent(handleKey, k -> new int[2])[kind]++;
    }

    public static synchronized void closeLink(String handleKey, int kind) {
        int[] open = LINKS.get(handleKey);
        if (open != null && open[kind] > 0 && --open[kind] == 0 && open[1 - kind] == 0) {
            LINKS.remove(handleKey);
        }
    }
}
