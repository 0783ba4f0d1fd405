/*
 * Checks that RemoveSchemaAndChannelsFromPathUseCase, called as a function, drops everything up to
 * and including "channels/" for any scheme and keeps any query string. It also checks that it
 * throws IllegalArgumentException for a null path or a path with no channels segment.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import org.junit.Assert.assertEquals
import org.junit.Test

class RemoveSchemaAndChannelsFromPathUseCaseTest {

    private val useCase = RemoveSchemaAndChannelsFromPathUseCase()

    @Test
    fun keepsTheLinkAfterChannelsForEachSchemeForm() {
        assertEquals("c1/learn/t1/ch1/tp1", useCase("pearsonplus://channels/c1/learn/t1/ch1/tp1"))
        assertEquals("c1/flashcards?set=2", useCase("channelsdemo://channels/c1/flashcards?set=2"))
        assertEquals("c1/lastSaved", useCase("studyapp://channels/c1/lastSaved"))
        // With no scheme, only the leading "/channels/" is removed.
        assertEquals("c1", useCase("/channels/c1"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun rejectsAPathWithoutChannels() {
        useCase("pearsonplus://courses/c1")
    }

    @Test(expected = IllegalArgumentException::class)
    fun rejectsNoPath() {
        useCase(null)
    }
}
