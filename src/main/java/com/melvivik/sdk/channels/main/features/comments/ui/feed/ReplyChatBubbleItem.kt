package com.melvivik.sdk.channels.main.features.comments.ui.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.base.network.models.channels.comments.PostInfo
import com.melvivik.sdk.channels.base.network.models.channels.comments.isOwner
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.features.comments.ui.UserIcon
import com.melvivik.sdk.channels.main.features.comments.ui.extensions.getAgoTime

import d2.c_2

import f3.i_2

import k2.u1_2
import k2.w1_2

import o3.b0_2

import x3.w_2

/**
 * Draws one reply: a dark row with avatar, name, time and content, then a 1dp divider.
 */
@Composable
fun ReplyChatBubbleItem(
    modifier: Modifier = Modifier,
    currentUsername: String?,
    postInfo: PostInfo,
    onUpVote: () -> Unit,
    onDownVote: () -> Unit
) {
    Column {
        Row(
            modifier = modifier
                .background(w1_2.d(0xFF101D38))
                .padding(16.dp),
            verticalAlignment = c_2.a.l()
        ) {
            // Missing user info or avatar falls back to empty initials and colours, while the
            // image URL stays null.
            UserIcon(
                username = postInfo.userInfo?.avatar?.initials ?: "",
                startColor = postInfo.userInfo?.avatar?.startColor ?: "",
                endColor = postInfo.userInfo?.avatar?.endColor ?: "",
                imgUrl = postInfo.userInfo?.avatar?.imageUrl
            )
            Spacer(
                modifier = Modifier.width(12.dp)
            )
            // The weight makes the text column fill the width left after the avatar and the 12dp
            // gap.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp, horizontal = 16.dp)
                ) {
                    Row(
                        verticalAlignment = c_2.a.i()
                    ) {
                        // Owners see their name through the post_name_you string with the username
                        // filled in, or an empty string if it is missing; everyone else sees the
                        // raw username.
                        val name =
                            if (postInfo.isOwner(currentUsername)) i_2.b(R.string.post_name_you, postInfo.userInfo?.username ?: "") else postInfo.userInfo?.username
                        Text(
                            text = "$name",
                            style = MaterialTheme.typography.a().copy(
                                color = u1_2.b.i(),
                                fontSize = w_2.f(17),
                                fontWeight = b0_2.c.a(),
                                letterSpacing = w_2.d(0.24),
                                lineHeight = w_2.f(20)
                            )
                        )

                        Spacer(
                            modifier = Modifier.width(8.dp)
                        )

                        val agoTime = postInfo.creationTime?.getAgoTime()

                        // The time label is drawn only when the post has a creation time and
                        // getAgoTime gives a value; otherwise the name sits alone.
                        agoTime?.let {
                            Text(
                                text = it,
                                color = u1_2.b.d(),
                                style = MaterialTheme.typography.d()
                            )
                        }

                        // This weighted spacer takes the leftover row width, so the name and time
                        // stay packed at the start.
                        Spacer(
                            modifier = Modifier.weight(1f)
                        )
                    }
                    Spacer(
                        modifier = Modifier.height(4.dp)
                    )
                    PostContent(post = postInfo)
                    Spacer(
                        modifier = Modifier.height(4.dp)
                    )
                }
            }
        }
        // Divider line below the reply
        Spacer(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(w1_2.d(0xFF28354E))
        )
    }
}
