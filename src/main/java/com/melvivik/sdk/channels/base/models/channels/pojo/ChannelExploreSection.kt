package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Only id, title and sections are parcelled. The filtered title is rebuilt on read, e.g. "Math
 * 101!" gives "Math101".
 */
@Keep
@Parcelize
data class ChannelExploreSection(
    val id: String,

    val title: String,

    val sections: List<ChannelContentBatch>
) : Parcelable {
    // Title with everything but letters and digits removed, computed once
    @IgnoredOnParcel
    val onlyLettersTitleInterpretation: String = title.filter { it.isLetterOrDigit() }
}
