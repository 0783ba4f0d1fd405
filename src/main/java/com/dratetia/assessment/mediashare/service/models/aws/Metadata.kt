package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName as JsonName

class Metadata {

    /**
     * Stays null when the key is absent.
     */
    @JsonName("productModel")
    var productModel: String? = null

}
