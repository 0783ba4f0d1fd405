/*
 * Lists the human-readable action strings for analytics events, and the companion gives their
 * parameter key. AnalyticsManager.track takes one action along with an EventName and an
 * EventCategory. None of these enums is linked to another, so callers must choose combinations
 * that make sense.
 */
package com.melvivik.sdk.channels.base.analytics.parameters

enum class EventAction(val value: String) {
    SELECT_STUDY_CHANNEL("Select Study Channel"),
    /**
     * The value text is shorter than the constant name, so look it up by value rather than by
     * name.
     */
    SELECT_VIDEO_ASSET("Select Video"),
    SELECT_PRACTICE_ASSET("Select Practice Asset"),
    SELECT_TOC_ITEM("Select ToC Item"),
    SELECT_STUDY_FLOW("Select Study Flow"),
    VIDEO_PLAYING("Video Playing"),
    CLICK_NEXT_ASSET("Click Next Asset"),
    LAUNCH_CHANNELS("Launch Channels"),
    USER_SEES_SUBSCRIPTION_POPUP("User sees Subscription Pop Up"),
    USER_SEES_REGISTRATION_POPUP("User sees Registration wall Pop Up"),
    CLICK_SUB_WALL("Click Subscription wall"),
    /**
     * These two count actions differ only in the prefix of their value.
     */
    ASSETS_COUNT("Freemium assets count"),
    ASSETS_COUNT_MLM("MLM assets count"),
    SUB_SUCCESS("Subscription successfully"),
    UNAUTH_ASSETS_COUNT("Unauth assets count"),
    NON_AUTH_SIGN_IN("Click Go to Sign In"),
    SELECT_CHANNEL_CATEGORY("Select Channel Category"),
    VOTE_ON_STUDY_ASSET("Vote on Study Asset"),
    ASSET_COMPLETE("Asset Complete"),
    /**
     * Casing varies between values, and the strings must stay exactly as written because any edit
     * changes the recorded action text.
     */
    CLICK_RESET("Click reset"),
    SELECT_CARD("Select Card"),
    CLICK_ADD_COURSE("Click Add Course"),
    CLICK_CREATE_COURSE("Click Create Course"),
    CLICK_REMOVE_COURSE("Click Remove Course"),
    CLICK_STUDY("Click Study"),
    CLICK_ENROLLMENT_ENTRY_POINT("Click Enrollment Entry Point"),
    COMPLETE_ENROLLMENT("Complete Enrollment"),
    SELECT_SCHOOL("Select School"),
    SELECT_COURSE("Select Course"),
    /**
     * The value leaves out the "Click" that the constant name has.
     */
    CLICK_CLOSE_ENROLLMENT("Close Enrollment"),
    SELECT_TEXTBOOK("Select Textbook"),
    ENROLLMENT_MISSING("Enrollment Missing From List"),
    CLICK_ENTRY_POINT("Click Entry Point"),
    /**
     * The value text and the constant name differ, so use each as it stands.
     */
    CLICK_PEARSON_PLUS_HP_ICON("Click Acme Learn HP Icon"),
    CLICK_BACK_BUTTON_CHANNELS("Click Back Button Channels"),
    SELECT_PRACTICE_FILTER("Select Practice Filter"),
    SEARCH_FOR_TERM("Search for Term"),
    SYSTEM_DISPLAY_RESULTS("System Display Results"),
    CLICK_CTA_RESPONSE("Click CTA response to asset recommendation"),
    TOGGLE_SET_FEATURE("Toggle Flashcard Set Feature"),
    SELECT_DOWNLOAD_WORKSHEET("Select Download Worksheet"),
    DOWNLOAD_PRACTICE_WORKSHEET("Download Practice Worksheet"),
    CLICK_CHATBOT_CTA("Click Chatbot CTA"),
    CLICK_CLOSE_CHATBOT("Click Close Chatbot"),
    INTERACT_CHATBOT_HISTORY("Interact Chatbot History"),
    SELECT_QUESTION_SOLVE_FEEDBACK("Select Question Solve Feedback"),
    SELECT_HW_ANSWER("Select HW answer"),
    SELECT_ASK_QUESTION("Select ask question"),
    GENERATE_HW_QUESTION("Generate HW question"),
    /**
     * The constant says QUESTION but the value says answers.
     */
    VIEW_HW_QUESTION("View HW answers"),
    START_UPLOAD_IMAGE("Start Upload Image"),
    /**
     * This pairs with START_UPLOAD_IMAGE, and its value has no "Complete" in it.
     */
    COMPLETE_UPLOAD_IMAGE("Upload Image"),
    OPEN_OPTION_LIST_FOR_CHAT_INPUT("Open Option List for Chat Input"),
    SELECT_CHAT_INPUT_TYPE_FROM_OPTION_LIST("Select Chat Input Type from Option List"),
    ADD_IMAGE_TO_CHAT_INPUT("Add Image to Chat Input"),
    EDIT_GPT_IMAGE("Edit GPT Image"),
    /**
     * Kotlin allows the trailing comma here, and the semicolon is required because members follow
     * the constant list.
     */
    CLICK_PLAY_AUDIO("Click Play Audio"),;

    companion object{
        /**
         * This key is upper case, while the sibling parameter classes name theirs trackableKey.
         */
        const val TRACKABLE_KEY = "event_action"
    }
}
