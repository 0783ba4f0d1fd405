package com.melvivik.sdk.channels.base.network.models.user

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Represents the avatar of a user: gradient colors, initials and image url.
 */
@Parcelize
data class UserAvatar(
    @SerializedName("startColor")
    val startColor: String = "",
    @SerializedName("endColor")
    val endColor: String = "",
    @SerializedName("initials")
    val initials: String = "",
    @SerializedName("image")
    val imageUrl: String = ""
) : Parcelable
