/*
 * Defines the five deck types, each bundling display names, API identifiers, GA event names, a
 * card-type string resource id and a sort value; the lookup functions in DeckTypeKt translate
 * between these names.
 */
package com.dratetia.study.model.enums

import study.view.StudyCardTypes

/**
 * The DeckTypeKt lookups match on cardTypeName, APICardTypeName or the resource label and return
 * another column; deckTypeName, APIDeckType and sortValue are not read by them.
 */
enum class DeckType(
    val deckTypeName: String,
    val GAEventDeckType: String,
    val APIDeckType: String,
    val cardTypeName: String,
    val APICardTypeName: String,
    val GACardType: String,
    val cardTypeResId: Int,
    val sortValue: Int
) {
    CUSTOM(
        deckTypeName = "My decks",
        GAEventDeckType = "Custom",
        APIDeckType = "USER",
        cardTypeName = "My cards",
        APICardTypeName = "CustomFlashcard",
        GACardType = "CustomFlashcard",
        cardTypeResId = StudyCardTypes.myCardsType,
        sortValue = 4
    ),
    /**
     * KEY_TERMS is the else result of every DeckTypeKt lookup, so any unmatched name resolves to
     * it.
     */
    KEY_TERMS(
        deckTypeName = "Key terms",
        GAEventDeckType = "Key Term",
        APIDeckType = "",
        cardTypeName = "Key term cards",
        APICardTypeName = "KeyTermFlashcard",
        GACardType = "KeyTermFlashcard",
        cardTypeResId = StudyCardTypes.keyTermCardsType,
        sortValue = 3
    ),
    PRACTICE(
        deckTypeName = "Practice questions",
        GAEventDeckType = "Expert",
        APIDeckType = "PURCHASED",
        cardTypeName = "Expert cards",
        APICardTypeName = "ExpertFlashcard",
        GACardType = "ExpertFlashcard",
        cardTypeResId = StudyCardTypes.expertCardsType,
        sortValue = 2
    ),
    /**
     * AI_PRACTICE has the lowest sortValue, 0, and also leads the order used by
     * sortDecTypeForGAEventing.
     */
    AI_PRACTICE(
        deckTypeName = "Practice questions by AI",
        GAEventDeckType = "Expert-AI",
        APIDeckType = "AI_PURCHASED",
        cardTypeName = "Pearson+ cards",
        APICardTypeName = "ExpertAIFlashcard",
        GACardType = "ExpertAIFlashcard",
        cardTypeResId = StudyCardTypes.plusCardsType,
        sortValue = 0
    ),
    AI(
        deckTypeName = "AI Flashcards",
        GAEventDeckType = "AI Generated",
        APIDeckType = "AI",
        cardTypeName = "AI Study Tool cards",
        APICardTypeName = "GPTFlashcard",
        GACardType = "GPTFlashcard",
        cardTypeResId = StudyCardTypes.aiStudyToolCardsType,
        sortValue = 1
    )
}
