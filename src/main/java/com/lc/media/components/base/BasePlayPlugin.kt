/*
 * Builds a video play window and forwards playback, recording, zoom and auto-track commands to a
 * presenter, reporting failures through a play listener. The constructor gets the presenter,
 * listener and gesture callback from abstract factories. onCreateView then creates the window and
 * the main surface texture, and applies any adapter, config or translate setting stored before the
 * window existed. Auto-track switches the presenter's tracking view between the main surface and
 * an optional child surface built by openChildView. Work that needs a surface is retried on a
 * main-thread handler until the surface is valid, and onDestroy cancels pending retries before
 * releasing window, presenter and listener.
 */
package com.lc.media.components.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import com.lc.media.components.R
import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.LCChildGestureLayout
import com.lc.media.components.ui.LCChildSurfaceTexture
import com.lc.media.components.ui.LCGestureCallback
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.LCSurfaceTexture
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.config.LCWindowConfig
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.LCObserver
import com.lorreno.common.log.LCLogger

/**
 * T is the observer type taken by addObserver, L is the listener the presenter reports to, and P
 * is the presenter bound to that listener type.
 */
abstract class BasePlayPlugin<T:LCObserver,L:BasePlayListener,P : BasePlayPresenter<L>>(val context: Context): IBasePlayPlugin<T> {

    /**
     * Retries from isSurfaceValid and isTrackSurfaceValid are posted here, so they run on the main
     * thread; onDestroy removes all of them.
     */
    protected val handler = Handler(Looper.getMainLooper())

    /**
     * Stays null until onCreateView, so the many calls that use ?. on it do nothing before the
     * window is created.
     */
    internal var playWindow: LCPlayWindow? = null

    /**
     * Held only so onDestroy can detach the child TextureView from its parent.
     */
    private var childTextureView: TextureView? = null

    internal val playListener: L
    private var surfaceTexture:LCSurfaceTexture<L>? = null

    private var childSurfaceTexture:LCChildSurfaceTexture<L>? = null

    internal abstract fun createGestureCallback(): LCGestureCallback

    abstract var debugInfo: String

    internal val gestureCallback: LCGestureCallback

    internal  var internalObserver: T?=null

    internal val presenter:P

    /**
     * The presenter must exist before setPlayListener is called. These factories run during
     * superclass construction, before any subclass property initializers, so they cannot rely on
     * subclass fields being set yet.
     */
    init {
        presenter = createPresenter()
        playListener = createPlayListener()
        presenter.setPlayListener(playListener)
        gestureCallback = createGestureCallback()
    }

    internal abstract fun createPresenter():P
    internal abstract fun createPlayListener():L

    /**
     * Counter for isSurfaceValid; isTrackSurfaceValid uses trackRetryCount so the two kinds of
     * wait do not reset each other.
     */
    private var retryCount = 0

    private var trackRetryCount = 0

    /**
     * Holds an adapter set before the window exists; onCreateView hands it to the new window. Once
     * the window exists, setAdapter goes straight to it and this field is no longer updated.
     */
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>?=null

    private var observer:LCPlayWindowObserver?=null

    /**
     * Stored so that a value set before onCreateView is still applied to the window created there.
     */
    private var supportTranslate = false

    internal var windowConfig: LCWindowConfig = LCWindowConfig()


    /**
     * Each call creates a new window and a new LCSurfaceTexture, and reuses the single listener
     * and gesture callback, stamping them with this window's id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,winId: Int):View?{
        playWindow = LCPlayWindow(inflater, container,winId)
        coverViewAdapter?.let { playWindow!!.setAdapter(it) }
        playListener.winId = winId
        playWindow?.windowConfig = windowConfig

        surfaceTexture = LCSurfaceTexture(presenter,playListener)

        gestureCallback.winId = playWindow!!.winId

        // Records whether the locale of the inflating context lays text out right to left.
        gestureCallback.isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(inflater.context.resources.configuration.locale) == ViewCompat.LAYOUT_DIRECTION_RTL
        playWindow!!.setSurfaceTextureListener(surfaceTexture)
        playWindow!!.setGestureCallback(gestureCallback)
        playWindow!!.supportTranslate(supportTranslate)
        return playWindow!!.rootView
    }

    /**
     * Returns null if onCreateView has not run. Each call replaces childSurfaceTexture, so
     * auto-track calls made afterwards use the newest child surface.
     */
    override fun openChildView(
        container: ViewGroup?, coverViewAdapter: CoverViewAdapter?,
        childWindowListener: LCChildWindowListener?
    ): View? {
        var childView:View ?= null
        playWindow?.let {
            childView = LayoutInflater.from(it.rootView.context).inflate(R.layout.play_child_window_layout,container,false)
            (childView as? LCChildGestureLayout)?.childWindowListener = childWindowListener
            childSurfaceTexture = LCChildSurfaceTexture(presenter)
            coverViewAdapter?.apply {
                val containerLayout: ViewGroup = (childView as LCChildGestureLayout).findViewById(R.id.child_cover_layout)
                // Only the adapter's item at position 0 is used; it replaces everything in the
                // cover container and fills it.
                val view = getView(0, null,containerLayout)
                containerLayout.removeAllViews()
                val lp: ViewGroup.LayoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                view?.layoutParams = lp
                containerLayout.addView(view)
            }

            // The child surface becomes available only once this listener is called back, so later
            // auto-track calls test childSurfaceTexture?.surface for null.
            val textureView: TextureView = (childView as LCChildGestureLayout).findViewById(R.id.play_child_window)

            textureView.surfaceTextureListener = childSurfaceTexture
            childTextureView = textureView
        }
        return childView
    }



