/*
 * Keeps sources in an ArrayList whose positions are window slots, and keeps a 1-based page counter
 * that maps a page to the start index (page - 1) * windowCount. Removal nulls a slot instead of
 * shrinking the list, so later positions stay put. containsPlayer matches by sourceKey alone, and
 * getCurPages always returns an absolute slot index whatever isMaximized is.
 */
package com.lc.media.components.live.manager

import com.lc.media.components.live.source.LCRealSource

class PagePlayerManagerImpl(private val windowCount: Int) : IPlayerManager {

    /**
     * A null entry is a cleared slot, left by removePlayer or by addPlayer(null).
     */
    private val players : ArrayList<LCRealSource?> = ArrayList()

    /**
     * Starts at 1; nextPage and previousPage change it with no bounds check against the player
     * count.
     */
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
        // An index at or past the end is ignored rather than growing the list.
        if (index < this@PagePlayerManagerImpl.players.size) {
            this@PagePlayerManagerImpl.players[index] = player
        }
    }

    override fun swap(srcPos: Int, descPos: Int) {

    }

    override fun getPlayer(pos: Int): LCRealSource? = if(players.size > pos) players[pos] else null

    override fun removePlayer(removePlayer: LCRealSource) {
        for (index in 0 until players.size){
            val player = players[index]
            // Only the first match is cleared, and the slot is kept so later indices do not shift.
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
            ) {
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

    internal fun initPageIndexOfSplitState(curPage: Int) {
        curPageIndexOfSplitState = curPage
    }

    /**
     * Example: windowCount 4 on page 3 gives (3 - 1) * 4 = 8, the first slot of that page.
     */
    override fun getStartIndex(): Int {
        return (curPageIndexOfSplitState - 1) * windowCount
    }

    /**
     * isMaximized is ignored: window 2 on page 3 with four windows gives 2 + 8 = 10.
     */
    override fun getCurPages(isMaximized: Boolean, winPos: Int): Int {
        return winPos + getStartIndex()
    }
}
