/*
 * Plain data holder for an interactive item on a page, with one factory that copies fields from a
 * CITElement. Most strings default to "" rather than null, so readers can use them without null
 * checks. The factory fills only some fields; the rest keep their defaults until a caller sets
 * them.
 */
package com.melvivik.android.vegareader.model

import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.gallery.data.Transcript
import app.content.view.ContentType2

class InteractiveElement {
    var urn = ""
    var type: ContentType2? = null
    var contentType: String? = ""
    var customBasketType: CustomBasketType? = null
    var dataAssessmentItem = ""
    var dataAssessment = ""
    var xPath = ""
    var resourceId = ""
    var highlightText = ""
    var imageCaption = ""
    var pageXhtmlPath: String? = null
    var requestHeader: Map<String,String>? = null
    var clipId= ""
    var videoChapter : VideoChapter? = null
    var transcriptList: ArrayList<Transcript>? = null
    var figureNo: String? = null
    var elementId: String? = null
    var pageId: String? = null

    companion object {
        /**
         * Copies seven fields and turns each null string into ""; contentType, clipId, pageId and
         * the other fields keep their defaults.
         */
        @JvmStatic
        fun convertToInteractiveElement(citeElement: CITElement) : InteractiveElement {
            val element = InteractiveElement()

            element.urn = citeElement.urn ?: ""
            // Unlike the string fields, type has no fallback and stays null if the category is
            // null.
            element.type = citeElement.getCategory()
            element.dataAssessmentItem = citeElement.dataAssessmentItem ?: ""
            element.dataAssessment = citeElement.dataAssessment ?: ""
            element.xPath = citeElement.getxPath() ?: ""
            element.resourceId = citeElement.resourceid ?: ""
            element.highlightText = citeElement.highlightText ?: ""

            return element
        }
    }
}
