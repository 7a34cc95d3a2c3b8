/*
 * Implementations decide how refreshWindow updates the play windows.
 */
package com.lc.media.components.ui.strategy

/**
 * 窗口刷新策略
 */
interface IWindowStrategy {
    fun refreshWindow()
}
