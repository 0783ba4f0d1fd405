/*
 * Mutable holder for one analytics event: category, action, name, label, screen and free-form
 * string parameters.
 */
package app.flashcards.analytics

import java.util.HashMap

class AnalyticsEvent {
    /**
     * Reading a lateinit field, or its alias below, before assignment throws; only screen has a
     * default.
     */
    lateinit var eventCategory: String
    lateinit var eventAction: String
    var screen: String = ""
    lateinit var eventName: String
    lateinit var label: String
    val parameters = HashMap<String, String>()
    // FlashcardEvents sets these under their short names.
    var category: String get() = eventCategory; set(value) { eventCategory = value }
    var action: String get() = eventAction; set(value) { eventAction = value }
    var name: String get() = eventName; set(value) { eventName = value }
}
