/*
 * Turns a deck of study-prep questions into a TermDefSet with one TermDef per question. The
 * question becomes the term and its first correct answer becomes the definition. The two transform
 * methods share this mapping and differ only in where the set id comes from and what an empty deck
 * returns.
 */
package com.dratetia.study.model.prep

import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.common.data.TransformableTermDefSet

data class StudyPrepFlashCard(
    val deckId: String,
    val questions: List<StudyPrepQuestion>

) : TransformableTermDefSet {

    /**
     * Takes the set id from the first question's deckId, not from this class's deckId field, and
     * returns TermDefSet.EMPTY when there are no questions.
     */
    override fun transform() = if (questions.isNotEmpty()) {
        val deckId = questions[0].deckId

        // A null question id becomes an empty string. first throws NoSuchElementException if no
        // answer is marked correct, so each question needs at least one correct answer.
        TermDefSet(id = deckId, items = questions.mapTo(ArrayList()) {
            TermDef(
                id = it.id ?: "",
                term = Content().apply {
                    text = it.question
                    // "text" in any letter case becomes lowercase "text", so the default "TEXT"
                    // gives "text", while "IMAGE" passes through unchanged.
                    type = if (it.questionMedia.equals("text", true)) {
                        "text"
                    } else {
                        it.questionMedia
                    }
                },
                definition = it.answers.first { answer -> answer.correct }.let { answer ->
                    Content().apply {
                        text = answer.value

                        type = if (answer.type.equals("text", true)) {
                            "text"
                        } else {
                            answer.type
                        }
                    }
                },
                isStarred = it.favourite,
                cardType = it.type,
            )
        })
    } else {
        TermDefSet.EMPTY
    }

    /**
     * The caller gives the set id, and an empty deck returns a TermDefSet carrying that id instead
     * of TermDefSet.EMPTY.
     */
    fun transform(deckId: String) = if (questions.isNotEmpty()) {
        TermDefSet(id = deckId, items = questions.mapTo(ArrayList()) {
            TermDef(
                id = it.id ?: "",
                term = Content().apply {
                    text = it.question
                    type = if (it.questionMedia.equals("text", true)) {
                        "text"
                    } else {
                        it.questionMedia
                    }
                },
                definition = it.answers.first { answer -> answer.correct }.let { answer ->
                    Content().apply {
                        text = answer.value

                        type = if (answer.type.equals("text", true)) {
                            "text"
                        } else {
                            answer.type
                        }
                    }
                },
                isStarred = it.favourite,
                cardType = it.type,
            )
        })
    } else {
        TermDefSet(id = deckId)
    }
}
