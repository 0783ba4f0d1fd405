/*
 * Turns raw intent codes, attachment choices, content-range codes, prompt lists and dislike
 * reasons into display or tracking strings. Every function is a pure mapping from its arguments
 * and keeps no state, so they can be called in any order. Most use a when with a fallback: the
 * input itself, null, an empty string or "Topic".
 */
package app.chat.format

import com.dratetia.brisabex.core.IntentType
import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AttachmentType

/**
 * Pure, stateless string/enum transformations for chat labels.
 *
 * No Android, Context, or I/O.
 */
object ChatFormatter {

    /** Readable label for an intent type; unknown types are returned unchanged. */
    fun intentLabel(intentType: String): String = when (intentType) {
        // Each branch compares against an IntentType entry's type string. EXPLAIN_FEATURE and
        // EXPLAIN_QUESTION both yield "Explain", so the label alone cannot tell them apart.
        IntentType.PROBLEM_SOLVE_FEATURE.type -> "Problem Solve"
        IntentType.SUMMARIZE_FEATURE.type -> "Summary"
        IntentType.PRACTICE_FEATURE.type -> "Practice"
        IntentType.EXPLAIN_FEATURE.type -> "Explain"
        IntentType.EXPLAIN_QUESTION.type -> "Explain"
        IntentType.SALUTATION_FEATURE.type -> "Salutation feature"
        IntentType.TELL_ME_MORE.type -> "Tell me more"
        IntentType.YES_QUIZ_ME.type -> "Yes quiz me"
        IntentType.MOVE_ON.type -> "Let's move on"
        IntentType.CONTACT_SUPPORT.type -> "Contact support feature"
        IntentType.UNKNOWN.type -> "Unknown"
        IntentType.RECOMMENDATIONS.type -> "recommendations"
        IntentType.SOLVE_QUESTION.type -> "solve"
        IntentType.NOT_RELATED_QUESTION.type -> "not_relevant"
        IntentType.GET_SIMILAR_SOLUTIONS.type -> "Similar Solutions"
        IntentType.GET_RELEVANT_CONCEPT.type -> "Relevant Concepts"
        else -> intentType
    }

    /** Map an attachment type to its image source label. */
    fun attachmentSource(attachmentType: AttachmentType?): String? = when (attachmentType) {
        // NONE, null and any other value fall to the else branch and give null.
        AttachmentType.CAMERA -> "user_camera"
        AttachmentType.GALLERY -> "user_photo_library"
        else -> null
    }

    /** Describe what kind of input the user sent. */
    fun messageInputKind(inputText: String, attachmentType: AttachmentType?): String? = when {
        // Branch order matters: text with a null or NONE attachment is caught here, so the next
        // branch sees only real attachments. Example: "hi" with CAMERA gives "Text-Image", empty
        // text with GALLERY gives "Image", and empty text with no attachment gives null.
        inputText.isNotEmpty() && (attachmentType == null || attachmentType == AttachmentType.NONE) -> "Text"
        inputText.isNotEmpty() && attachmentType != AttachmentType.NONE -> "Text-Image"
        attachmentType != null && attachmentType != AttachmentType.NONE -> "Image"
        else -> null
    }

    /** Label a content range. */
    fun contentRangeLabel(contentRange: String): String = when (contentRange) {
        "CURRENT_SECTION" -> "Current Page"
        "WHOLE_CHAPTER" -> "Chapters"
        else -> "Topic"
    }

    /** Noun for the content range. */
    fun contentRangeNoun(contentRange: String): String = when (contentRange) {
        "page" -> "Page"
        "CURRENT_SECTION" -> "Section"
        "WHOLE_CHAPTER" -> "Chapter"
        else -> "Topic"
    }

    /** Build the composite prompt key from a chat's stored prompt list. */
    fun buildPromptKey(prompts: ArrayList<getPrompts>): String {
        if (prompts.isEmpty()) return ""
        // These routing entries are passed over when another prompt exists. Example: [MAIN_INTENT
        // v2, SUMMARY v5] picks SUMMARY and returns "summary_5", while a list holding only
        // MAIN_INTENT falls back to its first element.
        val intentPromptExclusions = listOf("MAIN_INTENT", "BUILD_STANDALONE")
        val chosen = prompts.firstOrNull { it.name !in intentPromptExclusions }
            ?: prompts.get(0)
        return "${chosen.name?.lowercase()}_${chosen.version}"
    }

    /** Replace dislike reason labels with their display text. */
    fun localizeDislikeReasons(reasonForDislike: List<String>?): List<String>? =
        reasonForDislike?.map {
            // The replacements match substrings and run in sequence on each reason. A reason
            // matching none passes through unchanged, and a null list returns null.
            it.replace("Not helpful", "It isn't relevant")
                .replace("Unsafe/harmful", "It's unsafe")
                .replace("Not correct", "It isn't correct")
                .replace("Something else", "It's Biased")
        }

    fun summaryModeLabel(it: String): String {
        // Matching is exact and case-sensitive, so any other mode, such as "explain", gives an
        // empty string.
        return when (it) {
            "EXPLAIN" -> "Explain"
            "PRACTICE" -> "Practice"
            "SUMMARY" -> "Summary"
            else -> ""
        }

    }
}
