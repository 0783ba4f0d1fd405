/*
 * Checks how StudyPrepFlashCard.transform turns a deck's questions into a term set. Each
 * question's text becomes a term, its first correct answer the definition, its media type the term
 * type and its favourite flag the star. The set id comes from the argument, or else from the first
 * question's deck.
 */
package com.dratetia.study.model.prep

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StudyPrepFlashCardTest {

    /**
     * Only the question with id q2 is marked favourite.
     */
    private fun question(id: String?, text: String, media: String, vararg answers: StudyPrepAnswer) =
        StudyPrepQuestion(deckId = "deck-q", answers = answers.toList(), creatorId = "u1", question = text,
            questionMedia = media, id = id, favourite = id == "q2")

    @Test
    fun aDeckBecomesTermsWithTheFirstCorrectAnswerAsDefinition() {
        val card = StudyPrepFlashCard("deck-1", listOf(
            question("q1", "cell", "TEXT",
                StudyPrepAnswer(false, 1, value = "atom"), StudyPrepAnswer(true, 2, "TEXT", "unit of life"),
                StudyPrepAnswer(true, 3, value = "other")),
            question("q2", "<b>DNA</b>", "HTML", StudyPrepAnswer(true, 4, "HTML", "<i>genes</i>")),
        ))

        val set = card.transform("deck-1")
        assertEquals("deck-1", set.id)
        assertEquals(listOf("cell", "<b>DNA</b>"), set.items.map { it.term.text })
        // Answer 1 is wrong and answer 3 is a later correct one, so "unit of life" is the
        // definition kept.
        assertEquals(listOf("unit of life", "<i>genes</i>"), set.items.map { it.definition.text })
        // TEXT media comes out as lower-case text, while HTML stays as given.
        assertEquals(listOf("text", "HTML"), set.items.map { it.term.type })
        assertEquals(listOf(false, true), set.items.map { it.isStarred })
        // Without a deck id the set takes the first question's.
        assertEquals("deck-q", card.transform().id)
        // An empty deck yields no items, and an id passed in still gives a non-empty set id.
        assertTrue(StudyPrepFlashCard("deck-1", emptyList()).transform().items.isEmpty())
        assertFalse(StudyPrepFlashCard("deck-1", emptyList()).transform("d").id.isEmpty())
    }
}
