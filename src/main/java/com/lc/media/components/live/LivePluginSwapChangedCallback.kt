/*
 * Swap callback that ignores both the old and the new list.
 */
package com.lc.media.components.live

internal object LivePluginSwapChangedCallback : (List<Int>, List<Int>) -> Unit {
    override fun invoke(old: List<Int>, new: List<Int>) = Unit
}
