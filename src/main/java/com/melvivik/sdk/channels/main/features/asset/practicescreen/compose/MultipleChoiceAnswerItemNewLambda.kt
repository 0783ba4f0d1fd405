/*
 * Provides one shared answer-click callback object that can be passed wherever a callback is
 * required.
 */
package com.melvivik.sdk.channels.main.features.asset.practicescreen.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceAnswer

// No-op default for the answer click callback
internal object MultipleChoiceAnswerItemNewLambda : (ChannelAssetMultipleChoiceAnswer) -> Unit {
    /**
     * Receives the answer and discards it without any effect.
     */
    override fun invoke(answer: ChannelAssetMultipleChoiceAnswer) {
    }
}
