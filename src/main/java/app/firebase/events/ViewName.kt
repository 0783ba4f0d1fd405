/*
 * Pairs view constants with the text sent for them; sendLoginAttemptEvent puts SIGN_IN.value into
 * section_title and section_id.
 */
package app.firebase.events

/**
 * SIGN_IN sends "Sign in view", which differs from LOGIN_VIEW's "Login view".
 */
enum class ViewName(val value: String) {
    SIGN_IN("Sign in view"),
    LOGIN_VIEW("Login view"),
    BOOKSHELF("Bookshelf view"),
    SETTINGS("Settings"),
    CONTENT("Content view"),
    ABOUT_BOOK("About Book view"),
    TOC("Toc view"),
    NOTE_AND_HIGHLIGHTS("Notebook view"),
    BOOKMARKS("Bookmarks view"),
    SEARCH("Search view"),
    GLOSSARY("Glossary view"),
    SCHEDULED("Scheduled view"),
    SCHEDULED_READING_DETAIL("Scheduled Reading Detail view"),
    STUDY_TOOLS("BelviVio view"),
    DEVICE_MANAGEMENT("Device Management view")
}
