/*
 * Gson model for the details of one suggested book in an enrollment response. Each property is
 * filled from the JSON key named in its annotation, so renaming a Kotlin property does not change
 * the mapping. Gson fills fields by reflection, so a missing key leaves a non-null String or List
 * property null, and leaves edition at 0 and relevantSolutionsReady at false.
 */
package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName

/**
 * Only ordinalizedEdition maps from a snake_case key; the other keys match their property names.
 */
data class EnrollmentSuggestedBookDetailResponse(
    @SerializedName("id")val id:String,
    @SerializedName("tocId") val tocId:String,
    @SerializedName("seoUrl") val seoUrl:String,
    @SerializedName("author") val author:String,
    @SerializedName("edition") val edition:Int,
    @SerializedName("publisher") val publisher:String,
    @SerializedName("ordinalized_edition") val ordinalizedEdition:String,
    @SerializedName("title") val title:String,
    @SerializedName("description") val description:String,
    @SerializedName("thumb") val thumb:String,
    @SerializedName("isbn") val isbn:String,
    @SerializedName("pearsonIds") val pearsonIds:List<String>,
    @SerializedName("relevantSolutionsReady") val relevantSolutionsReady:Boolean)
