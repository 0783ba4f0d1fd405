/*
 * Tests whether a content element corresponds to a given string by comparing one field chosen per
 * element subtype, so callers can find the element behind a link target or a thumbnail URL. Both
 * matchers are stateless companion functions that dispatch on type with a when, and any subtype
 * not listed yields false.
 */
package app.content.view

import com.dratetia.altair.sdk.model.AsideElement
import com.dratetia.altair.sdk.model.AsideWorkedExampleElement
import com.dratetia.altair.sdk.model.Audio
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.Figure
import com.dratetia.altair.sdk.model.FillInTheBlank
import com.dratetia.altair.sdk.model.Flashcard
import com.dratetia.altair.sdk.model.GraphElement
import com.dratetia.altair.sdk.model.GuidedExample
import com.dratetia.altair.sdk.model.ImageIdentifier
import com.dratetia.altair.sdk.model.MatchingGame
import com.dratetia.altair.sdk.model.Mcq
import com.dratetia.altair.sdk.model.SlideShow
import com.dratetia.altair.sdk.model.SurveyElement
import com.dratetia.altair.sdk.model.TextInput
import com.dratetia.altair.sdk.model.Timeline
import com.dratetia.altair.sdk.model.UCAElement
import com.dratetia.altair.sdk.model.Video

class ElementMatchers {
    companion object {

        /**
         * Only Figure and the two aside types take part; for asides a null labels value counts as
         * no match instead of an error, so an element without labels is never matched for any
         * href.
         */
        fun matchesHref(element: Element, hrefPath: String): Boolean {
            return when (element) {
                is Figure -> element.sourceCredit == hrefPath
                is AsideElement -> element.labels?.contains(hrefPath) ?: false
                is AsideWorkedExampleElement -> element.labels?.contains(hrefPath) ?: false
                else -> false
            }
        }
        /**
         * Each subtype is compared on its own single field by exact, case-sensitive equality, so
         * for example a Flashcard matches only when its backText equals the URL; for asides a null
         * notes value gives false.
         */
        fun matchesThumbnail(element: Element, thumbnailUrl: String): Boolean {
            return when (element) {
                is Audio -> element.source == thumbnailUrl
                is Figure -> element.sourceUrl == thumbnailUrl
                is Flashcard -> element.backText == thumbnailUrl
                is FillInTheBlank -> element.prompt2 == thumbnailUrl
                is Video -> element.url == thumbnailUrl
                is SlideShow -> element.subtitle == thumbnailUrl
                is SurveyElement -> element.prompt == thumbnailUrl
                is TextInput -> element.value == thumbnailUrl
                is Timeline -> element.date == thumbnailUrl
                is ImageIdentifier -> element.url == thumbnailUrl
                is UCAElement-> element.label == thumbnailUrl
                is Mcq -> element.feedback == thumbnailUrl
                is MatchingGame -> element.answerText == thumbnailUrl
                is GraphElement -> element.text == thumbnailUrl
                is GuidedExample -> element.answer3 == thumbnailUrl

                is AsideElement -> element.notes?.contains(thumbnailUrl) ?: false
                is AsideWorkedExampleElement -> element.notes?.contains(thumbnailUrl) ?: false
                else -> false
            }
        }

    }
}
