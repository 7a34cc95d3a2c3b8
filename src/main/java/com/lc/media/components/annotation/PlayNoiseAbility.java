/*
 * Restricts an int to the PLAY_NOISE levels 0 to 4 plus a closed value. Lint checks the value at
 * compile time, and nothing is kept at runtime.
 */
package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({PlayNoiseAbility.PLAY_NOISE_CLOSE, PlayNoiseAbility.PLAY_NOISE_0, PlayNoiseAbility.PLAY_NOISE_1, PlayNoiseAbility.PLAY_NOISE_2, PlayNoiseAbility.PLAY_NOISE_3, PlayNoiseAbility.PLAY_NOISE_4})
@Retention(RetentionPolicy.SOURCE)
public @interface PlayNoiseAbility {
    // -1 marks the closed setting and sits below every level value.
    int PLAY_NOISE_CLOSE = -1;
    int PLAY_NOISE_0 = 0;
    int PLAY_NOISE_1 = 1;
    int PLAY_NOISE_2 = 2;
    int PLAY_NOISE_3 = 3;
    int PLAY_NOISE_4 = 4;
}
