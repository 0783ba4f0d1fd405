/*
 * Gson target for a response; each property binds to the JSON key named in its annotation, and
 * chapters arrive as a nested list of GlossaryRef.
 */
package com.melvivik.vegareader.belvivio.model

import com.google.gson.annotations.SerializedName

class LannoZaResponse {

    @SerializedName("contentModel")
    var contentModel: String? = null

    @SerializedName("indexId")
    var indexId: String? = null

    @SerializedName("glossaryRef")
    var glossaryRef: List<GlossaryRef>? = null

    class GlossaryRef {

        @SerializedName("lastReviewedDate")
        var lastReviewedDate: String? = null

        /**
         * Keeps 0 when the JSON has no chapterIndex, because this property is a non-null Int.
         */
        @SerializedName("chapterIndex")
        var chapterIndex: Int = 0

        @SerializedName("chapterTitle")
        var chapterTitle: String? = null

        @SerializedName("chapterImage")
        var chapterImage: String? = null

        @SerializedName("keys")
        var keys: List<String>? = null
    }
}
