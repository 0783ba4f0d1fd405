package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * Enumeration representing different labels for BrisaBex events.
 * Each label corresponds to a specific event or action within the BrisaBex system.
 *
 * @property label The display label associated with each enum constant.
 */
enum class EventLabelBrisaBex(override val label: String): EventLabel {
    /**
     * The labels mix Title Case, snake_case and hyphens. Lookups compare them exactly, so keep
     * each string as written.
     */
    OPEN_AI_TUTOR(label = "Open AI Tutor"),
    ASK_QUESTION(label = "ask_question"),
    CLOSE(label = "X"),
    OPEN_CHATBOT_HISTORY(label = "Open Chatbot History"),
    SELECT_CHAT_HISTORY(label = "Select Chat History"),
    CLOSE_CHAT_HISTORY(label = "Close Chat History"),
    DELETE_CHAT_HISTORY(label = "Delete Chat History"),
    YES(label = "Yes"),
    NO(label = "No"),
    IMAGE_CTA(label = "image_cta"),
    SNAP_A_PHOTO_CTA(label = "snap_a_photo_cta"),
    CAMERA(label = "Camera"),
    PHOTO_UPLOAD(label = "Photo-upload"),
    MATH_KEYBOARD(label = "Math-keyboard"),
    CROP(label = "Crop");

    companion object {

        /**
         * Matches the label text exactly, case included, not the constant name. It returns null
         * when nothing matches instead of a default.
         */
        fun eventLabelFromModel(newValue: String): EventLabelBrisaBex? {
            return entries.firstOrNull { e ->  e.label == newValue }
        }
    }
}
