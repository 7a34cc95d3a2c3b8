/*
 * Window strategy for one play window; refreshWindow does nothing.
 */
package com.lc.media.components.ui.strategy

import com.lc.media.components.ui.LCPlayWindow

class LCSingleWindowStrategy(private val playWindow: LCPlayWindow) : IWindowStrategy {
    override fun refreshWindow() {

    }
}