    override fun setPickRegion(
        centerX: Int,
        centerY: Int,
        xSize: Int,
        ySize: Int
    ) {
        presenter.setPickRegion(centerX, centerY, xSize, ySize)
    }

    override fun setMutiWindowAutoTrackEnable(
        isEnable: Boolean,
        trackType: Int,
        senceType: Int
    ) {
        // The settings are kept on the child texture object; the presenter is told only if the
        // child surface already exists, so before that the call changes nothing in the presenter.
        childSurfaceTexture?.apply {
            this.isEnable = isEnable
            this.trackType = trackType
            this.senceType = senceType
        }
        LCMediaLogger.log(Log.INFO, "setMutiWindow","isEnable:${isEnable}  childSurfaceTexture?.surface:${childSurfaceTexture?.surface}")
        if (childSurfaceTexture?.surface != null){
            presenter.setMutiWindowAutoTrackEnable(isEnable,trackType,childSurfaceTexture?.surface,senceType)
        }
    }

    override fun displayPlayWindow(isShow: Boolean, isAnimator: Boolean) {
        playWindow?.displayPlayWindow(isShow,isAnimator)
    }

    override fun setWindowConfig(windowConfig: LCWindowConfig) {
        this.windowConfig = windowConfig
        LCLogger.d(TAG,"setWindowConfig:${windowConfig}")
        playWindow?.windowConfig = windowConfig
    }

    /**
     * Waits for the main surface, then turns on rendering into the child surface and makes the
     * main surface the tracking view; with no child surface only the second step happens.
     */
    override fun openAutoTrack() {
        isTrackSurfaceValid {
            childSurfaceTexture?.surface?.let {
                presenter.renderChildView(it, true)
            }
            surfaceTexture?.surface?.let {
                presenter.setAutoTrackUIView(it)
            }
        }
    }

    fun setChildTrackWindow(){
        // Reset so this request gets the full retry budget even if an earlier track wait left the
        // counter raised.
        trackRetryCount = 0
        isTrackSurfaceValid {
            childSurfaceTexture?.isTrackWindow = true
            if (childSurfaceTexture?.surface != null){
                presenter.setAutoTrackUIView(childSurfaceTexture?.surface)
            }
        }
    }
    fun setMainTrackWindow(){
        // The flag is cleared at once, before the wait, while the presenter switches only after
        // the main surface becomes valid.
        childSurfaceTexture?.isTrackWindow = false
        isTrackSurfaceValid {
            surfaceTexture?.surface?.let {
                presenter.setAutoTrackUIView(it)
            }
        }
    }
    override fun swapAutoTrack() {
        // Compares by identity: if the presenter tracks the child surface it switches to the main
        // one, otherwise to the child one. With no current subSurface nothing happens.
        var subSurface = presenter.subSurface
        subSurface?.let {
            if (it === childSurfaceTexture?.surface) {
                presenter.setAutoTrackUIView(surfaceTexture?.surface)
            } else {
                presenter.setAutoTrackUIView(childSurfaceTexture?.surface)
            }
        }
    }

    /**
     * Returns false when the main surface does not exist; otherwise it compares the presenter's
     * current tracking surface with the main surface.
     */
    override fun isMainTrackWindow():Boolean{
        if (surfaceTexture?.surface != null){
            val subSurface = presenter.subSurface
            return subSurface == surfaceTexture?.surface
        }else{
            return false
        }
    }

