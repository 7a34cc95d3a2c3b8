/*
 * Computes the rectangle of one cell in a split video layout from the parent's bounds.
 * getCellWindowRect picks a layout from the split mode: 1, 4, 6, 9 or 16 cells, with any other
 * mode handled as four. It then delegates to a per-layout method that maps a cell index to its
 * bounds. Every method returns a new Rect, and an index outside a layout's range yields an empty
 * Rect with all four sides zero.
 */
package com.lc.media.components.utils.help

import android.graphics.Rect

/**
 * @desc 视频窗口
 */
object LCPlayWindowHelper {

    //一宫格
    fun getOneCellWindowRect(parentRect: Rect): Rect {
        // A new Rect is filled rather than returning parentRect itself, so the caller can change
        // the result without altering the parent.
        val windowRect = Rect()
        windowRect.set(parentRect)
        return windowRect
    }

    //六宫格
    private fun getSixCellWindowRect(nIndex: Int, parentRect: Rect): Rect {
        val nWindowRect = Rect()
        val nWidth = parentRect.right - parentRect.left
        val nHeight = parentRect.bottom - parentRect.top
        // nNewWidth and nNewHeight are coordinates, one third of the size offset by left and top,
        // not widths. The cell bounds below are built as multiples of them.
        val nNewWidth = nWidth / 3 + parentRect.left
        val nNewHeight = nHeight / 3 + parentRect.top
        when (nIndex) {
            // The indexed assignment calls Rect.set(left, top, right, bottom), and the value after
            // = is the bottom. For parent 0,0,900,600, nNewWidth is 300 and nNewHeight is 200, so
            // cell 0 is the large 2x2 block 0,0,600,400.
            0 -> nWindowRect[parentRect.left, parentRect.top, nNewWidth + nNewWidth] = nNewHeight + nNewHeight
            // Cells 1 and 2 stack down the right column beside the large cell. With the 900x600
            // parent they are 600,0,900,200 and 600,200,900,400.
            1 -> nWindowRect[nNewWidth * 2 + parentRect.left, parentRect.top, nNewWidth * 3] =
                nNewHeight
            2 -> nWindowRect[
                nNewWidth * 2 + parentRect.left,
                parentRect.top + nNewHeight,
                nNewWidth * 3] = nNewHeight * 2
            // Cells 3 to 5 fill the bottom row left to right. With the 900x600 parent they are
            // 0,400,300,600, then 300,400,600,600, then 600,400,900,600.
            3 -> nWindowRect[parentRect.left, parentRect.top + nNewHeight * 2, nNewWidth] =
                nNewHeight * 3
            4 -> nWindowRect[
                parentRect.left + nNewWidth,
                parentRect.top + nNewHeight * 2,
                nNewWidth * 2] = nNewHeight * 3
            5 -> nWindowRect[
                parentRect.left + nNewWidth * 2,
                parentRect.top + nNewHeight * 2,
                nNewWidth * 3] = nNewHeight * 3
            else -> {
            }
        }
        return nWindowRect
    }

    //九宫格
    private fun getNineCellWindowRect(nIndex: Int, rect: Rect): Rect {
        val nWindowRect = Rect()
        // The parent is split into a 3x3 grid numbered row by row from the top-left. With rect
        // 0,0,900,900, nTmepWidth and nTmepHeight are both 300.
        val nTmepWidth = (rect.right - rect.left) / 3 + rect.left
        val nTmepHeight = (rect.bottom - rect.top) / 3 + rect.top
        when (nIndex) {
            0 -> nWindowRect[rect.left, rect.top, nTmepWidth] = nTmepHeight
            1 -> nWindowRect[rect.left + nTmepWidth, rect.top, nTmepWidth * 2] = nTmepHeight
            2 -> nWindowRect[rect.left + nTmepWidth * 2, rect.top, nTmepWidth * 3] = nTmepHeight
            3 -> nWindowRect[
                rect.left,
                rect.top + nTmepHeight,
                nTmepWidth] = nTmepHeight * 2
            // With the 900x900 parent, center cell 4 is 300,300,600,600 and corner cell 8 is
            // 600,600,900,900.
            4 -> nWindowRect[
                rect.left + nTmepWidth,
                rect.top + nTmepHeight,
                nTmepWidth * 2] = nTmepHeight * 2
            5 -> nWindowRect[
                rect.left + nTmepWidth * 2,
                rect.top + nTmepHeight,
                nTmepWidth * 3] = nTmepHeight * 2
            6 -> nWindowRect[rect.left, rect.top + nTmepHeight * 2, nTmepWidth] = nTmepHeight * 3
            7 -> nWindowRect[
                rect.left + nTmepWidth,
                rect.top + nTmepHeight * 2,
                nTmepWidth * 2] = nTmepHeight * 3
            8 -> nWindowRect[
                rect.left + nTmepWidth * 2,
                rect.top + nTmepHeight * 2,
                nTmepWidth * 3] = nTmepHeight * 3
            else -> {
            }
        }
        return nWindowRect
    }

