package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is non-nullable without a default, so all thirteen must be supplied when building an
 * instance.
 */
data class EnrollmentSuggestedBookDetailResponse(
    @c_2("id")val id:String,
    @c_2("tocId") val tocId:String,
    @c_2("seoUrl") val seoUrl:String,
    @c_2("author") val author:String,
    @c_2("edition") val edition:Int,
    @c_2("publisher") val publisher:String,
    @c_2("ordinalized_edition") val ordinalizedEdition:String,
    @c_2("title") val title:String,
    @c_2("description") val description:String,
    @c_2("thumb") val thumb:String,
    @c_2("isbn") val isbn:String,
    @c_2("pearsonIds") val pearsonIds:List<String>,
    @c_2("relevantSolutionsReady") val relevantSolutionsReady:Boolean)
