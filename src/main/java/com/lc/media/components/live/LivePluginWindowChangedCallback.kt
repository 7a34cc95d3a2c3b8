/*
 * Window-change callback that ignores both lists and the page-change flag.
 */
package com.lc.media.components.live

internal object LivePluginWindowChangedCallback : (List<Int>, List<Int>, Boolean) -> Unit {
    override fun invoke(old: List<Int>, new: List<Int>, isPageChange: Boolean) = Unit
}
