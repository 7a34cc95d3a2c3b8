/*
 * Declares how a window grid keeps an indexed list of LCRealSource slots and pages through it;
 * both implementations keep the list and a page counter in memory.
 */
package com.lc.media.components.live.manager

import com.lc.media.components.live.source.LCRealSource

interface IPlayerManager {
    fun addPlayers(players: List<LCRealSource>)

    fun swap(srcPos: Int, descPos: Int)

    fun addPlayer(player: LCRealSource?)

    fun editPlayer(index: Int, player: LCRealSource?)

    fun getPlayer(pos: Int): LCRealSource?

    fun removePlayer(removePlayer: LCRealSource)

    fun clearPlayers()

    fun getPlayerSize(): Int
    /**
     * 是否包含播放源
     *
     * @param player 播放源
     * @return 下标
     */
    fun containsPlayer(player: LCRealSource): Int

    fun nextPage()

    fun previousPage()

    fun getStartIndex(): Int

    /**
     * winPos defaults to 0; each implementation decides whether isMaximized changes the result.
     */
    fun getCurPages(isMaximized: Boolean, winPos: Int = 0): Int
}
