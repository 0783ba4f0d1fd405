/*
 * Nested metadata for a media post, holding a single client string.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class MetaDataObject{
    @SerializedName("client")
    lateinit var client: String
}
