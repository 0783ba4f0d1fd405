package com.dratetia.study.model.viewmodels

import androidx.lifecycle.b_2
import androidx.lifecycle.g0_2
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.prep.StudyPrepActivityEventType
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepRecommendationResponse
import java.util.ArrayList

class StudyPrepViewModel : b_2 {

    private val termDefSetInputLiveData: g0_2<String> by lazy { g0_2<String>() }

    val termDefSetLiveData: g0_2<TermDefSet> = g0_2()

    private var currentDeck: StudyDeck? = null
    private var previousInteractive: String? = null
    private var currentInteractive: String? = null
    private var studyPrepFlashcardData: StudyPrepFlashCard? = null

    private fun prepareDistractions(
        termDefSet: TermDefSet,
        currentTerm: TermDef,
        numChoices: Int
    ): List<String>? {
        var contentList: List<String>? = null
        if (currentTerm.cardType == StudyInteractive.MCQ.type) {
            // Only multiple-choice cards get choices; every other card type returns null.
            val items = termDefSet.items as ArrayList<TermDef?>
            // Takes the first numChoices entries in list order, not a random sample.
            val choices = items.subset(numChoices)
            // Make sure the current term is one of the offered choices
            if (choices != null && !choices.contains(currentTerm)) {
                choices.removeAt(0)
                choices.add(currentTerm)
                choices.shuffle()
            }
            contentList =
                choices.map {
                    // Key-term and practice decks show terms as choices; all other decks show
                    // definitions.
                    if (currentDeck?.deckType == DeckType.KEY_TERMS || currentDeck?.deckType == DeckType.PRACTICE)
                        it?.term.toString()
                    else
                        it?.definition.toString()
                }
        }
        return contentList
    }

    private fun prepareRecommendation(
        termDefSet: TermDefSet,
        plaRecommendation: StudyPrepRecommendationResponse,
        includeUpdateTermDefSet: Boolean = true
    ): StudyRecommendation {
        // Both are cleared per recommendation. After the card loop, currentInteractive holds the
        // type of the last matched card.
        currentInteractive = null
        previousInteractive = null

        val multipleInteractivesAllowed = listOf(
            StudyInteractive.FLASHCARDS.type,
            StudyInteractive.MCQ.type,
            StudyInteractive.TEXT_INPUT.type
        )

        val twoInteractivesAllowed = listOf(
            StudyInteractive.FLASHCARDS.type,
            StudyInteractive.TEXT_INPUT.type
        )

        val previousRecommendation = recommendationsLiveData.e()
        // Change in mastery since the previous recommendation, e.g. 0.40 to 0.55 gives 0.15. It is
        // 0 when there is no earlier recommendation.
        val masteryBump = previousRecommendation?.metadata?.let { metadata ->
            plaRecommendation.mastery - metadata.mastery
        } ?: 0.00f

        val metadata = StudyRecommendation.Metadata(
            plaRecommendation.deck,
            plaRecommendation.session.sessionId,
            null,
            null,
            plaRecommendation.mastery,
            masteryBump
        )
        val solmeTia = mutableListOf<TermDef>()

        val cardNextSessionId = plaRecommendation.session.cards

        // Output order follows the session's card ids. Ids with no matching item in termDefSet are
        // skipped.
        cardNextSessionId?.forEachIndexed { cardIndex, cardId ->
            val termDef = termDefSet.items.find { it.id == cardId }
            termDef?.let {
                val question = studyPrepFlashcardData?.questions?.find { it.id == termDef.id }
                val cardNextSession =
                    plaRecommendation.cards?.find { it.cardId == cardId }
                val answers = question?.answers
                // Text input is not offered for AI decks
                val offlineCheck = (currentDeck?.deckType == DeckType.AI ||
                        currentDeck?.deckType == DeckType.AI_PRACTICE)
                // A first answer of type MEDIA or HTML cannot be typed, so it rules out fill-in.
                val isImage = when {
                    answers?.get(0)?.type.equals("MEDIA", ignoreCase = true) -> true
                    answers?.get(0)?.type.equals("HTML", ignoreCase = true) -> true
                    else -> false
                }

                when {
                    // A card with no entry in plaRecommendation.cards has a null cardType, which
                    // matches none of these strings and falls through to flashcards.
                    cardNextSession?.cardType.equals("MULTIPLE_CHOICE", ignoreCase = true) -> {
                        val contents = ArrayList<Content>()
                        answers?.forEach { answer ->
                            contents +=
                                Content().apply {
                                    text = answer.value
                                    type = answer.type
                                    correct = answer.correct
                                }
                        }
                        solmeTia += termDef.copy(
                            cardType = StudyInteractive.MCQ.type,
                            interactivesNextSession = contents
                        )

                        currentInteractive = StudyInteractive.MCQ.type
                    }
                    cardNextSession?.cardType.equals("CONFIDENCE", ignoreCase = true) -> {
                        solmeTia += termDef.copy(
                            cardType = StudyInteractive.FLASHCARDS.type
                        )

                        currentInteractive = StudyInteractive.FLASHCARDS.type
                    }
                    // Fill-in becomes text input only for non-image answers on non-AI decks.
                    // Otherwise the card drops to the flashcard branch.
                    cardNextSession?.cardType.equals(
                        "FILL_IN",
                        ignoreCase = true
                    ) && !isImage && !offlineCheck -> {
                        solmeTia += termDef.copy(
                            cardType = StudyInteractive.TEXT_INPUT.type
                        )

                        currentInteractive = StudyInteractive.TEXT_INPUT.type
                    }
                    else -> {
                        solmeTia += termDef.copy(
                            cardType = StudyInteractive.FLASHCARDS.type
                        )

                        currentInteractive = StudyInteractive.FLASHCARDS.type
                    }
                }
            }
        }

        // Sets starred on the items of termDefSet itself, not on the copies in solmeTia. Items
        // with no recommendation card keep their current flag.
        plaRecommendation.cards?.forEachIndexed { index, recommendationCard ->
            val foundItem = termDefSet.items.find { item ->
                item.id == recommendationCard.cardId
            }

            val isStared = recommendationCard.preferences?.contains(StudyPrepActivityEventType.FAVORITE.label) ?: false

            foundItem?.let {
                it.starred = isStared
            }
        }

        // Publishes the set with the updated starred flags unless the caller opts out.
        if (includeUpdateTermDefSet)
            termDefSetLiveData.n(termDefSet)

        return StudyRecommendation(
            metadata,
            solmeTia
        )
    }

    private fun recommendationObserver(currentRecommendation: StudyRecommendation?) {
        recommendationsLiveData.p(currentRecommendation)
    }

    private fun recommendationsLiveDataInternal(termDefSet: TermDefSet) =
        createRecommendationLiveData(termDefSet)

    private fun ArrayList<TermDef?>.subset(sampleSize: Int): ArrayList<TermDef?> =
        if (this.size <= sampleSize) {
            this
        } else {
            val arrayList = ArrayList<TermDef?>(sampleSize)
            for (i in 0 until sampleSize) {
                arrayList.add(this[i])
            }
            arrayList
        }

    private fun termDefSetLiveDataInternal(id: String) =
        fetchQuestionsByDeck(id)

    private fun termDefSetObserver(pageData: TermDefSet) {
        termDefSetLiveData.p(pageData)
    }
}
