/*
 * Restricts an int to the three camera numbers used in linked bullet-and-dome camera mode; because
 * retention is SOURCE, only lint checks callers and nothing is kept at runtime.
 */
package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 枪球联动相机模式
 */
@IntDef({
        // Numbering starts at 1, so 0 is not an accepted camera.
        LCCameraMode.CAMERA_ONE,
        LCCameraMode.CAMERA_TWO,
        LCCameraMode.CAMERA_THREE})
@Retention(RetentionPolicy.SOURCE)
public @interface LCCameraMode {
    /**
     * 摄像头1
     */
    int CAMERA_ONE    = 1;
    /**
     * 摄像头2
     */
    int CAMERA_TWO    = 2;
    /**
     * 摄像头3
     */
    int CAMERA_THREE  = 3;
}
