package com.lc.media.components.ui.adapter

import android.view.View
import android.view.ViewGroup

/**
 * 窗口覆盖层适配器: builds the cover view of the window winId.
 */
interface CoverViewAdapter {
    fun getView(winId: Int, convertView: View?, parent: ViewGroup): View?
}
