/*
 * Turns a chapter's prep questions into a term/definition set, with one card per question. Each
 * card's term is the question text and its definition is the question's first correct answer. The
 * override takes the deck id from the first question, while the overload uses the caller's deck
 * id. Otherwise both build identical cards. Media types equal to "text" in any case become
 * lowercase "text", and other types pass through unchanged.
 */
package com.dratetia.study.model.prep

import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.common.data.TransformableTermDefSet

data class StudyPrepContentFlashCard(
        val productId: String?,
        val chapterNumber: Int,
        val chapterTitle: String?,
        val questions: List<StudyPrepQuestion>
) : TransformableTermDefSet {

    override fun transform(): TermDefSet =
            if (questions.isNotEmpty())
                TermDefSet(questions[0].deckId, "", "", null, questions.mapTo(ArrayList()) { question ->
                    val term = Content().apply {
                        text = question.question
                        type = if (question.questionMedia.equals("text", true)) "text" else question.questionMedia
                    }

                    val def = Content().apply {
                        // first throws NoSuchElementException when no answer is marked correct.
                        question.answers.first { it.correct }.run {
                            text = value
                            // this@apply sets the Content's type, because a plain type here
                            // resolves to the answer's type.
                            this@apply.type = if (type.equals("text", true)) "text" else type
                        }
                    }
                    TermDef(question.id ?: "", term, def, question.favourite, null, question.type, null, null)
                })
            else TermDefSet.EMPTY

    fun transform(deckId: String): TermDefSet =
            if (questions.isNotEmpty())
                TermDefSet(deckId, "", "", null, questions.mapTo(ArrayList()) { question ->
                    val term = Content().apply {
                        text = question.question
                        type = if (question.questionMedia.equals("text", true)) "text" else question.questionMedia
                    }

                    val def = Content().apply {
                        question.answers.first { it.correct }.run {
                            text = value
                            this@apply.type = if (type.equals("text", true)) "text" else type
                        }
                    }
                    TermDef(question.id ?: "", term, def, question.favourite, null, question.type, null, null)
                })
            else TermDefSet(deckId)

}
