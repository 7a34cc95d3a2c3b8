/*
 * Wraps one PlayManager behind a play-window API for starting, stopping, pausing, seeking,
 * recording, snapshotting and panning or zooming video on an Android Surface. Nearly every method
 * forwards to mPlayerManager. When that reference is null, a method logs, returns a sentinel (-1
 * for codes, times, speeds and offsets, false for boolean queries, 0 for the stream handle and pan
 * percentages) or does nothing. The manager is created in the constructor and released by uninit,
 * after which every call takes its null branch. Subclasses attach an IPlayListener through
 * setPlayerListener and drive playback through the protected play, playAsync, stop and stopAsync
 * methods.
 */
package com.lorreno.lc_common.play;

import android.view.Surface;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayManager;

public class MediaPlayWindow {

    /**
     * Log tag for most messages here; startRecord's null-path check and renderVideo log under the
     * LCSDK tag instead.
     */
    private final String tag = "LCSDK_PlayWindow";
    /**
     * Shared player engine; uninit and finalize set it to null, and every method checks it before
     * use.
     */
    public PlayManager mPlayerManager;
    /**
     * Stays null if its construction throws a LinkageError, which is why uninit checks it before
     * cancelling.
     */
    protected IotManager iotManager;

    public MediaPlayWindow() {
        mPlayerManager = new PlayManager();
        // A LinkageError from building IotManager is caught so the window still gets a working
        // PlayManager; only iotManager is left unset.
        try {
            iotManager = new IotManager("MediaPlayWindow", false);
        } catch (LinkageError e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no effect once uninit has cleared the manager, so the listener must be attached before
     * the window is released.
     */
    protected void setPlayerListener(IPlayListener lis) {
        if (null != mPlayerManager) {
            mPlayerManager.setPlayerListener(lis);
        }
    }

    /**
     * Stops the player, detaches the surface, destroys the native object and drops the reference,
     * then cancels IotManager work; a second call skips the player steps and only cancels
     * IotManager again.
     */
    public void uninit() {
        LCLogger.d(tag, "uninit and free playerComponent");
        if (mPlayerManager != null) {
            mPlayerManager.stopAsync();
            // setSurface(null) calls stopAsync again and then sets a null surface and refreshes;
            // it reads mPlayerManager, so it must run before the field is cleared.
            setSurface(null);
            // The manager is destroyed only after stopping and surface removal, then nulled so
            // every later call takes the null branch.
            mPlayerManager.destroyObject();
            mPlayerManager = null;
        }
        // Guarded against LinkageError the same way as the constructor.
        try {
            if (iotManager != null) {
                iotManager.cancelAll();
            }
        } catch (LinkageError e) {
            e.printStackTrace();
        }
    }

    /**
     * Set background color
     *
     * @param r
     * @param g
     * @param b
     * @param a
     */
    public void setCleanScreenColor(int r, int g, int b, int a) {
        // The four channels are passed unchanged; no range check is made here.
        if (mPlayerManager != null) {
            mPlayerManager.setCleanScreenColor(r, g, b, a);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public void setNetworkParameter(int waitSeconds) {
        // Zero is rejected along with negatives: any wait of 0 or less is logged and ignored,
        // leaving the manager's previous wait time in place.
        if (waitSeconds <= 0) {
            LCLogger.d(tag, "waitSeconds cann't be negative,please check!");
            return;
        }
        if (mPlayerManager != null) {
            mPlayerManager.setNetWaitTime(waitSeconds);
        } else {
            LCLogger.w(tag, "PlayManager is null! ");
        }
    }

    /**
     * Builds a fresh player from the parameter string, starts it synchronously and returns the
     * manager's play result; -1 means no manager exists.
     */
    protected int play(String playerParam) {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "start to play");
            mPlayerManager.createPlayer(playerParam);
            return mPlayerManager.play();
        }
        LCLogger.d(tag, "PlayManager is null!");
        return -1;
    }

    /**
     * Silently ignored when the manager is gone, unlike most methods here, which log a warning.
     */
    public void addPlayerGroup(long playerHandle, boolean isSync) {
        if (mPlayerManager != null) {
            mPlayerManager.addPlayerGroup(playerHandle, isSync);
        }
    }

    public void delFromPlayGroup() {
        if (mPlayerManager != null) {
            mPlayerManager.delFromPlayGroup();
        }
    }

    /**
     * Asynchronous counterpart of play: the 0 it returns only means the request was handed to the
     * manager, not that playback has begun.
     */
    protected int playAsync(String playerParam) {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "start to playAsync  " + Thread.currentThread().getName());
            mPlayerManager.createPlayer(playerParam);
            mPlayerManager.playAsync();
            return 0;
        }
        LCLogger.d(tag, "PlayManager is null!");
        return -1;
    }

