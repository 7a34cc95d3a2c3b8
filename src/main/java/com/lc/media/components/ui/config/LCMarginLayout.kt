/*
 * Holds four side margins with chained setters that only store values. refresh calls the
 * requestLayout callback passed in, so callers set the margins first and then refresh.
 */
package com.lc.media.components.ui.config

/**
 * equals, hashCode and copy cover only the callback, because the margins are declared in the body.
 * A copy starts with zero margins.
 */
data class LCMarginLayout(private val requestLayout: () -> Unit) {
    var marginLeft: Int = 0

    var marginTop: Int = 0

    var marginRight: Int = 0

    var marginBottom: Int = 0

    fun setMarginLeft(value: Int): LCMarginLayout {
        marginLeft = value
        return this
    }

    fun setMarginTop(value: Int): LCMarginLayout {
        marginTop = value
        return this
    }

    fun setMarginRight(value: Int): LCMarginLayout {
        marginRight = value
        return this
    }

    fun setMarginBottom(value: Int): LCMarginLayout {
        marginBottom = value
        return this
    }

    /**
     * True when any side is not zero. Negative values count too.
     */
    fun hasMargin(): Boolean =
        (marginBottom != 0 || marginRight != 0 || marginLeft != 0 || marginTop != 0)

    fun refresh() {
        requestLayout()
    }


    override fun toString(): String {
        return "marginLeft:$marginLeft marginTop:$marginTop marginRight:$marginRight  marginBottom:$marginBottom"
    }

}
