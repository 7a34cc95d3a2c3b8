/*
 * Wraps a device-playback plugin and a cloud-playback plugin behind one view and one call surface.
 * onCreateView inflates a shared layout and stacks both plugins' views in one container.
 * playRecordStream stores the current RecordRemoteSource, shows the matching view and hides the
 * other. Most later calls are routed by the stored source's type: LCCloudSource goes to the cloud
 * plugin, and any other non-null source goes to the device plugin. Layout and gesture settings,
 * observers, rendering, translation and teardown go to both plugins whatever the source.
 */
package com.lc.media.components.compose

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lc.media.components.R
import com.lc.media.components.cloud.LCCloudPlugin
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.dev.LCDevPlugin
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * One instance owns one device plugin and one cloud plugin, each built from the same Context, for
 * its whole life.
 */
@Deprecated(message = "使用 LCMultiComPlugin 代替")
class LCComposePlugin(context: Context) {

    private val devPlugin = LCDevPlugin(context)
    /**
     * These stay null if the matching plugin returns no view; the visibility switches in
     * playRecordStream then skip that side.
     */
    private var devView: View? = null
    private val cloudPlugin = LCCloudPlugin(context)
    private var cloudView: View? = null


    /**
     * This is null until onCreateView runs, so setAdapter does nothing and getWinId returns 0 (or
     * throws while logging is open) before then.
     */
    internal var composeView: ViewGroup? = null

    /**
     * This decides routing: with null, routed calls do nothing or return their fallback value.
     */
    var playSource: RecordRemoteSource? = null

    /**
     * Call this before the other methods; each call inflates a fresh layout and replaces
     * composeView.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, winId: Int = 0) : View? {
        composeView = inflater.inflate(R.layout.play_compose_layout, container, false) as ViewGroup
        // Both plugin views go into the same FrameLayout, and the cloud view is added last, so it
        // is drawn on top while both are visible.
        devPlugin.onCreateView(inflater, composeView, winId)?.apply {
            devView = this
            composeView!!.findViewById<FrameLayout>(R.id.play_containor).addView(this)
        }
        cloudPlugin.onCreateView(inflater, composeView, winId)?.apply {
            cloudView = this
            composeView!!.findViewById<FrameLayout>(R.id.play_containor).addView(this)
        }
        return composeView
    }

    /**
     * Replaces whatever is in the cover layout with the adapter's item at position 0, stretched
     * with MATCH_PARENT in both directions.
     */
    fun<H : LCCoverViewAdapter.LCCoverHolder, C : LCCoverViewAdapter<H>> setAdapter(coverViewAdapter: C) {
        composeView?.apply {
            val coverLayout = findViewById<LinearLayout>(R.id.compose_cover_layout);
            coverLayout?.apply {
                // The view is built with no convertView before the old children are removed, so
                // the adapter cannot reuse a view from this layout.
                val cv = coverViewAdapter.getView(0, null, coverLayout)
                removeAllViews()
                val coverViewLp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                cv?.also {
                    cv.setLayoutParams(coverViewLp)
                }
                addView(cv)
            }
        }
    }

    /**
     * This and the next three methods apply the setting to both plugins, so a later switch of
     * source keeps the same behaviour.
     */
    fun setViewProportion(bEnable: Boolean) {
        devPlugin.setViewProportion(bEnable)
        cloudPlugin.setViewProportion(bEnable)
    }

    fun supportGestureZoom(support: Boolean) {
        devPlugin.supportGestureZoom(support)
        cloudPlugin.supportGestureZoom(support)
    }

    fun onViewSizeChange(width: Int, height: Int) {
        devPlugin.onViewSizeChange(width, height)
        cloudPlugin.onViewSizeChange(width, height)
    }

    fun addObserver(observer: LCComObserver) {
        devPlugin.addAnyObserver(observer)
        cloudPlugin.addAnyObserver(observer)
    }

    fun addWindowObserver(observer: LCPlayWindowObserver) {
        devPlugin.addWindowObserver(observer)
        cloudPlugin.addWindowObserver(observer)
    }

    /**
     * The window id comes from whichever plugin the current source selects; a null source counts
     * as device.
     */
    fun getWinId() : Int {
        return if(null != composeView) {
            if(playSource is LCCloudSource) cloudPlugin.winId else devPlugin.winId
        } else {
            // With logging closed, this block does nothing and the caller gets 0 instead of an
            // exception.
            showExcetion {
                throw RuntimeException("play window not create")
            }
            return 0
        }
    }

    /**
     * Starts playback either from a new source or, with no argument, from the stored playSource.
     */
    @JvmOverloads
    fun playRecordStream(source: RecordRemoteSource? = null) {

        // This throws only while logging is open; otherwise execution continues, and with both
        // sources null it takes the device branch.
        if (null == source && null == playSource) {
            showExcetion {
                throw NullPointerException("no playSource")
            }
        }

        // Only a non-null argument replaces the stored source, so a plain call replays with the
        // previous one.
        source?.let {
            playSource = source
        }

        // For example, with a stored LCCloudSource and no argument, the cloud view is shown, the
        // device view is hidden, and the cloud plugin is called.
        if (playSource is LCCloudSource) {
            cloudView?.visibility = View.VISIBLE
            devView?.visibility = View.GONE
            // The argument is passed, not playSource, so a call with no argument hands null to the
            // plugin. A source of the wrong type is also cast to null.
            cloudPlugin.playCloudRecordStream(source as? LCCloudSource)
        } else {
            cloudView?.visibility = View.GONE
            devView?.visibility = View.VISIBLE
            devPlugin.playDeviceRecordStream(source as? BaseDevSource)
        }
    }

