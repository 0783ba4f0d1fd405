package brisabex.chat.fragment

import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ChannelQuestionUIItem
import com.dratetia.brisabex.feature_chatbot.domain.model.channel.ChannelVideoUIItem

/** A channel video's id, as the telemetry lists the videos of an answer. */
internal object ChannelVideoIdMapper : (ChannelVideoUIItem) -> CharSequence {
    override fun invoke(item: ChannelVideoUIItem): CharSequence = item.id.toString()
}

/** A practice question's id, as the telemetry lists the questions of an answer. */
internal object ChannelQuestionIdMapper : (ChannelQuestionUIItem) -> CharSequence {
    override fun invoke(item: ChannelQuestionUIItem): CharSequence = item.id.toString()
}
