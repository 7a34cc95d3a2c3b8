/*
 * Callback base class for talk sessions whose every method body is empty, so a subclass overrides
 * only the events it handles and the rest do nothing, without logging.
 */
package com.lc.media.components.openSDK.observer

open class LCOpenTalkObserver {
    open fun onTalkStop() {
    }

    open fun onTalkLoading() {
    }

    open fun onTalkSuccess() {
    }

    /**
     * 对讲失败
     * @param code 错误码
     */
    open fun onTalkFailure(code: Int) {
    }

    /**
     * @param content
     */
    open fun onDataAnalysis(content: String) {
    }

    open fun onTalkLogMessage(logMessage: String) {
    }

    open fun onTalkStreamLogInfo(streamLog: String) {
    }

    open fun onDataLength(length: Int) {
    }

    open fun onSaveSoundDb(soundDb: Int) {
    }
}
