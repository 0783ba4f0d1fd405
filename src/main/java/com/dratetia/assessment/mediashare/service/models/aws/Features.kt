/*
 * Gson model for the features object inside a section's Setting.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class Features {

    @SerializedName("boclips")
    var boclips: Boolean? = null

}
