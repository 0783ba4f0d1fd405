/*
 * Analytics screen and API names, each with a short label that can differ from its constant name.
 */
package app.firebase.events

enum class AnalyticsScreen(val label: String) {
    BOOKSHELF("BookShelf"),
    LOGIN("Login"),
    CDN_TOKEN_API("Cdn"),
    USER_PROFILE("UserProfile"),
    AUTH_GROUP_API("AuthGroup"),
    SCHEDULE_READING_API("ScheduleReading"),
    EULA_POLICY("EulaPolicy")
}
