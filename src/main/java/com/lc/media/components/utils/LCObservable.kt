/*
 * Keeps an observer list and a changed flag. Callers set the flag with setChanged, and
 * notifyObservers then delivers to every registered observer and clears it. Every registry and
 * flag method locks on the instance, but update callbacks run outside that lock.
 */
package com.lc.media.components.utils

import java.util.Vector

open class LCObservable {
    private var changed = false
    private val obs: Vector<LCObserver> by lazy {
        Vector()
    }

    /**
     * 增加一个新的观察者
     * @param o the  观察者
     */
    @Synchronized
    fun addObserver(o: LCObserver) {
        // An observer that is already registered is not added again, so it gets one update per
        // notification.
        if (!obs.contains(o)) {
            obs.addElement(o)
        }
    }

    /**
     * 删除观察者
     * @param o the 观察者
     */
    @Synchronized
    fun deleteObserver(o: LCObserver) {
        obs.removeElement(o)
    }

    @JvmOverloads
    fun notifyObservers(arg: Any? = null) {
        // When the flag is unset, the method returns without notifying. Otherwise the list is
        // copied and the flag cleared under the lock, so observers added or removed during
        // delivery do not affect this round.
        val arrLocal = synchronized(this) {
            if (!hasChanged()) {
                return
            }
            val array = obs.toTypedArray<Any?>()
            clearChanged()
            return@synchronized array
        }
        for (i in arrLocal.indices){
            (arrLocal[i] as? LCObserver)?.update(this, arg)
        }
    }

    /**
     * 删除所有obs
     */
    @Synchronized
    fun deleteObservers() {
        obs.removeAllElements()
    }

    /**
     * set changed flag
     */
    @Synchronized
    fun setChanged() {
        changed = true
    }

    /**
     * clear changed flag
     */
    @Synchronized
    fun clearChanged() {
        changed = false
    }

    /**
     * get changed flag
     */
    @Synchronized
    fun hasChanged(): Boolean {
        return changed
    }

    /**
     * 获得obs的数量
     * @return number of observers
     */
    @Synchronized
    fun countObservers(): Int {
        return obs.size
    }

}
