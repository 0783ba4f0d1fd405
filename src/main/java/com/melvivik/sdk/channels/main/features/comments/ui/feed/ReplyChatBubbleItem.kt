/*
 * Renders one reply in a comment feed with Compose. A dark row shows the author's avatar next to a
 * column holding a header line and the post body. The header line has the author's name and an
 * optional relative time. A one-dp divider sits under the row. Every value shown is read from the
 * given PostInfo and the caller's username, and no state is kept between recompositions.
 */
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

import androidx.compose.ui.Alignment

import androidx.compose.ui.res.stringResource

import androidx.compose.ui.graphics.Color

import androidx.compose.ui.text.font.FontWeight

import androidx.compose.ui.unit.sp

@Composable
fun ReplyChatBubbleItem(
    modifier: Modifier = Modifier,
    currentUsername: String?,
    postInfo: PostInfo,
    onUpVote: () -> Unit,
    onDownVote: () -> Unit
) {
    Column {
        // The caller's modifier goes only to this coloured row, not the outer column, so size or
        // padding set by the caller leaves the divider below unchanged.
        Row(
            modifier = modifier
                .background(Color(0xFF101D38))
                .padding(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Any missing avatar field becomes an empty string for initials and colours, while
            // imageUrl is passed on as nullable, so UserIcon must handle both blank and absent
            // values.
            UserIcon(
                initials = postInfo.userInfo?.avatar?.initials ?: "",
                startColor = postInfo.userInfo?.avatar?.startColor ?: "",
                endColor = postInfo.userInfo?.avatar?.endColor ?: "",
                imageUrl = postInfo.userInfo?.avatar?.imageUrl
            )
            Spacer(
                modifier = Modifier.width(12.dp)
            )
            // Weight 1f gives this column all the width left after the icon and the 12 dp spacer,
            // so long text wraps instead of pushing the icon out.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp, horizontal = 16.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // When isOwner matches currentUsername, the username is passed into the
                        // post_name_you format string. Otherwise it is shown as is. A missing
                        // username becomes "" in both branches.
                        val name =
                            if (postInfo.isOwner(currentUsername)) stringResource(R.string.post_name_you, postInfo.userInfo?.username ?: "") else postInfo.userInfo?.username ?: ""
                        Text(
                            text = "$name",
                            style = MaterialTheme.typography.subtitle1.copy(
                                color = Color.White,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.SemiBold,
                                letterSpacing = 0.24.sp,
                                lineHeight = 20.sp
                            )
                        )

                        Spacer(
                            modifier = Modifier.width(8.dp)
                        )

                        // A null creationTime, or a null result from getAgoTime, skips the time
                        // label entirely, so the name is then followed only by the 8 dp spacer.
                        val agoTime = postInfo.creationTime?.getAgoTime()

                        agoTime?.let {
                            Text(
                                text = it,
                                color = Color.LightGray,
                                style = MaterialTheme.typography.caption
                            )
                        }

                        // Takes up the rest of the header row's width after the name and time.
                        Spacer(
                            modifier = Modifier.weight(1f)
                        )
                    }
                    Spacer(
                        modifier = Modifier.height(4.dp)
                    )
                    // The post body is drawn by PostContent below the header, with 4 dp of space
                    // above and below it.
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
                .background(Color(0xFF28354E))
        )
    }
}
