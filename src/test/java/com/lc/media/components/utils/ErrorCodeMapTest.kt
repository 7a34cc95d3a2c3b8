/*
 * Checks how ErrorCodeMap.libraryToMediaError turns a protocol number and a library error string
 * into one integer media error code.
 */
package com.lc.media.components.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorCodeMapTest {

    @Test
    fun mapsLibraryCodesPerProtocol() {
        // Protocol 0 maps "-1" to 1001 and falls back to 1999 for text it has no entry for. An
        // unlisted protocol such as 42 gives 100002.
        assertEquals(1001, ErrorCodeMap.libraryToMediaError(0, "-1"))
        assertEquals(1999, ErrorCodeMap.libraryToMediaError(0, "unknown"))
        assertEquals(4010, ErrorCodeMap.libraryToMediaError(1, "13"))
        assertEquals(3022, ErrorCodeMap.libraryToMediaError(5, "408100"))
        assertEquals(100002, ErrorCodeMap.libraryToMediaError(42, "1"))
    }

    @Test
    fun multiProtocolPassesUnmappedNumericCodesThrough() {
        // For protocol 6 the entry "202000" becomes 602000, and a numeric code without an entry
        // comes back unchanged. Non-numeric or null text gives 600000.
        assertEquals(602000, ErrorCodeMap.libraryToMediaError(6, "202000"))
        assertEquals(123, ErrorCodeMap.libraryToMediaError(6, "123"))
        assertEquals(600000, ErrorCodeMap.libraryToMediaError(6, "abc"))
        assertEquals(600000, ErrorCodeMap.libraryToMediaError(6, null))
    }
}
