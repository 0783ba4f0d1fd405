/*
 * Kinds of search term, each with the name string it is known by.
 */
package search.ui

enum class SearchTermType(val typeName: String) {

    Word("Word"),
    Phrase("Phrase"),
    AngleBrackets("Angle-brackets")
}
