/*
 * Module-internal twin of PagePlayerManagerImpl with the same slot list and 1-based page counter.
 * swap first pads the list with null slots so the whole current page can be addressed, then
 * exchanges two page-relative windows. containsPlayer also requires an equal bindDid, and
 * getCurPages returns an absolute slot only when maximized, otherwise the page number.
 */
package com.lc.media.components.live.manager

import com.lc.media.components.live.source.LCRealSource

import java.util.Collections

internal class PlayerManagerImpl(private val windowCount: Int) : IPlayerManager {

    private val players : ArrayList<LCRealSource?> = ArrayList()

    private var curPageIndexOfSplitState: Int = 1

    companion object{
        const val MAX_PLAYER_SIZE = 128
        const val INVALID_INDEX = -1
    }

    override fun addPlayers(players: List<LCRealSource>) {
        for (player in players) {
            addPlayer(player)
        }
    }

    override fun addPlayer(player: LCRealSource?) {
        players.add(player)
    }

    override fun editPlayer(index: Int, player: LCRealSource?) {
        if (index < this@PlayerManagerImpl.players.size) {
            this@PlayerManagerImpl.players[index] = player
        }
    }

    override fun swap(srcPos: Int, descPos: Int) {
        val startPos: Int = getStartIndex()
        // Pads only when the page starts inside the list but runs past its end. Example:
        // windowCount 4, page 2 (start 4), 6 entries gives space 8 - 6 = 2 nulls. If the start
        // lies beyond the list, nothing is added and Collections.swap throws
        // IndexOutOfBoundsException.
        if (startPos <= players.size && startPos + windowCount > players.size) {
            val space: Int = (startPos + windowCount) - players.size
            for (i in 0 until space){
                addPlayer(null)
            }
        }


        // Window positions are page-relative; adding the start index makes them list indices, so
        // swapping windows 1 and 3 on page 2 exchanges slots 5 and 7.
        var dtPos: Int = startPos + descPos
        var srPos: Int = startPos + srcPos

        Collections.swap(players, srPos, dtPos)
    }

    override fun getPlayer(pos: Int): LCRealSource? = if(players.size > pos) players[pos] else null

    override fun removePlayer(removePlayer: LCRealSource) {
        for (index in 0 until players.size){
            val player = players[index]
            if (player?.sourceKey == removePlayer.sourceKey) {
                players[index] = null

                break
            }
        }

    }

    override fun clearPlayers() {
        players.clear()
    }

    override fun getPlayerSize(): Int = players.size

    override fun containsPlayer(player: LCRealSource): Int{
        for (index in 0 until players.size){
            val lcRealSource = players[index]
            if(lcRealSource?.sourceKey == player.sourceKey
                && players[index]?.bindDid == player.bindDid) {
                return index
            }
        }
        return INVALID_INDEX
    }

    override fun nextPage() {
        curPageIndexOfSplitState++
    }

    override fun previousPage() {
        curPageIndexOfSplitState--
    }

    /**
     * Sets the page directly instead of stepping with nextPage or previousPage.
     */
    internal fun initPageIndexOfSplitState(curPage: Int) {
        curPageIndexOfSplitState = curPage
    }

    override fun getStartIndex(): Int {
        return (curPageIndexOfSplitState - 1) * windowCount
    }

    /**
     * Maximized: the window's slot, e.g. window 1 on page 2 with four windows gives 5; split view:
     * the page number itself.
     */
    override fun getCurPages(isMaximized: Boolean, winPos: Int): Int {
        return if (isMaximized) winPos + getStartIndex() else curPageIndexOfSplitState
    }
}
