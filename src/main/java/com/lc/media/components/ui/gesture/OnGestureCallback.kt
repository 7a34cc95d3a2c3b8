package com.lc.media.components.ui.gesture

import android.view.MotionEvent

/**
 * dir and em use -1 for none, 0 up, 1 down, 2 left, 3 right, 4 up-left, 5 down-left, 6 up-right, 7
 * down-right. The result of onTranslateBegin decides whether a drag becomes a translate.
 */
interface OnGestureCallback {
    /**
     * 在用户按下窗口时触发
     * @param e
     * @return
     */
    fun onCellMoveDown(e: MotionEvent?): Boolean

    /**
     * 窗口的单击事件
     * @param e
     * @return
     */
    fun onWindowSelected(e: MotionEvent?)

    /**
     * 窗口滑动结束时调用
     * @param bMustTans 是否为必须消费事件
     */
    fun onCellMoveEnd(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float, dir: Int, bMustTans: Boolean): Boolean

    /**
     * 窗口滑动时调用
     * @param e1 手指按下时的坐标
     * @param e2 手指当前的坐标
     * @param distanceX X方向移动的距离
     * @param distanceY Y方向移动的距离
     * @param dir 滑动的方向
     */
    fun onCellMoving(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float, dir: Int): Boolean

    /**
     * 平移手势开始,在此类滑动手势时触发
     * @return boolean
     */
    fun onTranslateBegin(): Boolean

    /**
     * 平移手势平移中,在此类滑动手势时触发
     * @param x
     * @param y
     * @return
     */
    fun onTranslate(x: Float, y: Float): Boolean

    /**
     * 平移手势中结束,在此类滑动结束时触发
     * @param direction 滑动结束时手势的方向
     * @return
     */
    fun onTranslateEnd(direction: Int): Boolean

    /**
     * 双击事件
     */
    fun onDoubleClick()

    /**
     * 长按
     * @return boolean
     */
    fun onLongClick(): Boolean

    /**
     * 长按松开了
     */
    fun onLongClickUp()

    /**
     * 查询自定义ezoom状态
     */
    fun isEPTZOpened(): Boolean

    /**
     * 修改curPageIndex页码时的回调
     * @param curPageIndex:页码
     */
    fun onPageChanged(curPageIndex: Int, pageSizes: Int)

    /**
     * 抛掷手势开始,在此类滑动手势时触发
     * @param em 手势方向
     * @return boolean
     */
    fun onFlingBegin(em: Int): Boolean

    /**
     * 抛掷手势进行中,在此类滑动时触发
     * @param em 手势方向
     * @return
     */
    fun onFlinging(em: Int): Boolean

    /**
     * 抛掷手势结束,在此类滑动结束时触发
     * @param em 手势方向
     * @return
     */
    fun onFlingEnd(em: Int): Boolean

    /**
     * Called when a second finger lands.
     */
    fun doZoomBegin()

    /**
     * zoomType is 1 if the pinch ended wider than it began, else 0. It is also 0 when a finger
     * lifts mid-move.
     */
    fun doZoomEnd(zoomType: Int)

    /**
     * dScale is relative to the previous call, not to the pinch start.
     */
    fun doDoingZoom(dScale: Float)

    /**
     * 云台自定义Ezoom拉框后操作
     * @param winId 当前窗口id
     * @param zoomFocusType ezoom的类别
     */
    fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String)

    /**
     * 电子Ezoom  放大缩小后的比例
     * @param winId
     * @param scale
     */
    fun onEZoomChanged(winId: Int, scale: Float)
}
