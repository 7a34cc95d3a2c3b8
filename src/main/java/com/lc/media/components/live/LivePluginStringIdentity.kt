/*
 * Returns the given string unchanged, ignoring the index argument.
 */
package com.lc.media.components.live

internal object LivePluginStringIdentity : (String, Int) -> String {
    override fun invoke(value: String, index: Int): String = value
}
