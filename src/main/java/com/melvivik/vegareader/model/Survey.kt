/*
 * Holds survey data and converts it into the aquila Survey type. convertSurvey passes id, title
 * and type through, fills the middle constructor slots with null or false, and hands over content
 * after each item's ref has been set from its urn. It also rebuilds the thumbnail as a
 * SimpleMediaItem. questions picks out the question items by type.
 */
package com.melvivik.vegareader.model

import com.dratetia.aquila.basics.survey.data.SurveyContent
import com.dratetia.aquila.common.data.SimpleMediaItem

data class Survey(
    val content: List<SurveyContent>,
    val id: String,
    val thumbnail: Thumbnail,
    val title: String,
    val type: String
) {
    data class Content(
        val content: List<Content>,
        val label: String,
        val type: String,
        val text: String,
        val urn: String
    )

    data class Thumbnail(
        val alt: String,
        val height: Int,
        val id: String,
        val src: String,
        val type: String,
        val width: Int
    )

     // Copies each item's urn into its ref and returns the same list
     private fun getSurveyContent(contentList: List<SurveyContent>): List<SurveyContent> {
        /**
         * onEach changes the shared item objects in place, so this Survey's own content items also
         * keep the new ref after convertSurvey.
         */
        contentList.onEach { it.ref = it.urn }
        return contentList
    }

    fun convertSurvey(): com.dratetia.aquila.basics.survey.data.Survey {
        //convert vega json data into internal Survey object
        return com.dratetia.aquila.basics.survey.data.Survey(
            id,
            title,
            type,
            null,
            null,
            false,
            null,
            null,
            getSurveyContent(content), // Populate 'ref' property from urn
            SimpleMediaItem().apply {
                // Inside apply the media item is the innermost receiver, so id and type here set
                // its properties, not this Survey's read-only vals.
                alt = thumbnail.alt
                height = thumbnail.height
                id = thumbnail.id
                src = thumbnail.src
                type = thumbnail.type
                width = thumbnail.width
            }
        )
    }

    fun questions() : List<SurveyContent> {
        // The match ignores case, so "SurveyQuestion" also counts; the result is a new list, empty
        // when nothing matches.
        return content.filter { it -> it.type.equals("surveyQuestion", true) }
    }
}
