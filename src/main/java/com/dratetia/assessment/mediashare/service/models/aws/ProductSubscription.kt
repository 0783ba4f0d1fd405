/*
 * Gson model for the productSubscription object inside a section's Setting.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class ProductSubscription {

    @SerializedName("access")
    var access: Boolean? = null

}
