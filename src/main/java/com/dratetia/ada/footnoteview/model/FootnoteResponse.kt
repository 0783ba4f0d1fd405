/*
 * Model tree for a footnote payload read with Gson. The response holds containers and items; each
 * item holds content entries, and each entry's element data carries text, text-semantics entries
 * with start and end positions, and MathML entries with fallback images. All fields are nullable
 * or default to zero, so a JSON key that is absent leaves its field unset.
 */
package com.dratetia.ada.footnoteview.model

import com.google.gson.annotations.SerializedName

class FootnoteResponse {

    var footnotecontainerdisplay: String? = null
    var containers: List<FootNoteContainer>? = null
    var items: List<Items>? = null
    var id: String? = null
    var type: String? = null
    var schema: String? = null

    inner class Items {
        var header: String? = null
        var footeNoteIndex: String? = null
        var schema: String? = null
        /**
         * Maps the lowercase JSON key onto this camel-case property; fields without the annotation
         * use their own names as keys.
         */
        @SerializedName("footnotecontent")
        var footnoteContent: List<FootnoteContent>? = null
        @SerializedName("footnoteid")
        var footnoteId: String? = null

    }

    inner class FootnoteContent {
        var id: String? = null
        var type: String? = null
        var schema: String? = null

        var elementdata: ElementData? = null

    }

    inner class ElementData {
        var schema: String? = null
        var text: String? = null
        @SerializedName("textsemantics")
        var textSemantics: List<TextSemantics>? = null
        @SerializedName("mathml")
        var mathmlList: List<Mathml>? = null
    }

    inner class TextSemantics {
        var type: String? = null
        var charStart = 0
        var charEnd = 0
    }

    inner class Mathml {
        var charAt = 0
        var xml: String? = null
        var fallbackimage: Fallbackimage? = null
    }

    inner class Fallbackimage {
        var schema: String? = null
        var alttext: String? = null
        var width: String? = null
        var height: String? = null
        var path: String? = null
        var imageid: String? = null
    }
}
