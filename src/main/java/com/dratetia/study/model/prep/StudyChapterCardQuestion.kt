/*
 * Describes one study card: its deck, category, question text, answers and creator, plus optional
 * identifiers.
 */
package com.dratetia.study.model.prep

/**
 * Only deckId, answers, creatorId, category and question must be given; the other text fields fall
 * back to fixed defaults, the ids stay null and previousConfidence is -1 unless set.
 */
data class StudyChapterCardQuestion(
    val deckId: String,
    val answers: List<StudyChapterCardAnswer>,
    val creatorId: String,
    val kind: String = "SHORT_ANSWER",
    val platform: String = "Mobile",
    val category: String,
    val question: String,
    val questionMedia: String = "TEXT",
    val source: String = "App",
    val type: String = "Manual",
    val id: String? = null,
    val chapterId: String? = null,
    val correlationId: String? = null,
    val previousConfidence: Int = -1
)
