/*
 * A FrameLayout that hosts the video render target and forwards playback commands to a
 * PlayManager. At construction it builds the manager and adds either a SurfaceView or a
 * TextureView. Their surface callbacks pass the current Surface to the manager, clear it when the
 * surface goes away, and ask for a redraw on resize. The playback, recording, zoom and pan methods
 * all run through the single mPlayerManager field. Once uninit or finalize has nulled that field,
 * they log a warning and return a sentinel such as -1, 0 or false.
 */
package com.lorreno.lc_common.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lc.lib.http.bean.IotManager;
import com.lc.media.components.R;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayManager;
import com.lorreno.lcsdk.LCSDK_SdkVersion;

@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class PlayWindow extends FrameLayout implements SurfaceHolder.Callback,
        TextureView.SurfaceTextureListener {
    private final String tag = "LCSDK_PlayWindow";

    // Created in initVideoWindow and set to null in uninit and finalize. Every wrapper method
    // checks it for null, so calls made after release fall through to the sentinel branch and do
    // not throw.
    public PlayManager mPlayerManager;

    private SurfaceView mSurfaceView;

    private TextureView mTextureView;

    // Wraps the TextureView's SurfaceTexture. It is created in onSurfaceTextureAvailable, handed
    // to the manager again on size changes, and released in onSurfaceTextureDestroyed.
    private Surface mSurface;

    // Chooses the render target: true builds a SurfaceView, false builds a TextureView. It is
    // fixed at construction, since initVideoWindow is only called from the constructors.
    private boolean isUseSurfaceView;

    private LCSDK_SdkVersion sdkVersion;

    // Its pending work is cancelled in uninit.
    protected IotManager iotManager = new IotManager("PlayWindow", false);

    // Lets code pick the render target directly, without XML attributes.
    public PlayWindow(Context context, boolean isUseSurfaceView) {
        super(context, null, 0);
        this.isUseSurfaceView = isUseSurfaceView;
        initVideoWindow(isUseSurfaceView);
    }

    // Inflation constructor. It delegates with defStyle 0, so the is_use_surfaceview attribute
    // decides the render target.
    public PlayWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // setAttribute must run before initVideoWindow, because initVideoWindow reads the
    // isUseSurfaceView field that setAttribute fills in.
    public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttribute(context, attrs);
        initVideoWindow(isUseSurfaceView);
    }

    // When the attribute set is present but has no is_use_surfaceview entry, the default is true
    // (SurfaceView). When attrs itself is null, the field keeps its Java default of false, so a
    // TextureView is built.
    private void setAttribute(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlayWindow);
            isUseSurfaceView = array.getBoolean(R.styleable.PlayWindow_is_use_surfaceview, true);
            array.recycle();
        }
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public TextureView getTextureView() {
        return mTextureView;
    }

    public boolean getIsUseSurfaceView() {
        return isUseSurfaceView;
    }

    protected void setPlayerListener(IPlayListener lis) {
        if (null != mPlayerManager) {
            mPlayerManager.setPlayerListener(lis);
        }
    }

    // Builds a fresh PlayManager and then the chosen render view. The view's callbacks check the
    // manager for null, so the manager must exist before any surface can arrive.
    private void initVideoWindow(boolean isUseSurfaceView) {
        mPlayerManager = new PlayManager();
        if (isUseSurfaceView) {
            initSurfaceView();
        } else {
            initTextureView();
        }
        setVisibility(View.VISIBLE);
        LCLogger.d(tag, "initVideoWindow success " + " : " + this.toString());
    }

    private void initSurfaceView() {
        // The null check makes repeat calls reuse the existing SurfaceView instead of adding a
        // second child view.
        if (null == mSurfaceView) {
            mSurfaceView = new SurfaceView(getContext());
            mSurfaceView.getHolder().addCallback(this);
            mSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
            addView(mSurfaceView);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mSurfaceView.setLayoutParams(layoutParams);
        }

        // Starts the SurfaceView background fully opaque (alpha 0xff). showPlayRander later makes
        // it transparent so the video shows through.
        if (null != mSurfaceView.getBackground()) {
            mSurfaceView.getBackground().setAlpha(0xff);
        }
        mSurfaceView.setVisibility(View.VISIBLE);

        LCLogger.d(tag, " **********  initSurfaceView ***************");
    }

    // Unlike initSurfaceView, this creates and adds a new TextureView on every call. It is only
    // reached once per window, from initVideoWindow.
    private void initTextureView() {
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTextureView.setLayoutParams(layoutParams);
        mTextureView.setVisibility(View.VISIBLE);
        LCLogger.d(tag, " **********  initTextureView ***************");
    }

    // Stops and destroys the manager, then nulls it. After this, every playback method logs and
    // returns its failure value, and the surface callbacks stop forwarding Surfaces.
    public void uninit() {
        LCLogger.d(tag, "uninit and free playerComponent");
        if (null != mPlayerManager) {
            mPlayerManager.stop();
            mPlayerManager.destroyObject();
            mPlayerManager = null;
        }
        iotManager.cancelAll();
    }

    // Makes the active render view visible. For a SurfaceView it also makes the background
    // transparent (alpha 0) and shows this whole layout, undoing hidePlayRander.
    protected void showPlayRander() {
        if (null == mSurfaceView && null == mTextureView) {
            return;
        }
        LCLogger.d(tag, "show Play Rander");
        if (null != mSurfaceView) {
            mSurfaceView.setVisibility(View.VISIBLE);
            if (null != mSurfaceView.getBackground()) {
                mSurfaceView.getBackground().setAlpha(0x00);
            }
            setVisibility(View.VISIBLE);
        }
        if (null != mTextureView) {
            mTextureView.setVisibility(View.VISIBLE);
        }
    }

    // Reverse of showPlayRander. It makes the SurfaceView background opaque and sets both the
    // SurfaceView and this layout to GONE. In TextureView mode only the TextureView is hidden, and
    // the layout stays visible.
    protected void hidePlayRander() {
        if (null == mSurfaceView && null == mTextureView) {
            return;
        }
        LCLogger.d(tag, "hide play rander");
        if (null != mSurfaceView) {
            if (null != mSurfaceView.getBackground()) {
                mSurfaceView.getBackground().setAlpha(0xff);
            }
            mSurfaceView.setVisibility(View.GONE);
            setVisibility(View.GONE);
        }
        if (null != mTextureView) {
            mTextureView.setVisibility(View.GONE);
        }
    }

    public void setCleanScreenColor(int r, int g, int b, int alpha) {
        if (null != mPlayerManager) {
            mPlayerManager.setCleanScreenColor(r, g, b, alpha);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public void setNetworkParameter(int waitSeconds) {
        // Zero is rejected as well as negatives, so for example setNetworkParameter(0) returns
        // without calling setNetWaitTime.
        if (waitSeconds <= 0) {

            LCLogger.d(tag, "waitSeconds cann't be negative,please check!");

            // 参数负值
            return;
        }

        if (null != mPlayerManager) {
            mPlayerManager.setNetWaitTime(waitSeconds);
        } else {
            LCLogger.w(tag, "PlayManager is null! ");
        }
    }

    // Synchronous start: shows the render view, creates the player from playerParam, then returns
    // the manager's play() result. It returns -1 only when the manager has been released.
    protected int play(String playerParam) {
        if (null != mPlayerManager) {
            LCLogger.d(tag, "start to play");
            showPlayRander();
            mPlayerManager.createPlayer(playerParam);
            return mPlayerManager.play();
        } else {
            LCLogger.d(tag, "PlayManager is null!");
            return -1;
        }

    }

    // Same order as play, but the asynchronous call's outcome is not reported. It returns 0
    // whenever a manager exists and -1 only when it has been released.
    protected int playAsync(String playerParam) {
        if (null != mPlayerManager) {
            LCLogger.d(tag, "start to playAsync " + " " + Thread.currentThread().getName());
            showPlayRander();
            mPlayerManager.createPlayer(playerParam);
            mPlayerManager.playAsync();
        } else {
            LCLogger.d(tag, "PlayManager is null!");
            return -1;
        }
        return 0;

    }

    // An active recording is ended through stopRecord before the player is stopped. The render
    // view is hidden only after stop() returns, and stop's result is passed back to the caller.
    protected int stop() {
        if (null != mPlayerManager) {
            LCLogger.d(tag, " stop to play");
            if (mPlayerManager.isRecording()) {
                stopRecord();
            }
            int ret = mPlayerManager.stop();
            hidePlayRander();
            return ret;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    // Asynchronous counterpart of stop. It ends a recording first, then requests the stop and
    // hides the render view at once, without waiting for the stop to finish.
    protected void stopAsync() {
        if (null != mPlayerManager) {
            LCLogger.d(tag, "stop to play async");
            if (mPlayerManager.isRecording()) {
                stopRecord();
            }
            mPlayerManager.stopAsync();
            hidePlayRander();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    // Ends any recording and requests an asynchronous stop, passing isKeepLastFrame to the
    // manager. Unlike stopAsync, it leaves the render view visible.
    public void stopAsyncEx(boolean isKeepLastFrame) {
        if (null != mPlayerManager) {
            LCLogger.d(tag, "stop to play stopAsyncEx");
            if (mPlayerManager.isRecording()) {
                stopRecord();
            }
            mPlayerManager.stopAsyncEx(isKeepLastFrame);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    // The manager's pause result is returned unchanged. -1 here means only that the manager has
    // been released.
    public int pause() {
        if (null != mPlayerManager) {
            LCLogger.d(tag, "pause play");
            return mPlayerManager.pause();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public void pauseAsync() {
        if (null != mPlayerManager) {
            LCLogger.d(tag, "pause play async");
            mPlayerManager.pauseAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    // Shows the render view before resuming, which undoes the hide done by stop or stopAsync.
    public int resume() {
        if (null != mPlayerManager) {
            LCLogger.d(tag, "resume play");
            showPlayRander();
            return mPlayerManager.resume();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public void resumeAsync() {
        if (null != mPlayerManager) {
            LCLogger.d(tag, "resume play async");
            showPlayRander();
            mPlayerManager.resumeAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public void continuePlayAsync() {
        if (null != mPlayerManager) {
            LCLogger.d(tag, "continuePlayAsync");
            mPlayerManager.continuePlayAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public int seek(long time) {
        // Zero and negative times both return -1 before the manager is consulted. Any other
        // failure comes from the manager's own seek result.
        if (time <= 0) {
            LCLogger.d(tag, "seek error ! seekTime cann't be negative!");
            return -1;
        }

        // 若状态错误，上层通过该方法返回值知道错误的产生
        if (null != mPlayerManager) {
            LCLogger.d(tag, "seek time" + time);
            return mPlayerManager.seek(time);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public void seekAsync(long time) {
        // Same time check as seek, but failures are only logged because the method returns
        // nothing.
        if (time <= 0) {
            LCLogger.d(tag, "seek error ! seekTime cann't be negative!");
            return;
        }

        if (null != mPlayerManager) {
            LCLogger.d(tag, "seek time async" + time);
            mPlayerManager.seekAsync(time);
        } else {
            LCLogger.w(tag, "PlayManager is null!");

        }
    }

    public int playAudio() {
        if (null != mPlayerManager) {
            return mPlayerManager.playAudio();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public int stopAudio() {
        if (null != mPlayerManager) {
            return mPlayerManager.stopAudio();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public void setPlaySpeed(float speed) {
        if (null != mPlayerManager) {
            LCLogger.d(tag, "PlayWindow setPlaySpeed: " + speed);
            mPlayerManager.setPlaySpeed(speed);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    // Returns -1 as a float when the manager is released, which callers can tell apart from any
    // positive speed.
    public float getPlaySpeed() {
        if (null != mPlayerManager) {
            return mPlayerManager.getPlaySpeed();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public int getPlayerStatus() {
        if (null != mPlayerManager) {
            return mPlayerManager.getPlayerStatus();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public int snapPic(String filePath) {
        if (filePath == null) {
            LCLogger.d(tag, "PlayWindow error!param is null");
            return -1;
        }
        if (null != mPlayerManager) {
            LCLogger.d(tag, "PlayWindow snapPic to " + filePath);
            return mPlayerManager.snapPic(filePath);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public int startRecord(String filePath, int recordType) {
        if (filePath == null) {
            LCLogger.d("LCSDK", "PlayWindow startRecord error! param is null ");
            return -1;
        }
        if (null != mPlayerManager) {
            // Recording length is not exposed to callers: the third argument is always
            // Integer.MAX_VALUE.
            return mPlayerManager.startRecord(filePath, recordType, Integer.MAX_VALUE);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public int stopRecord() {
        if (null != mPlayerManager) {
            return mPlayerManager.stopRecord();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    // 平移图片
    public void translate(float x, float y) {
        if (null != mPlayerManager) {
            mPlayerManager.translate(x, y);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public float getTranslateX() {
        if (null != mPlayerManager) {
            return mPlayerManager.getTranslateX();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public float getTranslateY() {
        if (null != mPlayerManager) {
            return mPlayerManager.getTranslateY();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public void scale(float scale) {
        if (null != mPlayerManager) {
            mPlayerManager.scale(scale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public float getScale() {
        if (null != mPlayerManager) {
            return mPlayerManager.getScale();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    // 设置最大放大倍数
    public void setMaxScale(float maxScale) {
        if (null != mPlayerManager) {
            mPlayerManager.setMaxScale(maxScale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public void setIdentity() {
        if (null != mPlayerManager) {
            mPlayerManager.setIdentity();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public void setPlayMethod(int startPlayNetBuffThresholdSeconds, int netSlowSpeedBuffSeconds,
            int netFastSpeedBuffSeconds, int netDropFrameBuffSeconds) {
        if (null != mPlayerManager) {
            mPlayerManager.setPlayMethod(startPlayNetBuffThresholdSeconds, netSlowSpeedBuffSeconds,
                    netFastSpeedBuffSeconds, netDropFrameBuffSeconds);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

    }

    public long getCurTime() {
        if (null != mPlayerManager) {
            return mPlayerManager.getCurTime();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public boolean isStreamPlayed() {
        if (null != mPlayerManager) {
            return mPlayerManager.isStreamPlayed();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
    }

    public boolean isRecording() {
        if (null != mPlayerManager) {
            return mPlayerManager.isRecording();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
    }

    public int playNextFrame() {
        if (null != mPlayerManager) {
            return mPlayerManager.playNextFrame();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public int playContinuousFrame() {
        if (null != mPlayerManager) {
            return mPlayerManager.playContinuousFrame();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    public void setBGColor(Color color) {

    }

    public void setBGPixmap() {

    }

    public void clearPixmap() {

    }

    // 手势临时缩放接口
    public void doEZoomBegin() {
        if (null != mPlayerManager) {
            mPlayerManager.doEZoomBegin();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public void doEZooming(float scale) {
        if (null != mPlayerManager) {
            mPlayerManager.doEZooming(scale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public void doEZoomEnd() {
        if (null != mPlayerManager) {
            mPlayerManager.doEZoomEnd();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    // 手势临时移动接口
    public boolean doTranslateBegin() {
        if (null != mPlayerManager) {
            return mPlayerManager.doTranslateBegin();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
    }

    public void doTranslating(float x, float y) {
        if (null != mPlayerManager) {
            mPlayerManager.doTranslating(x, y);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public boolean doTranslateEnd() {
        if (null != mPlayerManager) {
            return mPlayerManager.doTranslateEnd();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }

    }

    // Turns the manager's X offset into a signed percentage of the largest pan at the current
    // scale, taken as scale minus 1. Example: scale 3 and x -1.5 gives 1.5 / 2 × 100 = 75,
    // returned as -75. With x 4 the offset is clamped to 2, giving 100.
    public float getTranslatePercentX(int winIndex) {
        if (null == mPlayerManager) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }
        float per = 0;
        float x = mPlayerManager.getTranslateX();
        float s = mPlayerManager.getScale();
        // At scale 1 the range scale minus 1 is zero, so this early return avoids dividing by zero
        // and reports no pan.
        if (s == 1) {
            return 0;
        }
        float dx = Math.abs(x);
        // Clamps the offset to the pan range before dividing, so the result stays within 100 in
        // magnitude.
        dx = dx > s - 1 ? s - 1 : dx;
        per = dx / (s - 1) * 100;
        per = per > 100 ? 100 : per;
        // The sign of the raw offset is put back after the magnitude has been computed on the
        // absolute value.
        if (x < 0) {
            per = -per;
        }
        return per;
    }

    // Same calculation as getTranslatePercentX, using the Y offset. For example, scale 2 and y 0.5
    // gives 0.5 / 1 × 100 = 50.
    public float getTranslatePercentY(int winIndex) {
        if (null == mPlayerManager) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }
        float per = 0;
        float y = mPlayerManager.getTranslateY();
        float s = mPlayerManager.getScale();
        if (s == 1) {
            return 0;
        }
        float dy = Math.abs(y);
        dy = dy > s - 1 ? s - 1 : dy;
        per = dy / (s - 1) * 100;
        per = per > 100 ? 100 : per;
        if (y < 0) {
            per = -per;
        }
        return per;
    }

    public boolean setSEnhanceMode(int mode) {
        if (null == mPlayerManager) {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
        return mPlayerManager.setSEnhanceMode(mode);
    }

    public final static void setPlaySDKLogLevel(int nLevel) {
    }

    public void keepLastFrameAsync() {
        if (null == mPlayerManager) {
            LCLogger.w(tag, "PlayManager is null!");
            return;
        }
        mPlayerManager.keepLastFrameAsync();
    }

    // Returns 0 instead of -1 when the manager has been released. The playPort array is handed to
    // the manager as is.
    public long getStreamHandle(long[] playPort) {
        if (null == mPlayerManager) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }
        return mPlayerManager.getStreamHandle(playPort);
    }

    /**
     * 打开和关闭playView的渲染
     * 
     * @param bEnable
     *            true为打开渲染，false为关闭渲染
     */
    public void renderVideo(boolean bEnable) {
        // When the manager is gone, the request is logged at error level and dropped.
        if (null == mPlayerManager) {
            LCLogger.e("LCSDK", "renderVideo bEnable" + bEnable);
            return;
        }
        mPlayerManager.renderVideo(bEnable);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    // Hands the surface over again and asks for a redraw, so the manager draws at the new size.
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Surface sf = holder.getSurface();
        LCLogger.d(tag, "surfaceChanged " + " " + ((null != sf) ? "sf is valid" : "sf is invalid"));
        if (null != mPlayerManager) {
            mPlayerManager.setSurfaceView(sf);
            mPlayerManager.refreshPlayView();
        }
    }

    // Gives the manager the SurfaceView's Surface as soon as it exists. A play call made before
    // this point has no surface to draw on.
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LCLogger.d(tag, "surfaceCreated " + " " + Thread.currentThread().getName());
        Surface sf = holder.getSurface();
        if (null != mPlayerManager) {
            mPlayerManager.setSurfaceView(sf);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Rendering is turned off and the surface detached before the callback returns, so the
        // manager no longer holds a Surface that the SurfaceView is about to destroy.
        if (null != mPlayerManager) {
            mPlayerManager.renderVideo(false);
            mPlayerManager.setSurfaceView(null);
        }
        LCLogger.d(tag, "surfaceDestroyed" + holder);
    }

    // TextureView supplies a SurfaceTexture rather than a Surface, so it is wrapped here. The
    // wrapper is kept in mSurface for the size-change and destroy callbacks.
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (null != mPlayerManager) {
            mPlayerManager.setSurfaceView(mSurface);
            LCLogger.d(tag, " ****** onSurfaceTextureAvailable **** " + this.toString() + "  mSurface  :  " + mSurface.toString()
                    + "  PlayerManager : " + mPlayerManager.toString()
                    );
        } else {
            LCLogger.e(tag, " ****** onSurfaceTextureAvailable ****  mPlayerManager is null");
        }
    }

    // Passes the same mSurface wrapper again and asks for a redraw. No new Surface is created on a
    // resize.
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (null != mPlayerManager) {
            mPlayerManager.setSurfaceView(mSurface);
            mPlayerManager.refreshPlayView();
            LCLogger.d(tag, " ****** onSurfaceTextureSizeChanged ****");
        } else {
            LCLogger.e(tag, " ****** onSurfaceTextureSizeChanged ****  mPlayerManager is null");
        }
    }

    // Stops the player and detaches the surface before releasing the Surface wrapper created in
    // onSurfaceTextureAvailable. Returning true tells TextureView to release the
    // SurfaceTexture itself.
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (null != mPlayerManager) {
            mPlayerManager.stop();
            mPlayerManager.setSurfaceView(null);
        }
        if (null != mSurface) {
            mSurface.release();
            mSurface = null;
        }

        LCLogger.d(tag, " ****** onSurfaceTextureDestroyed ********");
        return true;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    // Runs when the window is garbage collected. It stops and destroys the manager only if uninit
    // has not already set it to null.
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (null != mPlayerManager) {
            mPlayerManager.stop();
            mPlayerManager.destroyObject();
            mPlayerManager = null;
        }
    }

    public void setRenderPrivateData(boolean bEnable) {
        if (null != mPlayerManager) {
            LCLogger.d(tag, "PlayWindow bEnable  : " + bEnable);
            mPlayerManager.setRenderPrivateData(bEnable);
        }

    }

    public void setViewProportion(boolean bEnable) {
        if (null != mPlayerManager) {
            LCLogger.d(tag, "PlayWindow bEnable  : " + bEnable);
            mPlayerManager.setViewProportion(bEnable);
        }
    }

    public void refreshPlayView() {
        if (null != mPlayerManager) {
            LCLogger.d(tag, "PlayWindow refreshPlayView");
            mPlayerManager.refreshPlayView();
        }
    }

    // Returns true whether or not a manager exists, so the result does not show if the setting was
    // applied.
    public boolean setEnableHWDecode(boolean enable) {
        if (null != mPlayerManager) {
            mPlayerManager.setEnableHWDecode(enable);
        }
        return true;
    }

    // Builds a new LCSDK_SdkVersion on every call, stores it in the sdkVersion field, and returns
    // and logs the string it reports.
    public String getSdkVersion() {
        sdkVersion = new LCSDK_SdkVersion();
        String sdkversion = sdkVersion.GetSDKVersion();
        LCLogger.i("LCSDK", "sdkVersion: " + sdkversion);
        return sdkversion;
    }

    /**
     * 获取直播的剩余时间
     */
    public int getLiveCountDown() {
        // Returns -1 when the manager has been released. Otherwise it returns the manager's value
        // unchanged.
        if (null == mPlayerManager) {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
        return mPlayerManager.getLiveCountDown();
    }

}
