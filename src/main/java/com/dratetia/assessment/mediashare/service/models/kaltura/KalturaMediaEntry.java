package com.dratetia.assessment.mediashare.service.models.kaltura;

import com.google.gson.annotations.SerializedName;

/**
 * A Kaltura media entry as the media service answers it: the entry's id and, once content is
 * attached, its data, download and thumbnail urls.
 */
public class KalturaMediaEntry {
    @SerializedName("id")
    public String kalturaMediaId;
    public String dataUrl;
    public String downloadUrl;
    public String thumbnailUrl;
}
