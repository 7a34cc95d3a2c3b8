/*
 * Quality-change callback that accepts a state and does nothing with it.
 */
package com.lc.media.components.live

internal object LivePluginQuaChangedCallback : (Int) -> Unit {
    override fun invoke(state: Int) = Unit
}
