/*
 * Connects a TextureView's surface lifecycle to a playback presenter. When a texture becomes
 * available it is wrapped in a Surface, handed to the presenter, and the play view is refreshed,
 * and a size change re-sends that same Surface. On destruction, playback is reported stopped, the
 * presenter is given null and the Surface is released. The surface field therefore holds a Surface
 * only between availability and destruction.
 */
package com.lc.media.components.ui

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.view.TextureView
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.log.LCMediaLogger

class LCSurfaceTexture<T : BasePlayListener>(
    private val basePlayPresenter: BasePlayPresenter<T>,
    private val playListener: BasePlayListener
) : TextureView.SurfaceTextureListener {
    companion object {
        private const val TAG = "LCSurfaceTexture"
    }

    var surface: Surface? = null

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(surfaceTexture)
        basePlayPresenter.setSurface(surface)
        basePlayPresenter.refreshPlayView()
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "onSurfaceTextureAvailable:${surface} width:$width height:$height"
        )
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        basePlayPresenter.setSurface(surface)
        basePlayPresenter.refreshPlayView()
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "onSurfaceTextureSizeChanged:${surface} width:$width height:$height"
        )
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {

        // The presenter is handed null before the Surface it was given is released.
        playListener.onPlayStop(false)
        basePlayPresenter.setSurface(null)
        surface?.run {
            release()
        }
        surface = null
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "onSurfaceTextureDestroyed:${surface}"
        )
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true
    }

    /**
     * This runs for every new frame, so it logs once per frame.
     */
    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "onSurfaceTextureUpdated"
        )
    }
}
