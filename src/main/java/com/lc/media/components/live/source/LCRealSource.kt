/*
 * A live device source that adds stream choice and auth fields, with equality based on its key and
 * bindDid.
 */
package com.lc.media.components.live.source

import com.lc.media.components.source.RemoteSource

/**
 * 真实设备(实时)
 */
open class LCRealSource : RemoteSource() {

    /**
     * 是否为主码流, 默认是主码流
     */
    var isMainStream: Boolean = true
    var authName: String? = null
    var authPassword: String? = null

    /**
     * 唯一性标识
     */
    var sourceKey: String = ""
        get() = "$pid\$$did\$$cid"

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is LCRealSource) {
            return false
        }

        // Sources match only when bindDid and the key agree; pid "p", did "d", cid 1 give "p$d$1".
        return sourceKey == other.sourceKey && bindDid == other.bindDid
    }

}
