/*
 * Holds the video capture settings and prints them as a JSON-style object string.
 */
package com.lorreno.lc_common.talk

data class VideoSampleCfg(
    val width: Int,
    val height: Int,
    val I_frame_interval: Int,
    val encodeType: Int,
    val frameRate: Int,
    val cameraStatus: Boolean
) {
    /**
     * Builds the text by hand: the keys copy the field names exactly, numbers go in unquoted, and
     * cameraStatus prints as true or false.
     */
    override fun toString(): String {
        return "{ \"width\":$width, \"height\":$height, \"I_frame_interval\":$I_frame_interval" +
                ", \"encodeType\":$encodeType, \"frameRate\":$frameRate, \"cameraStatus\":" +
                "$cameraStatus}"
    }
}
