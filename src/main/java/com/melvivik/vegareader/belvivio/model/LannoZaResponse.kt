package com.melvivik.vegareader.belvivio.model

import com.google.gson.annotations.SerializedName as c_2

class LannoZaResponse {

    @c_2("contentModel")
    var contentModel: String? = null

    @c_2("indexId")
    var indexId: String? = null

    @c_2("glossaryRef")
    var glossaryRef: List<GlossaryRef>? = null

    class GlossaryRef {

        @c_2("lastReviewedDate")
        var lastReviewedDate: String? = null

        /**
         * Unlike the other fields this is non-null, so an index left unset reads as 0.
         */
        @c_2("chapterIndex")
        var chapterIndex: Int = 0

        @c_2("chapterTitle")
        var chapterTitle: String? = null

        @c_2("chapterImage")
        var chapterImage: String? = null

        @c_2("keys")
        var keys: List<String>? = null
    }
}
