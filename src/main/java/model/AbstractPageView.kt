package model

/** The practice questions of a deck as the practice API answers them: one group per card. */
data class AbstractPageView(
    val groups: List<Group> = emptyList()
) {
    data class Group(
        val id: String? = null,
        val question: String = "",
        val items: List<Item> = emptyList(),
        val cardType: String = "",
        val correlationId: String? = null,
        val cardFormat: String = "SHORT_ANSWER",
        val chapterId: String? = null,
        val previousConfidence: Int = -1
    )

    /** One answer of a card. */
    data class Item(
        val correct: Boolean = false,
        val id: Long = 0,
        val type: String = "",
        val value: String = ""
    )
}
