/*
 * Renders the header shown for a video asset: a round author avatar on the left and, beside it, a
 * column with the HTML-rendered title, the author name and a views-count line. Missing inputs are
 * replaced before layout: a null or empty author name falls back to a default-name string
 * resource, and a null or zero view count uses a separate empty-state text. A null title becomes
 * an empty string. The preview below wraps the header in the app theme with sample values.
 */
package com.melvivik.sdk.channels.main.features.asset.video.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.resources.strings.pluralsResource
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import imageloading.NetworkImage

@Composable
internal fun ChannelVideoScreenAuthorHeader(
    modifier: Modifier,
    title: String?,
    authorName: String?,
    authorThumbnailUrl: String?,
    viewsCount: Int?,
) {
    // Only the HTML title uses this size; the two caption texts take their size from the
    // typography style.
    val textSize = 14.sp
    // The resource id is kept on its own because NetworkImage takes the fallback as an id, while
    // placeholder and error take the painter built from it.
    val defaultAvatarRes = R.drawable.ic_creator_avatar_placeholder_24
    val defaultAvatar =
        painterResource(id = defaultAvatarRes)

    // Both null and "" give the default name, but a blank string such as " " passes the check and
    // is shown as is.
    val normalizedAuthorName = authorName.takeIf { !authorName.isNullOrEmpty() }
        ?: stringResource(R.string.channel_assets_author_default_name)

    // Null and zero share the empty text. For 999 the plural form for 999 is chosen and 999 is
    // also passed as the format argument, which is why the count appears twice.
    val viewCountText =
        if (viewsCount == null || viewsCount == 0) {
            stringResource(R.string.channel_assets_views_count_empty_text)
        } else {
            pluralsResource(
                R.plurals.channel_assets_views_count_text,
                viewsCount,
                viewsCount
            )
        }

    Row(
        modifier = modifier,
    ) {
        // Author avatar, falling back to the placeholder drawable
        NetworkImage(
            model = authorThumbnailUrl,
            modifier = Modifier
                .align(Alignment.Top)
                .size(IconSize.ChannelContent.videoAuthorAvatarSize)
                .clip(CircleShape),
            placeholder = defaultAvatar,
            error = defaultAvatar,
            fallback = defaultAvatarRes,
        )
        // The start padding keeps the text column clear of the avatar.
        Column(modifier = Modifier.padding(start = Padding.dp8)) {
            // Spaces are trimmed and images are turned off, so the title renders as text only
            // within the full width.
            SpannableHtmlContent(
                modifier = Modifier.fillMaxWidth(),
                rText = title ?: "",
                textColor = pearsonChannelsColors.onBackground,
                contentOptions = SpannableHtmlContentOptions(
                    trimSpaces = true,
                    showImages = false,
                ),
                textSize = textSize,
            )
            // The bottom padding puts a gap between the author name and the views line.
            Text(
                text = normalizedAuthorName,
                modifier = Modifier.padding(bottom = Padding.dp8),
                color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
                letterSpacing = 0.24.sp,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.caption,
            )
            Text(
                text = viewCountText,
                modifier = Modifier,
                color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
                letterSpacing = 0.24.sp,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.caption,
            )
        }
    }
}

@Preview
@Composable
fun ChannelVideoScreenAuthorHeader_Preview() {
    PearsonChannelsTheme {
        // The themed background lets the preview show the text colours as they would appear on
        // screen.
        Box(modifier = Modifier.background(color = pearsonChannelsColors.background)){
            ChannelVideoScreenAuthorHeader(
                modifier = Modifier,
                title = "Title",
                authorName = "Author Name",
                authorThumbnailUrl = "url",
                viewsCount = 999
            )
        }
    }
}
