package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName as JsonName

class ProductSubscription {

    /**
     * Null is neither true nor false, so compare with true explicitly.
     */
    @JsonName("access")
    var access: Boolean? = null

}