    /**
     * An active recording is ended through stopRecord first, then playback is stopped and the
     * manager's result returned.
     */
    protected int stop() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, " stop to play");
            if (mPlayerManager.isRecording()) {
                stopRecord();
            }
            return mPlayerManager.stop();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    /**
     * Same recording-first order as stop, but the stop does not wait and nothing is returned.
     */
    protected void stopAsync() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "stop to play async");
            if (mPlayerManager.isRecording()) {
                stopRecord();
            }
            mPlayerManager.stopAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Same as stopAsync except that isKeepLastFrame is forwarded to the manager's stopAsyncEx.
     */
    public void stopAsyncEx(boolean isKeepLastFrame) {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "stop to play stopAsyncEx");
            if (mPlayerManager.isRecording()) {
                stopRecord();
            }
            mPlayerManager.stopAsyncEx(isKeepLastFrame);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Synchronous pause returning the manager's code; pauseAsync below is the form without a
     * result.
     */
    public int pause() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "pause play");
            return mPlayerManager.pause();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    public void pauseAsync() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "pause play async");
            mPlayerManager.pauseAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Mirrors pause: the synchronous form returns the manager's code and resumeAsync returns
     * nothing.
     */
    public int resume() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "resume play");
            return mPlayerManager.resume();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    public void resumeAsync() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "resume play async");
            mPlayerManager.resumeAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Forwarded with no check of the current player state here.
     */
    public void continuePlayAsync() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "continuePlayAsync");
            mPlayerManager.continuePlayAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Playback seek, here seek refers to the time offset of playback
     *
     * @param time
     */
    public int seek(long time) {
        // Zero is rejected as well as negative times, so offset 0 cannot be reached through this
        // method; both cases return -1 before the manager is touched.
        if (time <= 0) {
            LCLogger.d(tag, "seek error ! seekTime cann't be negative!");
            return -1;
        }
        if (mPlayerManager != null) {
            LCLogger.d(tag, "seek time" + time);
            return mPlayerManager.seek(time);
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    /**
     * Playback seek, here seek refers to the time offset of playback
     *
     * @param time
     */
    public void seekAsync(long time) {
        // Same guard as seek: a time of 0 or less is logged and dropped.
        if (time <= 0) {
            LCLogger.d(tag, "seek error ! seekTime cann't be negative!");
            return;
        }
        if (mPlayerManager != null) {
            LCLogger.d(tag, "seek time async" + time);
            mPlayerManager.seekAsync(time);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * playAudio and stopAudio return the manager's code, or -1 without a manager.
     */
    public int playAudio() {
        if (mPlayerManager != null) {
            return mPlayerManager.playAudio();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    public int stopAudio() {
        if (mPlayerManager != null) {
            return mPlayerManager.stopAudio();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    public void setPlaySpeed(float speed) {
        // The requested speed is logged before the null check, so it appears in the log even when
        // it cannot be applied.
        LCLogger.w(tag, "setPlaySpeed speed:" + speed);
        if (mPlayerManager != null) {
            mPlayerManager.setPlaySpeed(speed);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Returns -1 as a sentinel when no manager exists.
     */
    public float getPlaySpeed() {
        if (mPlayerManager != null) {
            return mPlayerManager.getPlaySpeed();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    public int getPlayerStatus() {
        if (mPlayerManager != null) {
            return mPlayerManager.getPlayerStatus();
        }
        LCLogger.w(tag, "PlayManager is null!");

        return -1;
    }

    /**
     * A null path returns -1 before the manager is checked; any other path is passed as given,
     * with no check of directory or extension.
     */
    public int snapPic(String filePath) {
        if (null == filePath) {
            LCLogger.d(tag, "PlayWindow error!param is null");
            return -1;
        }
        if (mPlayerManager != null) {
            LCLogger.d(tag, "MediaPlayWindow snapPic to " + filePath);
            return mPlayerManager.snapPic(filePath);
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    /**
     * A null path returns -1; otherwise the path and type are forwarded with Integer.MAX_VALUE as
     * the manager's third argument, and its result is returned.
     */
    public int startRecord(String filePath, int recordType) {
        if (null == filePath) {
            LCLogger.d("LCSDK", "PlayWindow startRecord error! param is null ");
            return -1;
        }

        if (mPlayerManager != null) {
            return mPlayerManager.startRecord(filePath, recordType, Integer.MAX_VALUE);
        }

        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    /**
     * Also called by stop, stopAsync and stopAsyncEx whenever isRecording reports true.
     */
    public int stopRecord() {
        if (mPlayerManager != null) {
            return mPlayerManager.stopRecord();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    /**
     * Set the offset in the X and Y directions
     *
     * @param x
     * @param y
     */
    public void translate(float x, float y) {
        // getTranslatePercentX and getTranslatePercentY read these offsets back to express panning
        // as a percentage.
        if (mPlayerManager != null) {
            mPlayerManager.translate(x, y);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Get the offset in the X direction
     */
    public float getTranslateX() {
        if (mPlayerManager != null) {
            return mPlayerManager.getTranslateX();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    /**
     * Get the offset in the Y direction
     */
    public float getTranslateY() {
        if (mPlayerManager != null) {
            return mPlayerManager.getTranslateY();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    /**
     * getTranslatePercentX and getTranslatePercentY divide by this scale minus 1; at a scale of 1
     * both return 0.
     */
    public void scale(float scale) {
        if (mPlayerManager != null) {
            mPlayerManager.scale(scale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public float getScale() {
        if (mPlayerManager != null) {
            return mPlayerManager.getScale();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    /**
     * The upper zoom bound is forwarded without any check against the current scale.
     */
    public void setMaxScale(float scale) {
        if (mPlayerManager != null) {
            mPlayerManager.setMaxScale(scale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public void setIdentity() {
        if (mPlayerManager != null) {
            mPlayerManager.setIdentity();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Returns the manager's current time, or -1 without a manager.
     */
    public long getCurTime() {
        if (mPlayerManager != null) {
            return mPlayerManager.getCurTime();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    /**
     * Returns whether streaming has occurred
     *
     * @return
     */
    public boolean isStreamPlayed() {
        // false covers both a missing manager and a stream that has not played.
        if (mPlayerManager != null) {
            return mPlayerManager.isStreamPlayed();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return false;
    }

    public boolean isRecording() {
        if (mPlayerManager != null) {
            return mPlayerManager.isRecording();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return false;
    }

    /**
     * Single frame playback
     */
    public int playNextFrame() {
        // playNextFrame and playContinuousFrame return the manager's code, or -1 without a
        // manager.
        if (mPlayerManager != null) {
            return mPlayerManager.playNextFrame();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    /**
     * Fast forward, fast rewind to continue playing
     */
    public int playContinuousFrame() {
        if (mPlayerManager != null) {
            return mPlayerManager.playContinuousFrame();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    /**
     * Set playback method
     *
     * @param startRecTime    start time
     * @param slowRecSpace    Slow playback recording time
     * @param quickRevSpace   Record time for fast playback
     * @param playFailedSpace Playback failed SPACE
     */
    public void setPlayMethod(int startRecTime, int slowRecSpace, int quickRevSpace, int playFailedSpace) {
        // All four intervals are forwarded in order without validation.
        if (mPlayerManager != null) {
            mPlayerManager.setPlayMethod(startRecTime, slowRecSpace, quickRevSpace, playFailedSpace);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Sets the render surface; a null surface stops playback first
     *
     * @param surface
     */
    public void setSurface(Surface surface) {
        // A null surface first triggers stopAsync so playback halts before the surface is removed;
        // in either case the new surface is set and the view refreshed. With no manager nothing
        // happens, not even a log.
        if (mPlayerManager != null) {
            if (surface == null) {
                mPlayerManager.stopAsync();
            }
            mPlayerManager.setSurfaceView(surface);
            mPlayerManager.refreshPlayView();
        }
    }

    /**
     * Zoom notification (start zoom)
     */
    public void doEZoomBegin() {
        // No order between begin, zooming and end is enforced here; each call is forwarded as it
        // arrives.
        if (mPlayerManager != null) {
            mPlayerManager.doEZoomBegin();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Zoom notification (zoom in & out)
     *
     * @param scale zooming
     */
    public void doEZooming(float scale) {
        if (mPlayerManager != null) {
            mPlayerManager.doEZooming(scale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Zoom notification (zoom end)
     */
    public void doEZoomEnd() {
        if (mPlayerManager != null) {
            mPlayerManager.doEZoomEnd();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Returns false without a manager, otherwise the manager's result.
     */
    public boolean doTranslateBegin() {
        if (mPlayerManager != null) {
            return mPlayerManager.doTranslateBegin();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return false;
    }

    public void doTranslating(float translateX, float translateY) {
        if (mPlayerManager != null) {
            mPlayerManager.doTranslating(translateX, translateY);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public boolean doTranslateEnd() {
        if (mPlayerManager != null) {
            return mPlayerManager.doTranslateEnd();
        }
        LCLogger.w(tag, "PlayManager is null!");
        return false;
    }

    /**
     * Converts the X offset into a signed percentage of the largest offset at the current zoom,
     * scale - 1. The magnitude is clamped to that limit, scaled to 0-100 and given back its sign.
     * Example: scale 2.0 and offset -0.5 gives 0.5 / 1.0 * 100 = 50, returned as -50; an offset of
     * 1.5 is clamped to 1.0 and gives 100.
     */
    public float getTranslatePercentX(int viewWidth) {
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }
        float translatePercentX = 0.0f;
        float curTranslateX = mPlayerManager.getTranslateX();
        float curScale = mPlayerManager.getScale();
        // At scale 1 the limit scale - 1 is zero, so returning here avoids a division by zero.
        if (curScale == 1.0f) {
            return 0.0f;
        }
        //Unified percentage range 0-100
        float translate = Math.abs(curTranslateX);
        // Clamps the magnitude to scale - 1 before dividing.
        translate = (translate > (curScale - 1) ? (curScale - 1) : translate);
        translatePercentX = translate / (curScale - 1) * 100;
        translatePercentX = translatePercentX > 100 ? 100 : translatePercentX;
        // Restores the sign removed by Math.abs so the direction of the offset is kept.
        if (curTranslateX < 0) {
            translatePercentX = -translatePercentX;
        }
        return translatePercentX;
    }

    /**
     * Same calculation as getTranslatePercentX on the Y offset; scale 3.0 with offset 1.0 gives
     * 1.0 / 2.0 * 100 = 50.
     */
    public float getTranslatePercentY(int viewHeight) {
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }
        float translatePercentY = 0.0f;
        float curTranslateY = mPlayerManager.getTranslateY();
        float curScale = mPlayerManager.getScale();
        if (curScale == 1.0f) {
            return 0.0f;
        }
        //Unified percentage range 0-100
        float translate = Math.abs(curTranslateY);
        translate = (translate > (curScale - 1) ? (curScale - 1) : translate);
        translatePercentY = translate / (curScale - 1) * 100;
        translatePercentY = translatePercentY > 100 ? 100 : translatePercentY;
        if (curTranslateY < 0) {
            translatePercentY = -translatePercentY;
        }
        return translatePercentY;
    }

    /**
     *  Set the image optimization method
     * @param enhanceOption Image optimization mode
     * @return Return whether the setting is successful, true-Success、false-failed
     */
    public boolean setSEnhanceMode(int enhanceOption) {
        // false stands both for a missing manager and for a failure reported by the manager.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
        return mPlayerManager.setSEnhanceMode(enhanceOption);
    }


    public void keepLastFrameAsync() {
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return;
        }
        mPlayerManager.keepLastFrameAsync();
    }

    /**
     * Get the streamHandle
     * @param streamParam stream parameters
     * @return streamHandle or playerHandle
     */
    public long getStreamHandle(long[] streamParam) {
        // Returns 0 without a manager; otherwise the handle comes from the manager for the given
        // parameter array.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }
        return mPlayerManager.getStreamHandle(streamParam);
    }

    public static final void setPlaySDKLogLevel(int iLevel) {
    }

    /**
     * A missing manager is logged as an error under the LCSDK tag together with the requested
     * flag.
     */
    public void renderVideo(boolean bEnable) {
        if (mPlayerManager == null) {
            LCLogger.e("LCSDK", "renderVideo bEnable" + bEnable);
            return;
        }
        mPlayerManager.renderVideo(bEnable);
    }

    /**
     * super.finalize runs first, then the player is stopped, destroyed and cleared as in uninit,
     * without the surface or IotManager steps; after uninit the field is already null and this
     * does nothing.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mPlayerManager != null) {
            mPlayerManager.stopAsync();
            mPlayerManager.destroyObject();
            mPlayerManager = null;
        }
    }

    /**
     * Control IVS information rendering (AI information displayed). Set it to true only if IPlayListener.onIVSInfo() processes analyzeInfo information and wants to let SDK draw it
     * @param bEnable
     */
    public void setRenderPrivateData(boolean bEnable){
        // This and the following view setters skip silently, without a warning, when the manager
        // is null.
        if(mPlayerManager != null) {
            LCLogger.d(tag, "PlayWindow bEnable  : "+ bEnable);
            mPlayerManager.setRenderPrivateData(bEnable);
        }
    }

    /**
     * Indicates whether to adjust the width and height of the played screen according to the aspect ratio of the video and display it in the center of the screen
     * @param isProportion
     */
    public void setViewProportion(boolean isProportion){
        if(mPlayerManager != null) {
            LCLogger.d(tag, "setViewProportion bEnable  : "+ isProportion);
            mPlayerManager.setViewProportion(isProportion);
        }
    }

    /**
     * Set player view size
     * @param width
     * @param height
     */
    public void onViewSizeChange(int width, int height){
        // Only the height is logged, but both dimensions are forwarded.
        if(mPlayerManager != null) {
            LCLogger.d(tag, "PlayWindow height  : "+height);
            mPlayerManager.onViewSizeChange(width, height);
        }
    }

    /**
     * Set up multi-screen fish-eye trace
     * @param autoTrackEnable Auto-follow switch, valid when set to "true"
     * @param trackType Tracking method
     * @param surface
     */
    public boolean setMutiWindowAutoTrackEnable(boolean autoTrackEnable, int trackType, Surface surface, int type) {
        // Returns false without a manager; otherwise all four arguments pass through and the
        // manager's result is returned.
        if(mPlayerManager != null) {
            LCLogger.d(tag,"setMutiWindowAutoTrackEnable isEnable:"+autoTrackEnable+",trackType:"+trackType);
            return  mPlayerManager.setMutiWindowAutoTrackEnable(autoTrackEnable,trackType,surface,type);
        }
        return false;
    }

    /**
     * Set selection area in horizontal wide-view screen to realize selection of some region under big screen
     * @param centerX X-axis center coordinates
     * @param centerY Y-axis center coordinates
     * @param xSize X axis size of the restricted area
     * @param ySize Y axis size of the restricted area
     */
    public void setPickRegion(int centerX,int centerY,int xSize,int ySize) {
        // The region is given as a centre point plus sizes, and nothing is validated before
        // forwarding.
        if(mPlayerManager != null) {
            LCLogger.d(tag,"setPickRegion centerX:"+centerX+",centerY:"+centerY+",xSize:"+xSize+",ySize:"+ySize);
            mPlayerManager.setPickRegion(centerX,centerY,xSize,ySize);
        }
    }

    /**
     * Returns false without a manager, otherwise the manager's result.
     */
    public boolean setAutoTrackUIView(Surface autoTrackViewRect) {
        if(mPlayerManager != null) {
            LCLogger.d(tag,"setAutoTrackUIView surface:"+autoTrackViewRect);
            return mPlayerManager.setAutoTrackUIView(autoTrackViewRect);
        }
        return false;
    }

    /**
     * @param autoTrackViewRect
     * @param bFullRange is whether to display full resolution information
     * @return
     */
    public boolean renderChildView(Surface autoTrackViewRect, boolean bFullRange) {
        // Returns false without a manager; the surface and flag are otherwise forwarded unchanged.
        if(mPlayerManager != null) {
            LCLogger.d(tag,"renderChildView bEnable:"+bFullRange);
            return mPlayerManager.renderChildView(autoTrackViewRect, bFullRange);
        }
        return false;
    }

    public void refreshPlayView() {
        if(mPlayerManager != null) {
            LCLogger.d(tag, "PlayWindow refreshPlayView");
            mPlayerManager.refreshPlayView();
        }
    }

    /**
     * @param hWDecode Set whether to enable hardware decoding
     */
    public boolean setEnableHWDecode(boolean hWDecode) {
        if (mPlayerManager != null) {
            mPlayerManager.setEnableHWDecode(hWDecode);
        }

        // true is returned in every case, including when no manager exists and nothing was
        // forwarded.
        return true;
    }

    /**
     * To obtain the countdown
     *
     * @return Exit the countdown（ >= 0 is valid value）
     */
    public int getLiveCountDown() {
        // Returns -1 without a manager; from the manager, values of 0 or more are valid
        // countdowns.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }

        return mPlayerManager.getLiveCountDown();
    }
}
