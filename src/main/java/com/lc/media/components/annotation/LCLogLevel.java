/*
 * Log levels numbered from -1 (Off) up through 0 (Fatal) to 6 (Verbose); lint limits callers to
 * these eight ints and nothing is kept at runtime.
 */
package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 日志打印级别
 */
@IntDef(
        {
                // Listed in numeric order; any int outside -1 to 6, such as 7, is flagged by lint.
                LCLogLevel.Off,
                LCLogLevel.Fatal,
                LCLogLevel.ERROR,
                LCLogLevel.WARN,
                LCLogLevel.INFO,
                LCLogLevel.DEBUG,
                LCLogLevel.SecurityAll,
                LCLogLevel.Verbose
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface LCLogLevel {

    /**
     * 关闭日志打印
     */
    int Off = -1;
    /**
     * 严重打印
     */
    int Fatal = 0;
    /**
     * 错误打印
     */
    int ERROR = 1;
    /**
     * 警告打印
     */
    int WARN = 2;
    /**
     * 信息打印
     */
    int INFO = 3;
    /**
     * 调试打印
     */
    int DEBUG = 4;
    /**
     * SecurityAll打印，打印完整debug日志，包含各个组件日志
     */
    int SecurityAll = 5;
    /**
     * 详细日志，可能包含一些更详细的日志
     */
    int Verbose = 6;
}
