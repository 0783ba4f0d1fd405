/*
 * Hyperlink kinds for description text: UNKNOWN or COMMUNITY_GUIDELINES.
 */
package coachmark2

enum class DescriptionHyperlinkType {
    UNKNOWN,
    COMMUNITY_GUIDELINES
}
