/*
 * Checks that a value wrapped with toSingleUseValue is returned by valueOrNull only once and then
 * null, while peakValue reads it any number of times without using it up.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import org.junit.Assert.assertEquals
import org.junit.Test

class SingleUseValueTest {

    @Test
    fun singleUseValueIsHandedOutOnce() {
        val notice = "Biology".toSingleUseValue()
        assertEquals("Biology", notice.peakValue())
        assertEquals("Biology", notice.valueOrNull())
        assertEquals(null, notice.valueOrNull())
        assertEquals("Biology", notice.peakValue())
    }
}
