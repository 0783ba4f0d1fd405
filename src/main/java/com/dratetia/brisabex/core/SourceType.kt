/*
 * Pairs each content source kind with a string code.
 */
package com.dratetia.brisabex.core

enum class SourceType(val type: String) {
    CHAPTER("chapter"),
    SECTION("section"),
    MODULE("module"),
    SUBMODULE("submodule"),
    SLATE("slate"),
    PAGE("page"),
    /**
     * Unlike every other code here, TOPIC's code is capitalised, so a case-sensitive match must
     * use "Topic".
     */
    TOPIC("Topic"),
    USER_SELECTION("user_selection"),
    BOOK("book")
}
