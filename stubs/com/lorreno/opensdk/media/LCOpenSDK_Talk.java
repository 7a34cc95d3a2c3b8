package com.lorreno.opensdk.media;

/**
 * Stand-in for the open-platform SDK's talk class (not available here): only its ability check is
 * used.
 */
public class LCOpenSDK_Talk {

    /** True when one of the comma-separated abilities equals (ignoring case) one of the wanted ones. */
    public static boolean hasOneOfAbilitys(String abilities, String... wanted) {
        if (abilities == null || abilities.isEmpty()) {
            return false;
        }
        for (String ability : abilities.split(",")) {
            for (String w : wanted) {
                if (w.equalsIgnoreCase(ability)) {
                    return true;
                }
            }
        }
        return false;
    }
}
