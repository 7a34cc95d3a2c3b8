/*
 * Bridges a TextureView's surface lifecycle to a BasePlayPresenter. When the texture becomes
 * available, it wraps the texture in a Surface and hands that surface to the presenter along with
 * the multi-window tracking settings held in its public fields. On destruction it releases that
 * surface. The fields are read only inside onSurfaceTextureAvailable, so they must be set before
 * the texture becomes available to take effect.
 */
package com.lc.media.components.ui

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.view.TextureView
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.log.LCMediaLogger

/**
 * 子布局的SurfaceTexture监听
 */
class LCChildSurfaceTexture<T : BasePlayListener>(private val basePlayPresenter: BasePlayPresenter<T>) :
    TextureView.SurfaceTextureListener {

    companion object {
        private const val TAG = "LCChildSurfaceTexture"
    }

    /**
     * Built from the current texture and cleared on destroy, so it is null whenever no texture is
     * live.
     */
    var surface: Surface? = null
    var isEnable = false
    var trackType = 1
    var senceType = 0
    var isTrackWindow = false

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(surfaceTexture)
        this.basePlayPresenter.setMutiWindowAutoTrackEnable(isEnable, trackType, surface, senceType)
        // The same surface is also given to the presenter as the auto-track view, but only when
        // this window is flagged as the tracking window.
        if (isTrackWindow) {
            this.basePlayPresenter.setAutoTrackUIView(surface)
        }
        LCMediaLogger.log(
            Log.INFO, TAG, "onSurfaceTextureAvailable:" + surface +
                    " isEnable:" + isEnable +
                    " trackType:" + trackType +
                    " isTrackWindow:" + isTrackWindow
        )
    }


    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "onSurfaceTextureSizeChanged:$surface")
    }

    /**
     * Only the Surface built from the texture is released here. Returning true lets TextureView
     * release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        surface?.release()
        surface = null
        LCMediaLogger.log(Log.INFO, TAG, "onSurfaceTextureDestroyed:$surface")
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        LCMediaLogger.log(Log.INFO, TAG, "onSurfaceTextureUpdated")
    }
}
