package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 窗口播放分割模式
 */
@IntDef({LCSpliteMode.ONE_WINDOW, LCSpliteMode.FOUR_WINDOW, LCSpliteMode.SIX_WINDOW, LCSpliteMode.NINE_WINDOW, LCSpliteMode.SIXTEEN_WINDOW})
@Retention(RetentionPolicy.SOURCE)
public @interface LCSpliteMode {
    /**
     * 一分屏模式, 1 * 1
     */
    int ONE_WINDOW = 1;
    /**
     * 四分屏模式, 2 * 2
     */
    int FOUR_WINDOW = 4;
    /**
     * 六分屏模式, 3 * 2
     */
    int SIX_WINDOW = 6;
    /**
     * 九分屏模式, 3 * 3
     */
    int NINE_WINDOW = 9;
    /**
     * 16分屏模式, 4 * 4
     */
    int SIXTEEN_WINDOW = 16;
}
