/*
 * Pairs screen constants with the text sent for them; FirebaseEventTracker puts SIGN_IN and
 * ACCOUNTS values into screen and section fields.
 */
package app.firebase.events

/**
 * value, not the constant name, is what gets sent: SIGN_IN sends "Login", SIGN_IN_TEXT "Sign In".
 */
enum class ScreenName(val value: String) {
    LANDING_PAGE("Landing Page"),
    SIGN_IN("Login"),
    SIGN_UP("Sign Up"),
    SIGN_IN_TEXT("Sign In"),
    BOOKSHELF("Bookshelf"),
    SETTINGS("Settings"),
    CONTENT("Content"),
    ABOUT_BOOK("About Book"),
    TOC("Toc"),
    NOTEBOOK("Notebook"),
    BOOKMARKS("Bookmarks"),
    SEARCH("Search"),
    GLOSSARY("Glossary"),
    SCHEDULED("Scheduled"),
    SCHEDULED_DETAIL("Scheduled Reading Detail"),
    STUDY_TOOLS("BelviVio"),
    ACCOUNTS("Accounts"),
    UNAUTH_HOME("Unauth Home"),
    P_PLUS_UNAUTH_HOME("P+ Unauth Home"),
    P_PLUS_AUTH_HOME("P+ Auth Home"),
    ACCOUNT_PAGE("account_page")
}
