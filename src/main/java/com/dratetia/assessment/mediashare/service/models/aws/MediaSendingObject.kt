/*
 * Request body that AwsService posts to create media. All five properties are lateinit with no
 * default, so each must be assigned before Kotlin code reads it.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class MediaSendingObject {

    @SerializedName("userId")
    lateinit var userId: String

    @SerializedName("priority")
    lateinit var priority: String

    @SerializedName("name")
    lateinit var name: String

    @SerializedName("mediaType")
    lateinit var mediaType: String

    @SerializedName("metaData")
    lateinit var metaData: MetaDataObject

}
