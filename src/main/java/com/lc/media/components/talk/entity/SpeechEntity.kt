/*
 * Immutable value holder pairing a start flag with an integer and a float setting.
 */
package com.lc.media.components.talk.entity

data class SpeechEntity(
    val bStart: Boolean,
    val scEffect: Int,
    val scTsm: Float
)
