package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every field is nullable and stays null when its key is absent.
 */
class Setting {
    @JsonName("courseId")
    var courseId: String? = null

    @JsonName("sectionTitle")
    var sectionTitle: String? = null

    @JsonName("sectionCode")
    var sectionCode: String? = null

    @JsonName("organizationId")
    var organizationId: String? = null

    @JsonName("startDate")
    var startDate: String? = null

    @JsonName("productPlatform")
    var productPlatform: String? = null

    /**
     * Null is distinct from false, so compare with true.
     */
    @JsonName("authorized")
    var authorized: Boolean? = null

    @JsonName("productCodes")
    var productCodes: List<String>? = null

    /**
     * A null count is distinct from zero.
     */
    @JsonName("activeStudent")
    var activeStudent: Int? = null

    @JsonName("apiKey")
    var apiKey: String? = null

    @JsonName("mode")
    var mode: String? = null

    @JsonName("productSubscription")
    var productSubscription: ProductSubscription? = null

    @JsonName("metadata")
    var metadata: Metadata? = null

    @JsonName("activeInstructor")
    var activeInstructor: Int? = null

    @JsonName("features")
    var features: Features? = null

    @JsonName("id")
    var id: String? = null

    @JsonName("endDate")
    var endDate: String? = null

}
