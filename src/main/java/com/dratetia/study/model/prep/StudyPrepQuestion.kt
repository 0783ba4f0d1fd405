/*
 * Holds one study-prep question with its answers and metadata; only deckId, answers, creatorId and
 * question have no defaults. StudyPrepFlashCard reads deckId, question, questionMedia, answers,
 * id, favourite and type.
 */
package com.dratetia.study.model.prep

data class StudyPrepQuestion(
    val deckId: String,
    val answers: List<StudyPrepAnswer>,
    val creatorId: String,
    val favourite: Boolean = false,
    val kind: String = "SHORT_ANSWER",
    val platform: String = "Mobile",
    val category: String? = null,
    val question: String,
    val questionMedia: String = "TEXT",
    val source: String = "App",
    val type: String = "Manual",
    val id: String? = null,
    val archived: Boolean = false,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val createdTime: String? = null,
    val locationReference: LocationReference? = null,
    val chapterId: String? = null
)
