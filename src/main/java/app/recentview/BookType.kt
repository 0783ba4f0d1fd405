/*
 * Gives each book format the integer code that views compare against.
 */
package app.recentview

enum class BookType(val code: Int) {
    EPUB(10),
    PDF(11),
    CITE(12),
    PXE(13),
    EPUB3(14)
}
