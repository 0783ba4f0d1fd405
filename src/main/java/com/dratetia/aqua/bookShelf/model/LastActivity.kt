/*
 * Each constant carries a string value, declared var so it can be reassigned.
 */
package com.dratetia.aqua.bookShelf.model

enum class LastActivity(var value: String) {
    READ("read"),
    AUDIO("audio"),
    STUDY("study"),
    TITLE_CARD("Title card"),
    CONTINUE("Continue"),
    PAGE("page"),
    AI_TUTOR("brisabex")
}
