package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName as JsonName

class Features {

    /**
     * Null when the key is absent, which is distinct from false.
     */
    @JsonName("boclips")
    var boclips: Boolean? = null

}
