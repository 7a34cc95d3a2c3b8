/*
 * Checks that LCSDK_Convert merges files end to end. Two source paths joined with ";" are written
 * into one target file, and the outcome arrives on a listener.
 */
package com.lorreno.lcsdk

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LCSDK_ConvertTest {

    @get:Rule
    val dir = TemporaryFolder()

    @Test
    fun mergesTheSourceFilesIntoTheTarget() {
        val parts = listOf("part-1" to "AAA", "part-2" to "BBB").map { (name, text) ->
            dir.newFile(name).apply { writeText(text) }.path
        }
        val target = dir.root.resolve("merged.mp4")
        // The result is delivered through the listener, possibly on another thread. The queue lets
        // the test block for it, and a timeout yields null and fails the check.
        val results = LinkedBlockingQueue<Int>()
        val convert = LCSDK_Convert()
        convert.setListener(object : LCSDK_ConvertListener {
            override fun onConvertResult(code: Int) { results += code }
        })
        // A return of 0 here only means the work was accepted. The merged file is checked after
        // the listener reports 0, and it holds the sources in the listed order.
        assertEquals(0, convert.startConvert(parts.joinToString(";"), target.path, 1))
        assertEquals(0, results.poll(5, TimeUnit.SECONDS))
        assertEquals("AAABBB", target.readText())
        assertEquals(0, convert.stopConvert())
    }
}
