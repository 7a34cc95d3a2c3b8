package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 相机区域
 */
@IntDef({LCCastQuadrant.QUA_ONE, LCCastQuadrant.QUA_TWO, LCCastQuadrant.QUA_THREE, LCCastQuadrant.QUA_FOUR})
@Retention(RetentionPolicy.SOURCE)
public @interface LCCastQuadrant {
    /**
     * 区域1
     */
    int QUA_ONE = 1;
    /**
     * 区域2
     */
    int QUA_TWO = 2;
    /**
     * 区域3
     */
    int QUA_THREE = 3;
    /**
     * 区域4
     */
    int QUA_FOUR = 4;
}
