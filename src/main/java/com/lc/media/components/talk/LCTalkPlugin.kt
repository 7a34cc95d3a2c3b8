/*
 * Runs a talk session by handing the work to an LCTalkPresenter and reporting status through the
 * shared LCSDK_Talk.mListener. Observers are stored locally and also registered with that
 * listener. The first one added is an internal observer that stops the presenter on any failure.
 * startTalk stores the source, starts a timeout and then chooses the presenter call by source
 * type. stopTalk and onDestory both clear the source, and onDestory also removes the observers
 * this plugin registered.
 */
package com.lc.media.components.talk

import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.source.BaseTalkSource
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.presenter.LCTalkPresenter
import com.lc.media.components.talk.source.LCDHTalkSource
import com.lc.media.components.talk.source.LCTalkSource
import com.lorreno.lcsdk.LCSDK_Talk

class LCTalkPlugin : ITalkPlugin {
    companion object {
        //25 秒无回调 结束对讲
        private const val PLAY_TIMEOUT = 25 * 1000L
    }

    private val presenter = LCTalkPresenter()
    /**
     * Registered in init, so every failure reported through the listener, including the timeout,
     * also stops the presenter.
     */
    private val internalObserver: LCTalkObserver = object : LCTalkObserver() {
        override fun onTalkFailure(code: Int) {
            super.onTalkFailure(code)
            presenter.stopTalkByInner()
        }
    }
    var talkSource: BaseTalkSource? = null
    /**
     * Lets onDestory remove only the observers that this plugin added to the shared listener.
     */
    private val talkObservers = ArrayList<LCTalkObserver>()

    init {
        addObserver(internalObserver)
    }

    override fun addObserver(observer: LCTalkObserver) {
        talkObservers.add(observer)
        LCSDK_Talk.mListener.addObserver(observer)
    }

    override fun startTalk(talkSource: BaseTalkSource) {
        this.talkSource = talkSource
        presenter.setSoftwareAecEnable(talkSource.isSupportSoftWareAec)
        // The timeout starts before the presenter is called. If it fires, it stops the presenter
        // and reports LC_MEDIA_REQUEST_TIMEOUT to every observer.
        LCSDK_Talk.mListener.startTalk(PLAY_TIMEOUT) {
            presenter.stopTalkByInner()
            LCSDK_Talk.mListener.onTalkFailure(LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT)
        }
        // An unrecognised source type reports LC_MEDIA_SOURCE_INVALID instead of starting.
        when (talkSource) {
            is LCDHTalkSource -> presenter.startDHTalk(talkSource)
            is LCTalkSource -> presenter.startTalk(talkSource)
            else -> LCSDK_Talk.mListener.onTalkFailure(LCMedia_StatusCode.LC_MEDIA_SOURCE_INVALID)
        }
    }

    internal fun enableTalkVideo(isEnable: Boolean): Boolean {
        return presenter.enableTalkVideo(isEnable)
    }

    internal fun enableTalkMute(isEnable: Boolean): Boolean {
        return presenter.enableTalkMute(isEnable)
    }

    override fun stopTalk() {
        presenter.stopTalk()
        this.talkSource = null
    }

    /**
     * Returns the listener's status only when did and cid match the stored source, and pid too for
     * an LCTalkSource. Otherwise it returns "STOPPED". With no source stored, cid never matches,
     * so the result is "STOPPED". The explicit cast is needed because the mutable property cannot
     * be smart-cast.
     */
    override fun getTalkState(did: String?, cid: Int, pid: String): String {
        return if (talkSource is LCTalkSource) {
            if (talkSource?.did == did && talkSource?.cid == cid &&
                    (talkSource as LCTalkSource).pid == pid) {
                LCSDK_Talk.mListener.talkStatus
            } else {
                "STOPPED"
            }
        } else {
            if (talkSource?.did == did && talkSource?.cid == cid) {
                LCSDK_Talk.mListener.talkStatus

            } else {
                "STOPPED"
            }
        }
    }

    override fun setSound(isOpen: Boolean): Boolean {
        return if (isOpen) {
            presenter.playSound()
        } else presenter.stopSound()
    }

    override fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean {
        return presenter.pushMediaData(type, data, softEncode)
    }

    override fun setSampleAudio(isOpen: Boolean): Boolean {
        return if (isOpen) {
            presenter.startSampleAudio()
        } else presenter.stopSampleAudio()
    }

    override fun setSpeechChange(speechEntity: SpeechEntity): Boolean {
        return presenter.setSpeechChange(speechEntity)
    }

    override val isP2PTalk: Boolean
        get() = presenter.isP2PTalk()

    override val streamMode: Int
        get() = presenter.getStreamMode()

    override fun setRequestId(requestId: String) {
        presenter.setRequestId(requestId)
    }

    override fun onDestory() {
        presenter.onDestory()
        // Removes the observers from the shared listener, but talkObservers itself keeps them.
        talkObservers.forEach {
            LCSDK_Talk.mListener.deleteObserver(it)
        }
        this.talkSource = null
    }

    /**
     * Reads only the shared listener's status. Unlike getTalkState, it does not check which source
     * is active.
     */
    override val isTalking: Boolean
        get() = LCSDK_Talk.mListener.talkStatus ==
                "TALKING"

}
