/*
 * Decides which flashcards deck screen to show and builds the summary shown after a deck, using
 * the repository and use cases for set data and progress submission. checkUserState loads a set's
 * saved answers and either reports the deck finished or returns the still-unanswered terms to
 * practise; fetchSummaryData loads the set, plus its sibling sets for topic decks, to build the
 * summary state. Between these calls, fillPracticeCards stores the current deck, and
 * getFlashcardsDeckScreenState submits collected progress and compares its size against that
 * stored deck. Each suspend method catches exceptions and turns them into a failure or not-started
 * result instead of throwing.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards

import app.practice.PracticeCard
import com.melvivik.sdk.channels.base.models.channel.pojo.FlashcardsUserProgress
import com.melvivik.sdk.channels.base.models.channel.pojo.SummaryData
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.base.models.channels.pojo.UserProgress
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FindFlashcardSetUseCase
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.flashcards.SubmitUserFlashcardsProgressUseCase
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.CardsDeckParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.FlashcardsDeckScreenState
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.ProgressParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.toPracticeCard
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.toPracticeCards
import com.melvivik.sdk.channels.main.features.channel.flashcards.summary.FlashcardSummaryUIResult
import com.melvivik.sdk.channels.main.features.channel.flashcards.summary.FlashcardsSummaryUiParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.summary.UserResultState
import com.melvivik.sdk.channels.main.features.channel.flashcards.summary.state

/**
 * Holds one piece of mutable state, the current deck, so fillPracticeCards must run before
 * getFlashcardsDeckScreenState can ever report a completed deck.
 */
