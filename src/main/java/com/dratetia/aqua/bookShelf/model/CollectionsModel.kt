/*
 * Gson-mapped collection record with name, reference id, a list of Titles and a creation time.
 */
package com.dratetia.aqua.bookShelf.model

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson keeps these values for keys missing from the JSON.
 */
data class CollectionsModel(

    @SerializedName(value = "name")
    var name: String? = null,

    @SerializedName(value = "referenceId")
    var referenceId: String? = null,

    @SerializedName(value = "titles")
    var titles: ArrayList<Titles> = ArrayList(),

    @SerializedName(value = "createdDate")
    var createdDate: Long? = 0L

)
