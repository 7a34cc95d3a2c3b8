package com.lc.media.components.openSDK

/**
 * Default callback that always yields two empty strings.
 */
internal object LCOpenMediaLivePluginEmptyArray : ((String, Int) -> Array<String>) {
    override fun invoke(p1: String, p2: Int): Array<String> {
        // Returns a size-two array with every slot set to an empty string, never null.
        return arrayOfNulls<String>(2).map { "" }.toTypedArray()
    }
}
