package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ActivationType
import com.melvivik.sdk.channels.base.models.channels.pojo.ContentSource
import kotlinx.coroutines.flow.StateFlow

interface ChannelProgressRepository {

    /**
     * Progress is looked up by content source here, but by channel id in hasProgress.
     */
    suspend fun getProgress(type: ContentSource): ActivationType

    /**
     * A StateFlow always holds a current Activation, so new collectors get the latest value
     * immediately.
     */
    fun getMeaningfulActivationFlow(type: ContentSource): StateFlow<Activation>

    suspend fun addMeaningfulActivation(activation: Activation)

    suspend fun getMeaningfulActivation(type: ContentSource): Activation

    // Adds the channel id to the saved progress
    fun addChannelProgress(channelId: String)

    // Method to check whether the channel id has progress
    fun hasProgress(channelId: String): Boolean

    // Method that fetches progress and saves it
    suspend fun fetchProgress()

    // Method that fetches meaningful activation and saves it
    suspend fun fetchMeaningfulActivation()

    // Method that saves progress
    suspend fun saveProgress()

    // Method that saves meaningful activation information
    suspend fun saveMeaningfulActivation()

}