    fun renderVideo(bEnable: Boolean) {
        cloudPlugin.renderVideo(bEnable)
        devPlugin.renderVideo(bEnable)
    }

    fun setPlaySpeed(speed: Float) {
        // Routed setters like this one do nothing while no source is set.
        playSource?.let {
            if (it is LCCloudSource) cloudPlugin.playSpeed = speed else devPlugin.setPlaySpeed(speed)
        }
    }

    fun getPlaySpeed(): Float {
        // Without a source, the speed reads as 1.
        return playSource?.let {
            if (it is LCCloudSource) cloudPlugin.playSpeed else devPlugin.getPlaySpeed()
        } ?: 1F
    }

    fun seekAsync(playTime: Long) {
        playSource?.let {
            if (it is LCCloudSource) cloudPlugin.seekAsync(playTime) else devPlugin.seekAsync(playTime)
        }
    }

    /**
     * Without a source, the zoom scale reads as 1.
     */
    fun getEZoomScale(): Float {
        return playSource?.let {
            if (it is LCCloudSource) cloudPlugin.getEZoomScale() else devPlugin.getEZoomScale()
        } ?: 1F
    }

    fun continuePlay() {
        // Only device sources support continuing; for a cloud source or null, nothing happens.
        if (playSource is BaseDevSource) {
            devPlugin.continuePlay()
        }
    }

    fun recoverEZoom() {
        playSource?.let {
            if (it is LCCloudSource) cloudPlugin.recoverEZoom() else devPlugin.recoverEZoom()
        }
    }

    fun setSupportDoubleClick(isSupport: Boolean) {
        playSource?.let {
            if (it is LCCloudSource) cloudPlugin.setSupportDoubleClick(isSupport) else devPlugin.setSupportDoubleClick(isSupport)
        }
    }

    fun pauseAsync() {
        playSource?.let {
            if (it is LCCloudSource) cloudPlugin.pauseAsync() else devPlugin.pauseAsync()
        }
    }

    fun resumeAsync() {
        playSource?.let {
            if (it is LCCloudSource) cloudPlugin.resumeAsync() else devPlugin.resumeAsync()
        }
    }

    fun getPlayState(): String {
        // Without a source, the state reads as "STOPPED".
        return playSource?.let {
            if (it is LCCloudSource) cloudPlugin.playState else devPlugin.playState
        } ?: "STOPPED"
    }

    @JvmOverloads
    fun playStop(isByUser: Boolean) {
        // This stops on the calling thread, while playStopAsync below asks the plugin to stop
        // asynchronously; both pass isByUser through.
        playSource?.let {
            if (it is LCCloudSource) cloudPlugin.playStop(isByUser) else devPlugin.playStop(isByUser)
        }
    }

    fun playStopAsync(isByUser: Boolean) {
        playSource?.let {
            if (it is LCCloudSource) cloudPlugin.playStopAsync(isByUser) else devPlugin.playStopAsync(isByUser)
        }
    }

    /**
     * Returns false when no source is set; otherwise returns the chosen plugin's result.
     */
    fun snapPic(filePath: String, isCallback: Boolean = true): Boolean {
        return playSource?.let {
            if (it is LCCloudSource) cloudPlugin.snapPic(filePath, isCallback) else devPlugin.snapPic(filePath, isCallback)
        } ?: false
    }

    fun startRecord(coverPath: String, filePath: String) {
        playSource?.let {
            if (it is LCCloudSource) cloudPlugin.startRecord(coverPath, filePath) else devPlugin.startRecord(coverPath, filePath)
        }
    }

    fun stopRecord() {
        playSource?.let {
            if (it is LCCloudSource) cloudPlugin.stopRecord() else devPlugin.stopRecord()
        }
    }

    fun isRecording(): Boolean {
        return playSource?.let {
            if (it is LCCloudSource) cloudPlugin.isRecording() else devPlugin.isRecording()
        } ?: false
    }

    fun playAudio(isCallback: Boolean = true): Boolean {
        return playSource?.let {
            if (it is LCCloudSource) cloudPlugin.playAudio(isCallback) else devPlugin.playAudio(isCallback)
        } ?: false
    }

    fun stopAudio(isCallback: Boolean = true): Boolean {
        return playSource?.let {
            if (it is LCCloudSource) cloudPlugin.stopAudio(isCallback) else devPlugin.stopAudio(isCallback)
        } ?: false
    }

    /**
     * Like the setters at the top, this goes to both plugins regardless of source.
     */
    fun supportTranslate(support: Boolean) {
        cloudPlugin.supportTranslate(support)
        devPlugin.supportTranslate(support)
    }

    /**
     * Without a source, this returns an empty string.
     */
    fun debugInfo(): String {
        return playSource?.let {
            if (it is LCCloudSource) cloudPlugin.debugInfo else devPlugin.debugInfo
        } ?: ""
    }

    fun setRequestId(requestId: String) {
        playSource?.let {
            if (it is LCCloudSource)
                cloudPlugin.setRequestId(requestId)
            else
                devPlugin.setRequestId(requestId)
        }
    }

    // Runs func only while logging is open
    internal fun showExcetion(func: () -> Unit) {
        if(LCMediaLogger.isLogOpen) {
            func()
        }
    }

    /**
     * Destroys the cloud plugin first, then the device plugin; the views stay in composeView.
     */
    fun onDestory() {
        cloudPlugin.onDestroy()
        devPlugin.onDestroy()
    }


}
