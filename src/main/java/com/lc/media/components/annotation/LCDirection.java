/*
 * Restricts an int to the eight camera turn directions plus a no-direction value; lint enforces
 * membership at compile time and the annotation is dropped after compiling.
 */
package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 摄像头转向
 */
@IntDef(
        {
                // The listed order differs from the numeric order; IntDef only checks that a value
                // is in the set.
                LCDirection.Up,
                LCDirection.Down,
                LCDirection.Left,
                LCDirection.Right,
                LCDirection.NULL,
                LCDirection.Left_down,
                LCDirection.Right_down,
                LCDirection.Left_up,
                LCDirection.Right_up,
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface LCDirection {

    int Up = 0;//上
    int Down = 1;//下
    int Left = 2;//左
    int Right = 3;//右
    int Left_up = 4; //左上
    int Left_down = 5;//左下
    int Right_up = 6;//右上
    int Right_down = 7;//右下
    // -1 marks no direction and lies outside the 0 to 7 range used by the eight real directions.
    int NULL = -1;
}
