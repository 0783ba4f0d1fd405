/*
 * Gson model of the settings that MediaSettingService returns for a section. It covers course and
 * organization ids, a date range, product details and an API key. Every property is nullable, so
 * absent keys parse to null instead of failing. The nested objects map onto ProductSubscription,
 * Metadata and Features.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class Setting {
    @SerializedName("courseId")
    var courseId: String? = null

    @SerializedName("sectionTitle")
    var sectionTitle: String? = null

    @SerializedName("sectionCode")
    var sectionCode: String? = null

    @SerializedName("organizationId")
    var organizationId: String? = null

    /**
     * Start and end dates stay as raw strings, with no parsing or format check here.
     */
    @SerializedName("startDate")
    var startDate: String? = null

    @SerializedName("productPlatform")
    var productPlatform: String? = null

    @SerializedName("authorized")
    var authorized: Boolean? = null

    /**
     * Gson fills this from a JSON array of strings, and it stays null if the key is absent.
     */
    @SerializedName("productCodes")
    var productCodes: List<String>? = null

    /**
     * The counts are nullable Int, so a missing key reads as null, not zero.
     */
    @SerializedName("activeStudent")
    var activeStudent: Int? = null

    @SerializedName("apiKey")
    var apiKey: String? = null

    @SerializedName("mode")
    var mode: String? = null

    @SerializedName("productSubscription")
    var productSubscription: ProductSubscription? = null

    @SerializedName("metadata")
    var metadata: Metadata? = null

    @SerializedName("activeInstructor")
    var activeInstructor: Int? = null

    @SerializedName("features")
    var features: Features? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("endDate")
    var endDate: String? = null

}
