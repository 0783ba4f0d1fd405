/*
 * Adapts a callback that takes an answer into the content-click signature that answer cards
 * expect, binding one answer per instance.
 */
package com.melvivik.sdk.channels.main.features.asset.practicescreen.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceAnswer
import com.melvivik.sdk.channels.main.features.channel.common.internal.HtmlSpannableContent

internal class MultipleChoiceAnswerCardClick(
    private val onCardClick: (ChannelAssetMultipleChoiceAnswer) -> Unit,
    private val answer: ChannelAssetMultipleChoiceAnswer,
) : (HtmlSpannableContent) -> Unit {
    /**
     * The clicked content is ignored. The answer captured at construction is what gets reported to
     * onCardClick.
     */
    override fun invoke(content: HtmlSpannableContent) {
        onCardClick.invoke(answer)
    }
}