    //四宫格
    private fun getFourCellWindowRect(nIndex: Int,rect: Rect): Rect {
        val nWindowRect = Rect()
        when (nIndex) {
            // Each side splits at the midpoint with integer division, so an odd remainder goes to
            // the right or bottom cells. With rect 0,0,1001,600, the split is at x 500, so cell 0
            // is 0,0,500,300 and cell 1 is 500,0,1001,300.
            0 -> nWindowRect[
                rect.left,
                rect.top,
                rect.left + (rect.right - rect.left) / 2] = rect.top + (rect.bottom - rect.top) / 2
            1 -> nWindowRect[
                (rect.right - rect.left) / 2 + rect.left,
                rect.top,
                rect.right] = (rect.bottom - rect.top) / 2 + rect.top
            // Cells 2 and 3 form the bottom row, and both reach rect.bottom.
            2 -> nWindowRect[
                rect.left,
                (rect.bottom - rect.top) / 2 + rect.top,
                (rect.right - rect.left) / 2 + rect.left] = rect.bottom
            3 -> nWindowRect[
                (rect.right - rect.left) / 2 + rect.left,
                (rect.bottom - rect.top) / 2 + rect.top,
                rect.right] = rect.bottom
            else -> {
            }
        }
        return nWindowRect
    }




    // 分屏模式：1、6、9、16 宫格，其余按四宫格处理
    fun getCellWindowRect(index: Int, parentRect: Rect, spliteMode: Int): Rect {
        // The same index means different cells in different modes: index 2 is the lower right cell
        // in mode 6, but the top-right cell in mode 9.
        return when (spliteMode) {
            1 -> getOneCellWindowRect(parentRect)
            6 -> getSixCellWindowRect(index, parentRect)
            9 -> getNineCellWindowRect(index, parentRect)
            16 -> getSixteenCellWindowRect(index, parentRect)
            else -> getFourCellWindowRect(index, parentRect)
        }
    }

    //16宫格的窗口大小
    private fun getSixteenCellWindowRect(nIndex: Int, rect: Rect): Rect {
        var nWindowRect = Rect()
        val nWidth = rect.right - rect.left
        val nHeight = rect.bottom - rect.top
        // The parent is split into a 4x4 grid numbered row by row. With rect 0,0,800,600,
        // nNewWidth is 200 and nNewHeight is 150.
        val nNewWidth = nWidth / 4 + rect.left
        val nNewHeight = nHeight / 4 + rect.top
        when (nIndex) {
            0 -> nWindowRect[rect.left, rect.top, nNewWidth] = nNewHeight
            1 -> nWindowRect[nNewWidth + rect.left, rect.top, nNewWidth * 2] = nNewHeight
            2 -> nWindowRect[rect.left + nNewWidth * 2, rect.top, nNewWidth * 3] = nNewHeight
            3 -> nWindowRect[
                rect.left + nNewWidth * 3,
                rect.top,
                nNewWidth * 4] = nNewHeight
            4 -> nWindowRect[rect.left, nNewHeight + rect.top, nNewWidth] = nNewHeight * 2
            // With the 800x600 parent, cell 5 (second row, second column) is 200,150,400,300.
            5 -> nWindowRect[
                nNewWidth + rect.left,
                nNewHeight + rect.top,
                nNewWidth * 2] = nNewHeight * 2
            6 -> nWindowRect[
                rect.left + nNewWidth * 2,
                nNewHeight + rect.top,
                nNewWidth * 3] = nNewHeight * 2
            7 -> nWindowRect[
                rect.left + nNewWidth * 3,
                nNewHeight + rect.top,
                nNewWidth * 4] = nNewHeight * 2
            8 -> nWindowRect[
                rect.left,
                nNewHeight * 2 + rect.top,
                nNewWidth] = nNewHeight * 3
            9 -> nWindowRect[
                nNewWidth + rect.left,
                nNewHeight * 2 + rect.top,
                nNewWidth * 2] = nNewHeight * 3
            10 -> nWindowRect[
                rect.left + nNewWidth * 2,
                nNewHeight * 2 + rect.top,
                nNewWidth * 3] = nNewHeight * 3
            11 -> nWindowRect[
                rect.left + nNewWidth * 3,
                nNewHeight * 2 + rect.top,
                nNewWidth * 4] = nNewHeight * 3
            12 -> nWindowRect[rect.left, nNewHeight * 3 + rect.top, nNewWidth] = nNewHeight * 4
            13 -> nWindowRect[
                nNewWidth + rect.left,
                nNewHeight * 3 + rect.top,
                nNewWidth * 2] = nNewHeight * 4
            14 -> nWindowRect[
                rect.left + nNewWidth * 2,
                nNewHeight * 3 + rect.top,
                nNewWidth * 3] = nNewHeight * 4
            // With the 800x600 parent, the last cell is 600,450,800,600.
            15 -> nWindowRect[
                rect.left + nNewWidth * 3,
                nNewHeight * 3 + rect.top,
                nNewWidth * 4] = nNewHeight * 4
            else -> {
            }
        }
        return nWindowRect
    }
}
