/*
 * Gson model for a submission's media links. The original and transcoded URLs are typed Any, so
 * callers must check their runtime type before using them.
 */
package com.dratetia.assessment.mediashare.service.response.submissions

import com.google.gson.annotations.SerializedName

class MediaUrl {


    @SerializedName("orginalUrl")
    var orginalUrl: Any? = null

    @SerializedName("transcodedUrl")
    var transcodedUrl: Any? = null

    @SerializedName("dataUrl")
    var dataUrl: String? = null

    @SerializedName("mobileStreamingUrl")
    var mobileStreamingUrl: String? = null

    @SerializedName("thumbnailUrl")
    var thumbnailUrl: String? = null

    @SerializedName("downloadUrl")
    var downloadUrl: String? = null

}
