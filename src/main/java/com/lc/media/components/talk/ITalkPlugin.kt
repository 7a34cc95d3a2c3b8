/*
 * Defines a talk session: register observers, start a session from a BaseTalkSource and stop it,
 * then push media, switch capture, playback and voice change, and query its state.
 */
package com.lc.media.components.talk

import com.lc.media.components.source.BaseTalkSource
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.observer.LCTalkObserver

interface ITalkPlugin {
    fun addObserver(observer: LCTalkObserver)

    fun startTalk(talkSource: BaseTalkSource)

    fun stopTalk()

    fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean
    fun setSampleAudio(isOpen: Boolean): Boolean
    fun setSound(isOpen: Boolean): Boolean
    fun setSpeechChange(speechEntity: SpeechEntity): Boolean
    /**
     * With pid left at its empty default, only sources whose pid is also empty match.
     */
    fun getTalkState(did: String?, cid: Int, pid: String = ""): String
    val isP2PTalk: Boolean
    val streamMode: Int
    val isTalking: Boolean
    fun setRequestId(requestId: String)
    fun onDestory()
}
