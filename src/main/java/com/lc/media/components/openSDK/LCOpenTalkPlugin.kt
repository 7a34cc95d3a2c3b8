/*
 * Bridges a talk presenter and the shared LCSDK_Talk listener to a list of LCOpenTalkObserver
 * callbacks. Construction registers an internal observer on the listener, and that observer
 * forwards each talk event to every registered observer. startTalk records the source, sets
 * software echo cancellation, arms a 25-second start timeout on the listener and then starts the
 * presenter's talk. Talk state is read from the listener's talkStatus string. onDestory releases
 * the presenter, drops all observers and unregisters from the listener.
 */
package com.lc.media.components.openSDK

import com.lc.media.components.annotation.error.LCMedia_StatusCode
import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.source.BaseTalkSource
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.presenter.LCTalkPresenter
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lorreno.lcsdk.LCSDK_Talk

class LCOpenTalkPlugin : IOpenTalkPlugin {
    private val presenter = LCTalkPresenter()
    /**
     * Each override calls super first and then forwards to talkObservers in the order they were
     * added.
     */
    private val internalObserver = object : LCTalkObserver() {
        override fun onTalkFailure(code: Int) {
            super.onTalkFailure(code)
            // The presenter is stopped before observers are told, so by the time they see the
            // failure code the talk is already torn down.
            presenter.stopTalkByInner()
            talkObservers.forEach { it.onTalkFailure(code) }
        }

        override fun onTalkStop() {
            super.onTalkStop()
            talkObservers.forEach { it.onTalkStop() }
        }

        override fun onTalkSuccess() {
            super.onTalkSuccess()
            talkObservers.forEach { it.onTalkSuccess() }
        }

        override fun onTalkStart() {
            super.onTalkStart()
            // The listener's start event reaches external observers as onTalkLoading, not as a
            // start callback.
            talkObservers.forEach { it.onTalkLoading() }
        }

        override fun onDataAnalysis(content: String) {
            super.onDataAnalysis(content)
            talkObservers.forEach { it.onDataAnalysis(content) }
        }

        override fun onDataLength(length: Int) {
            super.onDataLength(length)
            talkObservers.forEach { it.onDataLength(length) }
        }

        override fun onSaveSoundDb(soundDb: Int) {
            super.onSaveSoundDb(soundDb)
            talkObservers.forEach { it.onSaveSoundDb(soundDb) }
        }

        override fun onTalkLogMessage(logMessage: String) {
            super.onTalkLogMessage(logMessage)
            talkObservers.forEach { it.onTalkLogMessage(logMessage) }
        }

        override fun onTalkStreamLogInfo(streamLog: String) {
            super.onTalkStreamLogInfo(streamLog)
            talkObservers.forEach { it.onTalkStreamLogInfo(streamLog) }
        }

    }
    var talkSource: BaseTalkSource? = null
    /**
     * The list does no duplicate check, so an observer added twice gets every event twice.
     */
    private val talkObservers = ArrayList<LCOpenTalkObserver>()

    //对讲开始超时时间(毫秒)
    companion object {
        // This is 25000 ms, or 25 seconds, handed to the listener's startTalk.
        private const val PLAY_TIMEOUT = 25000L
    }

    init {
        // Every instance stays registered with the shared listener from construction until
        // onDestory.
        LCSDK_Talk.mListener.addObserver(internalObserver)
    }


    /**
     * @see onDestory
     */
    override fun addTalkObserver(observer: LCOpenTalkObserver) {
        talkObservers.add(observer)
    }

    override fun startTalk(talkSource: LCOpenTalkSource) {
        this.talkSource = talkSource
        presenter.setSoftwareAecEnable(talkSource.isSupportSoftWareAec)
        // The timeout is armed before the presenter starts, so it also covers a start that never
        // reports back.
        LCSDK_Talk.mListener.startTalk(PLAY_TIMEOUT){
            presenter.stopTalkByInner()
            // On timeout the talk is stopped and a request-timeout failure is raised through the
            // shared listener.
            LCSDK_Talk.mListener.onTalkFailure(LCMedia_StatusCode.LC_MEDIA_REQUEST_TIMEOUT)
        }
        presenter.startOPSDTalk(talkSource)
    }

    internal fun enableTalkVideo(isEnable: Boolean): Boolean =
        presenter.enableTalkVideo(isEnable)

    internal fun enableTalkMute(isEnable: Boolean): Boolean =
        presenter.enableTalkMute(isEnable)

    override fun stopTalk() {
        presenter.stopTalk()
        talkSource = null
    }

    /**
     * This is an exact string comparison against the listener's current status.
     */
    override fun isTalking(): Boolean =
        LCSDK_Talk.mListener.talkStatus == "TALKING"

    override fun getTalkState(): String {
        return LCSDK_Talk.mListener.talkStatus
    }

    override fun playAudio(): Boolean =
        presenter.playSound()

    override fun stopAudio(): Boolean =
        presenter.stopSound()

    internal fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean =
        presenter.pushMediaData(type, data, softEncode)

    override fun startSampleAudio(): Boolean =
        presenter.startSampleAudio()

    override fun stopSampleAudio(): Boolean =
        presenter.stopSampleAudio()

    override fun setSpeechChange(speechEntity: SpeechEntity): Boolean =
        presenter.setSpeechChange(speechEntity)

    override fun isP2PTalk(): Boolean {
        return presenter.isP2PTalk()
    }

    override fun getStreamMode(): Int {
        return presenter.getStreamMode()
    }

    override fun onDestory() {
        presenter.onDestory()
        talkObservers.clear()
        // Once removed, this instance's observers no longer receive any talk events from the
        // listener.
        LCSDK_Talk.mListener.deleteObserver(internalObserver)
        talkSource = null
    }

}
