/*
 * Links an Int pair range to a hyperlink type; both fields are reassignable.
 */
package coachmark2

data class DescriptionHyperlinkInfo(
    var range: Pair<Int, Int>,
    var descriptionHyperlinkType: DescriptionHyperlinkType
)
