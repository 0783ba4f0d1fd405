/*
 * Gson-mapped upload result, exposed as a BaseResponse, with a "file" string declared non-null.
 */
package com.melvivik.sdk.channels.base.network.models

import com.melvivik.sdk.channels.base.network.BaseResponse

import com.google.gson.annotations.SerializedName

data class UploadFileResponse(

    @SerializedName("file")
    val file: String

) : BaseResponse
