package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户手势模式
 */
@IntDef({ZoomMode.NONE, ZoomMode.DRAG, ZoomMode.ZOOM})
@Retention(RetentionPolicy.SOURCE)
public @interface ZoomMode {
    /**
     * 初始状态
     */
    int NONE = 0;
    /**
     * 拖动
     */
    int DRAG = 1;
    /**
     * 缩放
     */
    int ZOOM = 2;
}
