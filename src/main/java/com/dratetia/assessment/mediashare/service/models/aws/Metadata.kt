package com.dratetia.assessment.mediashare.service.models.aws

import json.JsonName

class Metadata {

    /**
     * Stays null when the key is absent.
     */
    @JsonName("productModel")
    var productModel: String? = null

}
