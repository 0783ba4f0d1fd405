/*
 * Declares the contract a course study host implements: reload it with a channel-based or
 * book-based config, get the outcome through an optional callback, and open the full component.
 */
package com.melvivik.sdk.channels.main.features.coursestudy

interface CourseStudyContainer {

    fun reload(config: Config, onComplete: ((CourseStudyResult) -> Unit)?)

    fun openFullComponent()

    /**
     * Each variant overrides channelId with its constructor value, so the base property and the
     * subclass property always agree.
     */
    sealed class Config(open val channelId: String) {
        class ChannelRelatedConfig(
            override val channelId: String,
            val topicId: String
        ) : Config(channelId = channelId)

        class BookRelatedConfig(
            val bookId: String,
            override val channelId: String,
            val subchapterName: String
        ) : Config(channelId = channelId)
    }


}
