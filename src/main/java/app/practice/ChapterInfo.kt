package app.practice

/** The chapter whose cards the practice session shows. */
data class ChapterInfo(
    val chapterId: String,
    val chapterTitle: String,
    val chapterNumber: Int,
    val cardCount: Int
)
