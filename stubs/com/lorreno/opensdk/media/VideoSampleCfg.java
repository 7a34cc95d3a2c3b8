package com.lorreno.opensdk.media;

/**
 * Stand-in for the open-platform SDK's video sample settings (not available here): the camera
 * format a video talk sends, handed to the talk engine.
 */
public class VideoSampleCfg {

    private final int width;
    private final int height;
    private final int iFrameInterval;
    private final int encodeType;
    private final int frameRate;
    private final boolean cameraStatus;

    public VideoSampleCfg(int width, int height, int iFrameInterval, int encodeType, int frameRate,
                          boolean cameraStatus) {
        this.width = width;
        this.height = height;
        this.iFrameInterval = iFrameInterval;
        this.encodeType = encodeType;
        this.frameRate = frameRate;
        this.cameraStatus = cameraStatus;
    }
}
