/*
 * Gson model for the metadata object inside a section's Setting.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class Metadata {

    @SerializedName("productModel")
    var productModel: String? = null

}
