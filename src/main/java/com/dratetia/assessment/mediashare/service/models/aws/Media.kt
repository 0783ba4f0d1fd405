/*
 * Gson model of the media record emitted by the media post call. Every property is nullable, so
 * any key missing from the JSON leaves that property null.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class Media {

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("updatedBy")
    var updatedBy: String? = null

    @SerializedName("priority")
    var priority: String? = null

    @SerializedName("system")
    var system: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("mediaType")
    var mediaType: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("mediaId")
    var mediaId: String? = null

    @SerializedName("thumbnailUrl")
    var thumbnailUrl: String? = null

    /**
     * The JSON key differs from the property name, so this annotation maps mobile_StreamingUrl
     * onto mobileStreamingUrl.
     */
    @SerializedName("mobile_StreamingUrl")
    var mobileStreamingUrl: String? = null

    @SerializedName("signedUrl")
    var signedUrl: String? = null

    @SerializedName("mediaStatus")
    var mediaStatus:String?=null

}
