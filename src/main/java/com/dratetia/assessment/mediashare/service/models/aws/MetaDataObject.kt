package com.dratetia.assessment.mediashare.service.models.aws

import json.JsonName

class MetaDataObject{
    /**
     * Must be assigned before use. Reading it unset throws.
     */
    @JsonName("client")
    lateinit var client: String
}
