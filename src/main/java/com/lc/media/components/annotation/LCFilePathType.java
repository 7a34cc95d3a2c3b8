/*
 * Tags an int as the kind of file a path is meant for, either a snapshot (0) or a recording (1),
 * checked by lint in source only.
 */
package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({LCFilePathType.SNAP_SHOT, LCFilePathType.RECORD})
@Retention(RetentionPolicy.SOURCE)
public @interface LCFilePathType {
    /**
     * 抓图
     */
    int SNAP_SHOT = 0;
    /**
     * 录像
     */
    int RECORD = 1;
}
