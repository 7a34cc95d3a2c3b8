/*
 * Position flags that use the same nine values as the camera turn directions, declared as a
 * separate type so lint can tell the two uses apart.
 */
package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 位置标识
 */
@IntDef(
        {
                // The list order does not matter to lint; it only checks that a value belongs to
                // the set.
                LCIVSDirection.Up,
                LCIVSDirection.Down,
                LCIVSDirection.Left,
                LCIVSDirection.Right,
                LCIVSDirection.NULL,
                LCIVSDirection.Left_down,
                LCIVSDirection.Right_down,
                LCIVSDirection.Left_up,
                LCIVSDirection.Right_up,
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface LCIVSDirection {

    int Up = 0;//上
    int Down = 1;//下
    int Left = 2;//左
    int Right = 3;//右
    int Left_up = 4; //左上
    int Left_down = 5;//左下
    int Right_up = 6;//右上
    int Right_down = 7;//右下
    // -1 marks no position, outside the 0 to 7 range of the eight real positions.
    int NULL = -1;
}
