/*
 * Restricts a String to the five player states shown on the player logo, checked by lint at
 * compile time only.
 */
package com.lc.media.components.annotation;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 播放器LOGO 状态标识
@StringDef({LCPlayState.PLAYING,
        LCPlayState.STOPPED,
        LCPlayState.PAUSE,
        LCPlayState.LOADING,
        LCPlayState.PLAY_ERROR})
@Retention(RetentionPolicy.SOURCE)
public @interface LCPlayState {
    // Each value spells out its own constant name, so it reads plainly in logs.
    String PLAYING = "PLAYING";
    String STOPPED = "STOPPED";
    String PAUSE = "PAUSE";
    String LOADING = "LOADING";
    String PLAY_ERROR = "PLAY_ERROR";
}
