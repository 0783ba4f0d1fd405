/*
 * Declares suspending storage keyed by a userId string that holds a nullable ChannelProgressPojo
 * and two nullable Activation values.
 */
package com.melvivik.sdk.channels.base.storage.progress

import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelProgressPojo

interface ChannelProgressStorage {
    suspend fun getChannelProgress(userId: String): ChannelProgressPojo?
    suspend fun saveChannelProgress(userId: String, progress: ChannelProgressPojo)
    /**
     * HighEdu and ITPro activations are kept in separate slots, each with a matching save and
     * read.
     */
    suspend fun getMeaningfulActivationHighEdu(userId: String): Activation?
    suspend fun saveMeaningfulActivationHighEdu(userId: String, activation: Activation)
    suspend fun getMeaningfulActivationITPro(userId: String): Activation?
    suspend fun saveMeaningfulActivationITPro(userId: String, activation: Activation)
}
