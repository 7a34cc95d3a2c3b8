/*
 * Supplies a new empty mutable list of LCLivePlugin on every call.
 */
package com.lc.media.components.live

internal object LivePluginOtherList : () -> ArrayList<LCLivePlugin> {
    override fun invoke(): ArrayList<LCLivePlugin> = arrayListOf()
}
