/*
 * Receives the LCObservable that is notifying and the optional argument that was passed to
 * notifyObservers.
 */
package com.lc.media.components.utils

interface LCObserver {
    fun update(o: LCObservable, arg: Any?)
}
