/*
 * Maps a UserAvatar to a copy of itself, passing each of the four fields through unchanged, so the
 * result has the same value as its input.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments.helpers

import com.melvivik.sdk.channels.base.network.models.user.UserAvatar
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object UserAvatarMapper : Mapper<UserAvatar, UserAvatar> {

    override fun map(from: UserAvatar): UserAvatar {
        return from.copy(
            initials = from.initials,
            startColor = from.startColor,
            endColor = from.endColor,
            imageUrl = from.imageUrl
        )
    }
}
