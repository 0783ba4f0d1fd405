/*
 * Translates between the display, API, GA event and localized label names of DeckType. Each lookup
 * is a when over four of the five types with KEY_TERMS as the else branch, so unknown input never
 * fails but quietly becomes key terms. getSortedGAEventDeckTypes chains the GA sort with one of
 * these lookups.
 */
@file:JvmName("DeckTypeKt")

package com.dratetia.study.model.enums

import android.content.res.Resources

// Orders card type names by their position in the GA event order; unknown names come first.
fun List<String>.sortDecTypeForGAEventing(): List<String> {
    // Position in this list is the sort key: indexOf gives 0 for AI_PRACTICE up to 4 for CUSTOM,
    // and -1 for any other string.
    val list = mutableListOf(
        DeckType.AI_PRACTICE.cardTypeName,
        DeckType.PRACTICE.cardTypeName,
        DeckType.KEY_TERMS.cardTypeName,
        DeckType.AI.cardTypeName,
        DeckType.CUSTOM.cardTypeName,
    )
    // sortedWith is stable, so equal keys keep their input order; e.g. ["My cards", "x", "Expert
    // cards"] becomes ["x", "Expert cards", "My cards"].
    return this.sortedWith { s1, s2 ->
        val s1Index = list.indexOf(s1)
        val s2Index = list.indexOf(s2)
        s1Index.compareTo(s2Index)
    }
}
/**
 * Sorts the selected chip names into GA event order, then maps each to its GAEventDeckType; e.g.
 * ["My cards", "Pearson+ cards"] gives ["Expert-AI", "Custom"]. Unknown chips become "Key Term" at
 * the front.
 */
fun getSortedGAEventDeckTypes(selectedChips:List<String>): MutableList<String> {
    val list = mutableListOf<String>()
    selectedChips.sortDecTypeForGAEventing().forEach {
        list.add(getGAEventDeckTypeByCardType(it))
    }
    return list
}

/**
 * Matches cardTypeName exactly and case-sensitively; "Key term cards" reaches KEY_TERMS through
 * the else branch.
 */
fun getDeckType(cardType:String):DeckType{
    return when (cardType) {
        DeckType.AI.cardTypeName -> {
            DeckType.AI
        }
        DeckType.CUSTOM.cardTypeName -> {
            DeckType.CUSTOM
        }
        DeckType.PRACTICE.cardTypeName -> {
            DeckType.PRACTICE
        }
        DeckType.AI_PRACTICE.cardTypeName -> {
            DeckType.AI_PRACTICE
        }
        else -> DeckType.KEY_TERMS
    }
}
/**
 * Same mapping keyed on APICardTypeName, e.g. "ExpertFlashcard" gives PRACTICE.
 */
fun getDeckTypeByAPICardType(cardType:String):DeckType{
    return when (cardType) {
        DeckType.AI.APICardTypeName -> {
            DeckType.AI
        }
        DeckType.CUSTOM.APICardTypeName -> {
            DeckType.CUSTOM
        }
        DeckType.PRACTICE.APICardTypeName -> {
            DeckType.PRACTICE
        }
        DeckType.AI_PRACTICE.APICardTypeName -> {
            DeckType.AI_PRACTICE
        }
        else -> DeckType.KEY_TERMS
    }
}
/**
 * Converts a cardTypeName to its APICardTypeName, e.g. "My cards" to "CustomFlashcard";
 * getFilterCardType reverses it.
 */
fun getApiCardType(cardType:String):String{
    return when (cardType) {
        DeckType.AI.cardTypeName -> {
            DeckType.AI.APICardTypeName
        }
        DeckType.CUSTOM.cardTypeName -> {
            DeckType.CUSTOM.APICardTypeName
        }
        DeckType.PRACTICE.cardTypeName -> {
            DeckType.PRACTICE.APICardTypeName
        }
        DeckType.AI_PRACTICE.cardTypeName -> {
            DeckType.AI_PRACTICE.APICardTypeName
        }
        else -> DeckType.KEY_TERMS.APICardTypeName
    }
}
fun getGAEventCardTypeByCardType(cardType: String):String{
    return when (cardType) {
        DeckType.AI.cardTypeName -> {
            DeckType.AI.GACardType
        }
        DeckType.CUSTOM.cardTypeName -> {
            DeckType.CUSTOM.GACardType
        }
        DeckType.PRACTICE.cardTypeName -> {
            DeckType.PRACTICE.GACardType
        }
        DeckType.AI_PRACTICE.cardTypeName -> {
            DeckType.AI_PRACTICE.GACardType
        }
        else -> DeckType.KEY_TERMS.GACardType
    }
}
/**
 * Returns the deck-level GA name, whereas getGAEventCardTypeByCardType returns the card-level one.
 */
fun getGAEventDeckTypeByCardType(cardType: String):String{
    return when (cardType) {
        DeckType.AI.cardTypeName -> {
            DeckType.AI.GAEventDeckType
        }
        DeckType.CUSTOM.cardTypeName -> {
            DeckType.CUSTOM.GAEventDeckType
        }
        DeckType.PRACTICE.cardTypeName -> {
            DeckType.PRACTICE.GAEventDeckType
        }
        DeckType.AI_PRACTICE.cardTypeName -> {
            DeckType.AI_PRACTICE.GAEventDeckType
        }
        else -> DeckType.KEY_TERMS.GAEventDeckType
    }
}
/**
 * Compares against strings loaded from resources, so it matches labels in the current locale; the
 * branches call getString in turn until one equals the label.
 */
fun getDeckTypeByLabelName(cardTypeLabel:String, resources: Resources):DeckType{
    return when (cardTypeLabel) {
        resources.getString(DeckType.AI.cardTypeResId) -> {
            DeckType.AI
        }
        resources.getString(DeckType.CUSTOM.cardTypeResId) -> {
            DeckType.CUSTOM
        }
        resources.getString(DeckType.PRACTICE.cardTypeResId) -> {
            DeckType.PRACTICE
        }
        resources.getString(DeckType.AI_PRACTICE.cardTypeResId) -> {
            DeckType.AI_PRACTICE
        }
        else -> DeckType.KEY_TERMS
    }
}
/**
 * Maps an APICardTypeName back to its cardTypeName, e.g. "GPTFlashcard" to "AI Study Tool cards".
 */
fun getFilterCardType(cardType:String):String{
    return when (cardType) {
        DeckType.AI.APICardTypeName -> {
            DeckType.AI.cardTypeName
        }
        DeckType.CUSTOM.APICardTypeName -> {
            DeckType.CUSTOM.cardTypeName
        }
        DeckType.PRACTICE.APICardTypeName -> {
            DeckType.PRACTICE.cardTypeName
        }
        DeckType.AI_PRACTICE.APICardTypeName -> {
            DeckType.AI_PRACTICE.cardTypeName
        }
        else -> DeckType.KEY_TERMS.cardTypeName
    }
}
