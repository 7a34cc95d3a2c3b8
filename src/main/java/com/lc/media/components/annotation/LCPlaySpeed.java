/*
 * Playback speed factors from half speed (0.5) up to 32x, each step doubling. There is no
 * value-set annotation, so lint does not limit a float to these constants.
 */
package com.lc.media.components.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放速度
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LCPlaySpeed {

    float HALF_SPEED = 0.5F;
    float ONE_SPEED = 1.0F;
    float TWO_SPEED = 2.0F;
    float FOUR_SPEED = 4.0F;
    float EIGHT_SPEED = 8.0F;
    float SIXTEEN_SPEED = 16.0F;
    float THIRTY_TWO_SPEED = 32.0F;
}
