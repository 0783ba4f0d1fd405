package com.dratetia.assessment.mediashare.service.models.aws

import json.JsonName

class Features {

    /**
     * Null when the key is absent, which is distinct from false.
     */
    @JsonName("boclips")
    var boclips: Boolean? = null

}
