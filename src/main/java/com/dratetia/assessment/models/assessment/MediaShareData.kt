package com.dratetia.assessment.models.assessment

/**
 * A media-share question part: whether its media item is ready (the media status, e.g. COMPLETED)
 * and whether it has comments.
 */
class MediaShareData : AssessmentData() {
    var mediaStatus: String? = null
    var hasComments: Boolean = false
}
