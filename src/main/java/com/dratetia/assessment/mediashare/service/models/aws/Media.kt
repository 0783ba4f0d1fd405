package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every field is nullable and stays null if its key is missing, so check each before use.
 */
class Media {

    @JsonName("userId")
    var userId: String? = null

    @JsonName("updatedBy")
    var updatedBy: String? = null

    @JsonName("priority")
    var priority: String? = null

    @JsonName("system")
    var system: String? = null

    @JsonName("name")
    var name: String? = null

    @JsonName("mediaType")
    var mediaType: String? = null

    @JsonName("createdAt")
    var createdAt: String? = null

    @JsonName("updatedAt")
    var updatedAt: String? = null

    @JsonName("mediaId")
    var mediaId: String? = null

    @JsonName("thumbnailUrl")
    var thumbnailUrl: String? = null

    /**
     * The key keeps its underscore. Renaming the property leaves the key unchanged.
     */
    @JsonName("mobile_StreamingUrl")
    var mobileStreamingUrl: String? = null

    @JsonName("signedUrl")
    var signedUrl: String? = null

    @JsonName("mediaStatus")
    var mediaStatus:String?=null

}
