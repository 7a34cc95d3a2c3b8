/*
 * Restricts a String to the four camera states shown on the player logo and used for the dome
 * camera's loading state, checked by lint at compile time only.
 */
package com.lc.media.components.annotation;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 播放器LOGO 状态，枪球联动中球机加载状态
@StringDef({LCCameraState.OPENING,
        LCCameraState.CLOSED,
        LCCameraState.LOADING,
        LCCameraState.OPEN_ERROR})
@Retention(RetentionPolicy.SOURCE)
public @interface LCCameraState {
    // Each value spells out its own constant name.
    String OPENING = "OPENING";     // 摄像头开启中
    String CLOSED = "CLOSED";       // 摄像头已关闭
    String LOADING = "LOADING";     // 摄像头资源加载中
    String OPEN_ERROR = "OPEN_ERROR"; //摄像头开启失败
}
