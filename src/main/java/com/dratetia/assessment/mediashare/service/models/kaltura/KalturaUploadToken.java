package com.dratetia.assessment.mediashare.service.models.kaltura;

import com.google.gson.annotations.SerializedName;

/**
 * A Kaltura upload token: the id that the file upload and the content attachment refer to.
 */
public class KalturaUploadToken {
    @SerializedName("id")
    public String kalturaUploadToken;
}
