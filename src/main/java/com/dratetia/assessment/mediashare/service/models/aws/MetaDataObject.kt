package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName as JsonName

class MetaDataObject{
    /**
     * Must be assigned before use. Reading it unset throws.
     */
    @JsonName("client")
    lateinit var client: String
}