internal class FlashcardsStateManagerImpl(
    private val repository: FlashcardsRepository,
    private val getFlashcardsSetsUseCase: FindFlashcardSetUseCase,
    private val isUserAnonymousUseCase: IsUserAnonymousUseCase,
    private val submitUserProgressUseCase: SubmitUserFlashcardsProgressUseCase
) : FlashcardsStateManager {
    /**
     * Starts empty, so until fillPracticeCards is called no non-empty progress list can match its
     * size and completion is never reported.
     */
    private var allPracticeCards: List<PracticeCard> = emptyList()

    /**
     * Turns saved answers into progress items for the given terms; terms with no saved answer are
     * left out, and answer ids with no matching term are ignored.
     */
    private fun setUserProgress(
        cards: List<Term>,
        userProgress: UserProgress
    ): List<FlashcardsUserProgress> {
        // The first list holds answers whose value is false (still learning), the second those
        // whose value is true (learned).
        val (stillLearningCards, learnedCards) = userProgress.answers.entries.partition { !it.value }

        val learnedTerms = cards
            .filter { term -> term.id in learnedCards.map { it.key } }
            .map { FlashcardsUserProgress.Learned(it.toPracticeCard()) }

        val stillLearningTerms = cards
            .filter { term -> term.id in stillLearningCards.map { it.key } }
            .map { FlashcardsUserProgress.StillLearning(it.toPracticeCard()) }

        // Learned items come first, then still-learning ones, each group in the order of the input
        // terms; for answers {A: true, B: false} and terms [A, B, C] the result is [Learned(A),
        // StillLearning(B)].
        return learnedTerms.plus(stillLearningTerms)
    }

    override suspend fun checkUserState(
        cardsDeckParams: CardsDeckParams
    ): FlashcardsDeckScreenState {
        return try {
            val isAnonymousUser = isUserAnonymousUseCase()

            // A TOPIC deck without a chapterId, or a GENERAL deck without a setSeoUrl, skips the
            // remote lookup and leaves the set null, which is treated like a set with no progress.
            val flashcardsSet = when (cardsDeckParams.type) {
                FlashcardType.TOPIC -> {
                    cardsDeckParams.chapterId?.let { chapterId ->
                        repository.getRemoteFlashcardById(
                            channelId = cardsDeckParams.channelId,
                            tocId = cardsDeckParams.tocId,
                            chapterId = chapterId,
                            setId = cardsDeckParams.setId
                        )
                    }
                }
                FlashcardType.GENERAL -> {
                    cardsDeckParams.setSeoUrl?.let { seoUrl ->
                        repository.getRemoteFlashcardBySeoUrl(
                            channelId = cardsDeckParams.channelId,
                            setSeoUrl = seoUrl
                        )
                    }
                }
            }

            // Despite the name this map holds every answered id, whether its value is true or
            // false.
            val learnedCardsIdList = flashcardsSet?.userProgress?.answers ?: emptyMap()
            // Keeps only terms with no saved answer at all; with terms [A, B, C] and answers {A:
            // true, B: false} only C is left to practise.
            val terms = cardsDeckParams.terms.filterNot { learnedCardsIdList.keys.contains(it.id) }
            // Counts true answers as learned and false answers as still learning; both counts fall
            // back to 0 when there is no set or no progress.
            val numberOfLearnedCards =
                flashcardsSet?.userProgress?.answers?.values?.count { it } ?: 0
            val numberOfStillLearningCards =
                flashcardsSet?.userProgress?.answers?.values?.count { !it } ?: 0

            // Built from the full term list, not the filtered one, so already-answered cards are
            // still reported.
            val userProgress = flashcardsSet?.userProgress?.let { userProgress ->
                setUserProgress(cardsDeckParams.terms, userProgress)
            }

            when {
                // Completion needs every term answered and at least one progress item; an empty
                // deck with no saved progress still goes to the deck display with no cards.
                terms.isEmpty() && !userProgress.isNullOrEmpty() -> {
                    FlashcardsDeckScreenState.UserCompletedFlashcards(userProgress)
                }
                else -> {
                    FlashcardsDeckScreenState.DisplayCardsDeck(
                        isAnonymousUser,
                        terms.toPracticeCards(),
                        cardsDeckParams.channelId,
                        flashcardsSet,
                        numberOfLearnedCards,
                        userProgress.orEmpty(),
                        numberOfStillLearningCards
                    )
                }
            }
        } catch (e: Exception) {
            FlashcardsDeckScreenState.Failure
        }
    }

    /**
     *  Loads the flashcard set of the deck and builds the summary state from the collected progress.
     *  Returns a [UserResultState.Summary.NotStarted] summary if the set can't be found or loading fails.
     */
    override suspend fun fetchSummaryData(
        cardsDeckParams: CardsDeckParams,
        progressParams: ProgressParams
    ): FlashcardSummaryUIResult {
        return try {
            // TOPIC decks load all sets for the chapter and pick this one by setId; GENERAL decks
            // load one set by its SEO URL and wrap it in a one-item list so later code can treat
            // both cases alike.
            val (flashcardsSets: List<FlashcardsSet>, flashcardsSet: FlashcardsSet?) =
                when (cardsDeckParams.type) {
                    FlashcardType.TOPIC -> {
                        val flashcardSets = getFlashcardsSetsUseCase(
                            cardsDeckParams.channelId,
                            cardsDeckParams.tocId,
                            cardsDeckParams.chapterId,
                            null,
                            false
                        )
                        flashcardSets to flashcardSets.find { it.id == cardsDeckParams.setId }
                    }
                    FlashcardType.GENERAL -> {
                        val flashcardsSet =
                            getFlashcardsSetsUseCase.getRemoteSetBySeoUrl(
                                channelId = cardsDeckParams.channelId,
                                setSeoUrl = cardsDeckParams.setSeoUrl.toString()
                            )
                        listOfNotNull(flashcardsSet) to flashcardsSet
                    }
                }

            // The message lambda of this inline call returns from fetchSummaryData, so a missing
            // set yields a NotStarted summary instead of an exception, and flashcardsSet is
            // non-null after this point.
            requireNotNull(flashcardsSet) {
                return@fetchSummaryData FlashcardSummaryUIResult(
                    UserResultState.Summary.NotStarted()
                )
            }

            // Lists other sets with the same topic but a different title; an empty match becomes
            // null, and GENERAL decks never have siblings.
            val otherSetsInTopic = when (cardsDeckParams.type) {
                FlashcardType.TOPIC -> {
                    flashcardsSets.filter {
                        it.topic == cardsDeckParams.topicName && it.title != cardsDeckParams.setTitle
                    }.ifEmpty { null }
                }
                FlashcardType.GENERAL -> null
            }

            // Keeps the terms of the set with setId whose ids appear in the second part of the
            // stillLearning pair, giving an empty list if the set is not in flashcardsSets.
            val stillLearningCards = flashcardsSets.find { it.id == cardsDeckParams.setId }
                ?.terms
                ?.filter { progressParams.stillLearning.second.contains(it.id) }
                .orEmpty()

            val summaryUiParams = FlashcardsSummaryUiParams(
                channelId = cardsDeckParams.channelId,
                chapterName = cardsDeckParams.chapterName,
                chapterId = cardsDeckParams.chapterId,
                tocId = cardsDeckParams.tocId,
                topicName = cardsDeckParams.topicName
            )
            // The summary takes the learned value and the first part of the stillLearning pair,
            // while the second part is only used for the id lookup above.
            val summaryData = SummaryData(
                learned = progressParams.learned,
                stillLearning = progressParams.stillLearning.first
            )
            val summaryState = summaryData.state(
                cardsDeckParams.topicName.orEmpty(),
                otherSetsInTopic,
                summaryUiParams,
                stillLearningCards,
                flashcardsSet
            )
            FlashcardSummaryUIResult(summaryState, flashcardsSets)
        } catch (e: Exception) {
            // On failure the result carries no sets, unlike the success path, which passes the
            // loaded sets along.
            FlashcardSummaryUIResult(UserResultState.Summary.NotStarted())
        }
    }

    /**
     * Replaces the stored deck whole; call this with the cards on screen before collecting
     * progress.
     */
    override fun fillPracticeCards(practiceCards: List<PracticeCard>) {
        this.allPracticeCards = practiceCards
    }

    /**
     * Method collects progress from deck of flashcards and submits it.
     * If deck of cards is completed than return
     * [FlashcardsDeckScreenState.UserCompletedFlashcards] to compose UI.
     * Otherwise return null.
     */
    override suspend fun getFlashcardsDeckScreenState(
        channelId: String,
        setId: String,
        collectedProgress: List<FlashcardsUserProgress>
    ): FlashcardsDeckScreenState? {
        return try {
            // An empty progress list returns null without submitting anything.
            if (collectedProgress.isEmpty()) {
                null
            } else {
                // Equivalent to comparing sizes: with 10 stored cards, 10 progress items mean
                // completed and 9 mean not yet.
                val isDeckCompleted = allPracticeCards.size == collectedProgress.lastIndex + 1
                // Progress is submitted on every call with items, not only when the deck is
                // finished, and before the completion result is returned.
                submitUserProgressUseCase(channelId, setId, collectedProgress)

                if (isDeckCompleted) {
                    FlashcardsDeckScreenState.UserCompletedFlashcards(collectedProgress)
                } else null
            }
        } catch (e: Exception) {
            // A submission failure also ends up here, so the caller gets Failure instead of the
            // completed or null result.
            FlashcardsDeckScreenState.Failure
        }
    }
}
