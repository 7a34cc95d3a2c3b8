/*
 * Pairs a winId with a non-null filePath string, compared by value.
 */
package com.lc.media.components.base.event

data class SnapPicSuccessEvent(
    val winId: Int,
    val filePath: String
)
