package app.bookmarks

/**
 * Book formats and the integer codes that identify them
 */
enum class BookType(val value : Int) {
    /**
     * Codes start at 10; views compare them with raw Int book types through value.
     */
    EPUB(10),
    PDF(11),
    CITE(12),
    PXE(13),
    EPUB3(14),
    BRONTE(15)
}