    /**
     * Order matters: tracking returns to the main surface and child rendering stops while the
     * child surface is still reachable. Then the child texture and presenter.subSurface are
     * cleared, so later auto-track calls skip the child until openChildView runs again.
     */
    override fun closeAutoTrack() {
        childSurfaceTexture?.isTrackWindow = false
        surfaceTexture?.surface?.let {
            presenter.setAutoTrackUIView(it)
        }
        childSurfaceTexture?.surface?.let {
            presenter.renderChildView(it, false)
        }
        childSurfaceTexture = null
        presenter.subSurface = null
    }
    override fun supportTranslate(support: Boolean) {
        this.supportTranslate = support
        playWindow?.supportTranslate(support)
    }

    /**
     * With a window the adapter goes to it directly; without one it is stored for onCreateView.
     */
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        this.playWindow?.apply {
            setAdapter(coverViewAdapter)
        }?: kotlin.run {
            this.coverViewAdapter = coverViewAdapter
        }
    }


    override fun supportGestureZoom(support: Boolean) {
        gestureCallback.supportZoom = support
    }

    override fun clearAdapter() {
        playWindow?.clearAdapter()
    }

    /**
     * Before the window exists this throws only when logging is open; otherwise the call is
     * silently ignored.
     */
    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        playWindow?.apply {
            this.isExIntelConsumed = isExIntelConsumed
        }?: kotlin.run {
            showExcetion {
                throw RuntimeException(PLAY_WINDOW_NOT_CREATE)
            }
        }
    }

    /**
     * Reports 0 when no window exists.
     */
    override val winId: Int
        get() = playWindow?.winId?:0

    /**
     * Without a window it throws when logging is open and returns 0 otherwise.
     */
    internal val winPos: Int get() {
        return playWindow?.let {
            it.winPos
        }?: kotlin.run {
            showExcetion {
                throw RuntimeException(PLAY_WINDOW_NOT_CREATE)
            }
            0
        }
    }

    internal fun getHandler():Handler {
        return handler
    }

    // Runs func once the main surface is valid, retrying every 50 ms up to RETRY_COUNT times.
    internal fun isSurfaceValid(func: () -> Unit) {
        // Both the window and a valid main surface are required. The counter is checked with >, so
        // when the surface never becomes valid there are 41 delayed retries (about 2050 ms) before
        // onPlayFailure. Overlapping waits share this counter and so use up the budget together.
        playWindow?.let {
            surfaceTexture?.surface?.let { surface ->
                if (surface.isValid) {
                    retryCount = 0
                    func()
                    return
                }
            }
        }
        if (retryCount > RETRY_COUNT) {
            retryCount = 0
            playListener.onPlayFailure(
                LCMedia_StatusCode.LC_MEDIA_SURFACE_INVALID,
                "surface is valid"
            )
            return
        }
        retryCount++
        handler.postDelayed({ isSurfaceValid(func) }, 50)
    }
    /**
     * Same retry scheme as isSurfaceValid, with its own counter. It also waits on the main
     * surface, not the child surface.
     */
    internal fun isTrackSurfaceValid(func: () -> Unit) {
        playWindow?.let {
            surfaceTexture?.surface?.let { surface ->
                if (surface.isValid) {
                    trackRetryCount = 0
                    func()
                    return
                }
            }
        }
        LCMediaLogger.log(Log.INFO,"isSurfaceValid1", "retryCount1:$trackRetryCount")
        if (trackRetryCount > RETRY_COUNT) {
            trackRetryCount = 0
            playListener.onPlayFailure(
                LCMedia_StatusCode.LC_MEDIA_SURFACE_INVALID,
                "surface is valid"
            )
            return
        }
        trackRetryCount++
        handler.postDelayed({ isTrackSurfaceValid(func) }, 50)
    }

    /**
     * Checks once with no retry: a false check reports LC_MEDIA_PARAMS_INVALID and playFunction is
     * skipped.
     */
    internal fun isParamValid(paramValid: () -> Boolean, playFunction: () -> Unit) {
        if (paramValid()) {
            playFunction()
        } else {
            playListener.onPlayFailure(
                LCMedia_StatusCode.LC_MEDIA_PARAMS_INVALID,
                "param is valid"
            )
        }
    }

    /**
     * Runs func, usually a throw, only when logging is open, so callers fall through to their
     * quiet fallback when it is off.
     */
    internal fun showExcetion(func: () -> Unit) {
        if (LCMediaLogger.isLogOpen) {
            func()
        }
    }

    override fun addObserver(observer: T) {
        this.playListener.addObserver(observer)
    }

    /**
     * Accepts any LCObserver, not just T, for internal callers.
     */
    internal fun addAnyObserver(observer: LCObserver) {
        this.playListener.addObserver(observer)
    }

    /**
     * Window observers live on the gesture callback; onDestroy drops them all with
     * deleteObservers.
     */
    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        gestureCallback.addObserver(observer)
    }

    override fun setFreezeMode(isFreezeMode: Boolean) {
        gestureCallback.isFreezeMode = isFreezeMode
    }

    override fun isFreezeMode(): Boolean {
        return gestureCallback.isFreezeMode
    }

    override fun setSupportSlide(isSupportSlide: Boolean) {
        gestureCallback.isSupportSlide = isSupportSlide
    }

    override fun setSupportDoubleClick(isSupport: Boolean) {
        gestureCallback.supportDoubleClick = isSupport
    }

    override fun setSupportLongClick(isSupport: Boolean) {
        gestureCallback.supportLongClick = isSupport
    }

    internal fun setSEnhanceMode(noiseLevel: Int): Boolean {
        return presenter.setSEnhanceMode(noiseLevel)
    }

    /**
     * An empty path returns false without calling the presenter.
     */
    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        return if (filePath.isNotEmpty()) presenter.snapPic(filePath, isCallback) else false
    }

    /**
     * If either path is empty nothing happens and no callback is made. Recording starts only after
     * the cover snapshot succeeds; a failed snapshot reports onRecordFail instead.
     */
    override fun startRecord(coverPath: String, filePath: String) {
        if (coverPath.isNotEmpty() && filePath.isNotEmpty()){
            if (snapPic(coverPath, false)){
                presenter.startRecord(filePath);
            }else{
                playListener.onRecordFail()
            }
        }
    }

    override fun stopRecord() {
        presenter.stopRecord();
    }

    override fun isRecording(): Boolean {
        return presenter.isRecording();
    }

    override fun playAudio(isCallback: Boolean): Boolean {
        return presenter.playAudio(isCallback)
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        return presenter.stopAudio(isCallback)
    }

    /**
     * The presenter scale is read only while PLAYING or PAUSE; in any other state 1 is reported.
     */
    override fun getEZoomScale(): Float {
        val playState = this.playState
        return if (playState == "PLAYING"
            || playState == "PAUSE") presenter.getScale() else 1f
    }

    /**
     * Passes the reciprocal of the current scale, for example 0.5 when the scale is 2.
     */
    override fun recoverEZoom() {
        gestureCallback.doDoingZoom(1 / presenter.getScale())
    }

    override val playState: String
        get() = playListener.playStatus

    @JvmOverloads
    override fun playStop(isKeepLastFrame: Boolean, isCallback: Boolean) {
        val playState = this.playState
        if (playState == "PLAYING" || playState == "LOADING" || playState == "PAUSE"){
            presenter.stopPlay(isKeepLastFrame,isCallback)
            LCMediaLogger.log(Log.INFO,TAG,"playStop:${this}")
        }

    }

    /**
     * Same state gate as playStop, using the presenter's async stop.
     */
    override fun playStopAsync(isKeepLastFrame: Boolean, isCallback: Boolean) {
        val playState = this.playState
        if (playState == "PLAYING" || playState == "LOADING" || playState == "PAUSE"){
            presenter.stopPlayAsync(isKeepLastFrame,isCallback)
            LCMediaLogger.log(Log.INFO,TAG,"playStopAsync:${this}")
        }
    }

    override fun addPlayerGroup(groupHandle: Long, isRefrence: Boolean) = presenter.addPlayerGroup(groupHandle,isRefrence)

    override fun delFromPlayGroup() = presenter.delFromPlayGroup()


    override fun setEnableHWDecode(isEnable: Boolean): Boolean = presenter.setEnableHWDecode(isEnable)

    override fun setRequestId(requestId: String) = presenter.setRequestId(requestId)

    override fun renderVideo(bEnable: Boolean) = presenter.renderVideo(bEnable)

    /**
     * Pending retries are removed first so no queued surface callback runs against released
     * objects. The child view is then detached, and window, presenter and listener are destroyed
     * in that order.
     */
    override fun onDestroy(){
        handler.removeCallbacksAndMessages(null)
        surfaceTexture = null
        childSurfaceTexture = null

        childTextureView?.let {c->
            (c.parent as? ViewGroup)?.let { parent->
                parent.removeView(c)
            }
        }

        playWindow?.onDestory()
        presenter.onDestory()

        playListener.onDestory()

        gestureCallback.deleteObservers()
    }

    override fun setViewProportion(bEnable: Boolean) = presenter.setViewProportion(bEnable)

    override fun onViewSizeChange(width: Int, height: Int) = presenter.onViewSizeChange(width, height)

    companion object{
        private val TAG = "BasePlayPlugin"

        // With the 50 ms delay this gives each surface wait roughly two seconds before it reports
        // failure.
        private const val RETRY_COUNT = 40
        const val PLAY_WINDOW_NOT_CREATE = "play window not create"

    }

}
