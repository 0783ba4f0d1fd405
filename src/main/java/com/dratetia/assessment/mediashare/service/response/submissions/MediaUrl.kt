package com.dratetia.assessment.mediashare.service.response.submissions

import com.google.gson.annotations.SerializedName as c_2

class MediaUrl {


    /**
     * orginalUrl and transcodedUrl are typed Any, so callers must check the runtime type before
     * using them.
     */
    @c_2("orginalUrl")
    var orginalUrl: Any? = null

    @c_2("transcodedUrl")
    var transcodedUrl: Any? = null

    @c_2("dataUrl")
    var dataUrl: String? = null

    @c_2("mobileStreamingUrl")
    var mobileStreamingUrl: String? = null

    @c_2("thumbnailUrl")
    var thumbnailUrl: String? = null

    @c_2("downloadUrl")
    var downloadUrl: String? = null

}
