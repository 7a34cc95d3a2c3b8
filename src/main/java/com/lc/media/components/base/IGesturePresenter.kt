/*
 * Zoom and translation gesture calls with begin, in-progress and end steps, plus scale queries,
 * view proportion, size changes and a render switch.
 */
package com.lc.media.components.base

interface IGesturePresenter {

    fun getPlayScale(): Float
    fun setViewProportion(bEnable: Boolean)
    fun onViewSizeChange(width: Int, height: Int)

    fun doTranslateEnd(): Boolean
    fun doTranslating(x: Float, y: Float)
    fun doTranslateBegin(): Boolean

    fun doEZoomEnd()
    fun doEZoomBegin()
    fun doEZooming(scale: Float)

    fun getScale(): Float
    fun renderVideo(bEnable: Boolean)
}
