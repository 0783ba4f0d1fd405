/*
 * Collects the parts of a channel content deep link: a use-case object in typeOfDeepLink that
 * chooses the destination, plus the channel, chapter, topic, tutor, asset, flashcard-set and
 * exam-prep ids it needs. Callers call the as... and remember... methods one after another. Every
 * as... method and rememberLearnTutor overwrites typeOfDeepLink, so the last call decides the
 * destination, while ids stored by earlier calls stay in place. Thirteen as... methods check the
 * channelId already stored, so asOpenChannelById, which checks and stores its own argument, has to
 * run before them.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.exceptions.ChannelContentDeepLinkHandlingBuilderException
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeepLinkChannelUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeepLinkExploreAssetUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeepLinkExploreChapterTopicUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeepLinkFlashcardsChapterTopicUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeepLinkLastSavedLocationUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeepLinkLearnChapterTopicUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeepLinkMyCourseAssetUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeepLinkMyCourseChapterTopicUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeepLinkMyCourseUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeepLinkUseCase

class ChannelContentDeepLinkHandlingBuilder {
    var typeOfDeepLink: ChannelContentDeepLinkUseCase? = null
        private set
    var channelId: String? = null
        private set
    var chapterId: String? = null
        private set
    var topicId: String? = null
        private set
    var tutorId: String? = null
        private set
    var assetId: String? = null
        private set
    var flashcardSetId: String? = null
        private set
    var examPrepAssetId: String? = null
        private set
    var locationInAppValueTracker: String? = null
        private set

    /**
     * Throws for both null and blank ids, although the message only mentions null, and passes this
     * builder to the exception.
     */
    private fun validateChannelId(channelId: String?) {
        if (channelId.isNullOrBlank()) throw ChannelContentDeepLinkHandlingBuilderException("channelId == null", this)
    }

    fun asOpenMyCourseById() {
        this.typeOfDeepLink = ChannelContentDeepLinkMyCourseUseCase()
    }

    /**
     * Unlike the other as... methods, this checks its argument rather than the stored field, so a
     * blank id throws before anything is changed.
     */
    fun asOpenChannelById(channelId: String?) {
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkChannelUseCase()
        this.channelId = channelId
    }

    fun asOpenLearnByAsset(assetId: String?) {
        // Checks the field, not the argument, so calling this before asOpenChannelById throws even
        // when assetId is valid.
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkLearnChapterTopicUseCase()
        // takeIf turns both null and blank input into null, so "  " is stored as null and a blank
        // id looks the same as a missing one.
        this.assetId = assetId.takeIf { it.isNullOrBlank().not() }
    }

    fun asOpenLearnByChapter(chapterId: String?) {
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkLearnChapterTopicUseCase()
        this.chapterId = chapterId.takeIf { it.isNullOrBlank().not() }
    }

    fun asOpenLearnByChapterTopic(topicId: String?) {
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkLearnChapterTopicUseCase()
        this.topicId = topicId.takeIf { it.isNullOrBlank().not() }
    }

    fun asOpenExploreAsset(assetId: String?) {
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkExploreAssetUseCase()
        this.assetId = assetId.takeIf { it.isNullOrBlank().not() }
    }

    fun asOpenExploreByChapter(chapterId: String?) {
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkExploreChapterTopicUseCase()
        this.chapterId = chapterId.takeIf { it.isNullOrBlank().not() }
    }

    /**
     * The parameter is non-null here, but takeIf still turns a blank value into null.
     */
    fun asOpenExploreByChapterTopic(topicId: String) {
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkExploreChapterTopicUseCase()
        this.topicId = topicId.takeIf { it.isNullOrBlank().not() }
    }

    /**
     * Selects the exam-prep use case without storing an id, so only ids left by earlier calls go
     * with it.
     */
    fun asOpenExamPrep() {
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkMyCourseChapterTopicUseCase()
    }

    fun asOpenExamPrepByAsset(assetId: String?) {
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkMyCourseAssetUseCase()
        // Exam-prep assets are stored in examPrepAssetId, which is separate from the assetId field
        // that the learn and explore methods fill.
        this.examPrepAssetId = assetId.takeIf { it.isNullOrBlank().not() }
    }

    fun asOpenExamPrepByChapter(chapterId: String?) {
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkMyCourseChapterTopicUseCase()
        this.chapterId = chapterId.takeIf { it.isNullOrBlank().not() }
    }

    fun asOpenExamPrepByChapterTopic(topicId: String?) {
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkMyCourseChapterTopicUseCase()
        this.topicId = topicId.takeIf { it.isNullOrBlank().not() }
    }

    fun asOpenFlashcardsByChapter(chapterId: String?) {
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkFlashcardsChapterTopicUseCase()
        this.chapterId = chapterId.takeIf { it.isNullOrBlank().not() }
    }

    fun asOpenFlashcardsByTopic(topicId: String?) {
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkFlashcardsChapterTopicUseCase()
        this.topicId = topicId.takeIf { it.isNullOrBlank().not() }
    }

    /**
     * All three flashcard methods select the same use case and differ only in which id field they
     * fill.
     */
    fun asOpenFlashcardsBySet(flashcardSetId: String?) {
        validateChannelId(channelId)
        this.typeOfDeepLink = ChannelContentDeepLinkFlashcardsChapterTopicUseCase()
        this.flashcardSetId = flashcardSetId.takeIf { it.isNullOrBlank().not() }
    }

    /**
     * Needs no channelId. When a stored last location exists, ChannelContentDeeplinksHandler
     * resolves that location instead of using this type.
     */
    fun asOpenLastSavedLocation() {
        this.typeOfDeepLink = ChannelContentDeepLinkLastSavedLocationUseCase()
    }

    /**
     * Also switches the type to the learn use case, with no channelId check, so calling it after
     * another as... method changes the destination.
     */
    fun rememberLearnTutor(tutorId: String?) {
        this.typeOfDeepLink = ChannelContentDeepLinkLearnChapterTopicUseCase()
        this.tutorId = tutorId.takeIf { it.isNullOrBlank().not() }
    }

    /**
     * Stored exactly as given, with no blank check and no change to typeOfDeepLink.
     */
    fun rememberLocationInApp(locationInApp: String) {
        this.locationInAppValueTracker = locationInApp
    }

    /**
     * Only the channel, chapter, topic, tutor and asset ids appear in the output. super.toString()
     * adds Any's default class-name-and-hash string.
     */
    override fun toString(): String {
        return "channelId=$channelId" +
                " chapterId=$chapterId" +
                " topicId=$topicId" +
                " tutorId=$tutorId" +
                " assetId=$assetId" +
                " type=${typeOfDeepLink?.javaClass?.name ?: "Unknown"}(${super.toString()})"
    }
}
