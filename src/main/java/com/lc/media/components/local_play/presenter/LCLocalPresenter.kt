/*
 * Local-playback presenter that forwards play, seek, pause and resume calls to the inherited
 * playManager.
 */
package com.lc.media.components.local_play.presenter

import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.local_play.Listener.LocalPlayListener

/**
 * 本地播放时的中介者
 */
class LCLocalPresenter : BasePlayPresenter<LocalPlayListener>(),ILocalPresenter {
    override fun playLocalFile(filePath: String, fileType: Int) {
        playManager.playLocalFile(filePath, fileType)
    }

    override fun seekAsync(time: Long) {
        playManager.seekAsync(time)
    }

    override fun pause() {
        // The listener is told of the pause before the player pauses; resume sends the listener
        // nothing.
        listener?.onPlayPause()
        playManager.pause()
    }

    override fun resume() {
        playManager.resume()
    }
}
