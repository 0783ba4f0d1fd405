/*
 * Declares a two-value enum with constants BOOK and PAGE.
 */
package app.content2

enum class BookOrPage {
    BOOK,PAGE
}
