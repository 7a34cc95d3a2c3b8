package com.lc.media.components.annotation;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 窗口缩放聚焦类型
 */
@StringDef({ZoomFocusType.LARGE, ZoomFocusType.SMALL, ZoomFocusType.COVER})
@Retention(RetentionPolicy.SOURCE)
public @interface ZoomFocusType {
    /**
     * 放大
     */
    String LARGE = "large";
    /**
     * 缩小 - 以指定中点
     */
    String SMALL = "small";
    /**
     * 恢复
     */
    String COVER = "cover";
}
