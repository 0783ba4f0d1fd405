/*
 * Converts between flashcard Term objects and PracticeCard objects, one card per term, so a term
 * list can be given to practice code and mapped back.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.container

import app.practice.PracticeAnswer
import app.practice.PracticeCard
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term

fun Term.toPracticeCard(): PracticeCard {
    return PracticeCard(
        id = id,
        question = term,
        answer = definition,
        cardType = "MyCard",
        practiceAnswers = listOf(PracticeAnswer(true, 1, "TEXT", definition)),
        questionMedia = "TEXT"
    )
}

fun List<Term>.toPracticeCards(): List<PracticeCard> {
    return map { term -> term.toPracticeCard() }
}

/**
 * Only id, question and answer come back; the card type and answer list are dropped.
 */
fun PracticeCard.toTerm(): Term {
    return Term(
        id = id,
        term = question,
        definition = answer
    )
}
