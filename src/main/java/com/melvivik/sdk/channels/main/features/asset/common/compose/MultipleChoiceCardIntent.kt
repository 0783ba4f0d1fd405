/*
 * Models the user actions a multiple-choice card reports: a reset, a main button press, or picking
 * an answer.
 */
package com.melvivik.sdk.channels.main.features.asset.common.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceAnswer

sealed class MultipleChoiceCardIntent {
    object OnButtonResetIntent : MultipleChoiceCardIntent()

    object OnButtonMainIntent : MultipleChoiceCardIntent()

    /**
     * Carries the picked answer object itself.
     */
    class OnSelectAnswerIntent(val answer: ChannelAssetMultipleChoiceAnswer) : MultipleChoiceCardIntent()
}
