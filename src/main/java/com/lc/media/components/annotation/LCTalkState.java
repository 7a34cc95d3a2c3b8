/*
 * Restricts a String to the three intercom states shown on the player logo: talking, stopped or
 * loading. Lint checks callers at compile time only.
 */
package com.lc.media.components.annotation;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 播放器LOGO 状态，对讲状态
@StringDef({LCTalkState.TALKING,
        LCTalkState.STOPPED,
        LCTalkState.LOADING})
@Retention(RetentionPolicy.SOURCE)
public @interface LCTalkState {
    String TALKING = "TALKING";                // 在对讲状态
    String STOPPED = "STOPPED";                // 未在对讲状态
    String LOADING = "LOADING";                // 在加载状态
}
