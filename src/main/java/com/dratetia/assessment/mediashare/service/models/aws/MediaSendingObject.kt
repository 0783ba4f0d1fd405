package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every lateinit field must be set before sending. Reading an unset one throws.
 */
class MediaSendingObject {

    @JsonName("userId")
    lateinit var userId: String

    @JsonName("priority")
    lateinit var priority: String

    @JsonName("name")
    lateinit var name: String

    @JsonName("mediaType")
    lateinit var mediaType: String

    @JsonName("metaData")
    lateinit var metaData: MetaDataObject

}
