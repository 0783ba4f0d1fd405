/*
 * Shows a pill-styled tab row of expert channels above a horizontally scrolling row of video cards
 * for whichever tab is selected. Data comes in only through viewState, and user actions go out
 * only through onTabClick and onVideoClick. Each card is built from three nested composables: the
 * item column holds the clickable thumbnail card and, below it, the author header. Both the tab
 * row and the video row share metricsProvider.cardsSideMargin as their side inset, so the first
 * tab and the first card start at the same horizontal offset.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.compose

import android.util.Log

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.models.channels.pojo.ExpertVideoPojo
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandOnSurface as BrandOnSurface
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandOnSurfaceDark as BrandOnSurfaceDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandOnSurfaceSecondaryDark as BrandOnSurfaceSecondaryDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.Hind
import com.melvivik.sdk.channels.main.common.ui.compose.theme.snackBarBackgroundColorLight as SnackBarBackgroundColorLight
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ExpertScreenState
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ExpertTab

import imageloading.NetworkImage

import kotlinx.coroutines.launch

/**
 * Expert tabs and video rows: a horizontal [ScrollableTabRow] with pill styling,
 * then a horizontally scrolling [LazyRow] of thumbnail cards.
 */
@Composable
internal fun ExpertVideosList(
    viewState: ExpertScreenState.ExpertScreenDataState,
    onTabClick: (ExpertTab) -> Unit,
    onVideoClick: (ExpertVideoPojo) -> Unit,
    metricsProvider: HomeWidgetMetricsProvider,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The LazyRow below and the tab click handler share this one list state, so either can
        // reset the video row's scroll position.
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()
        // Selection is decided by comparing titles, not tab identity. If two tabs share a title,
        // both render as selected, and clicking either one does nothing.
        val selectedChannelCourseName = viewState.selectedTab.title

        // The indicator and divider are emptied, so the only visual sign of selection is each
        // Tab's own background colour.
        ScrollableTabRow(
            selectedTabIndex = 0,
            modifier = Modifier.fillMaxWidth(),
            backgroundColor = Color.LightGray,
            edgePadding = metricsProvider.cardsSideMargin,
            indicator = { },
            divider = { }
        ) {
            // Each tab's colour and click behaviour is computed against the title captured above,
            // during the same composition.
            viewState.allTabs.forEachIndexed { index, tab ->
                Tab(
                    selected = tab.title == selectedChannelCourseName,
                    onClick = {
                        if (tab.title != selectedChannelCourseName) {
                            // The callback only reports the click. The new selected tab arrives
                            // later through a fresh viewState.
                            onTabClick(tab)
                            // Scrolling is a suspend call, so it needs the remembered scope. This
                            // resets the row at click time, before the new videos arrive.
                            coroutineScope.launch {
                                listState.scrollToItem(0)
                            }
                        }
                    },
                    modifier = Modifier
                        .height(32.dp)
                        .padding(
                            end = (if (index == viewState.allTabs.lastIndex) 0 else 8).dp
                        )
                        .background(
                            color = if (tab.title == selectedChannelCourseName) BrandOnSurfaceDark else BrandOnSurface,
                            shape = RoundedCornerShape(8.dp)
                        ),
                    text = {
                        Text(
                            text = tab.title,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Medium,
                            letterSpacing = 0.24.sp,
                            style = MaterialTheme.typography.caption
                        )
                    },
                    selectedContentColor = BrandOnSurfaceSecondaryDark,
                    unselectedContentColor = SnackBarBackgroundColorLight
                )
            }
        }

        // Scroll back to the first video whenever the selected tab's videos change.
        LaunchedEffect(viewState.selectedTab.value) {
            // Keying on the list itself means the effect also restarts when the same tab receives
            // a different list, not only when the tab changes.
            listState.scrollToItem(0)
        }

        LazyRow(
            modifier = Modifier.padding(top = 16.dp).fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(horizontal = metricsProvider.cardsSideMargin),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Renders only the selected tab's videos. An empty list leaves the row blank.
            val videos = viewState.selectedTab.value
            items(
                items = videos,
                key = { video -> video.id }
            ) { video ->
                ExpertVideoItem(
                    video = video,
                    onVideoClick = onVideoClick
                )
            }
        }
    }
}

@Composable
private fun ExpertVideoItem(
    video: ExpertVideoPojo,
    onVideoClick: (ExpertVideoPojo) -> Unit
) {
    // The fixed width applies to both the thumbnail and the text below it, so long titles wrap
    // within the card width.
    Column(
        modifier = Modifier
            .width(IconSize.ChannelContent.videoAssetWidth)
    ) {
        ExpertVideoCard(
            modifier = Modifier
                .height(IconSize.ChannelContent.videoAssetHeight)
                .clickable(onClick = { onVideoClick(video) }),
            video = video
        )

        // The only caller passes all three values, so the header's default arguments are not used
        // from this file.
        ExpertVideoAuthorHeader(
            modifier = Modifier.padding(top = Padding.dp16),
            title = video.title,
            authorName = video.tutorName,
            authorThumbnailUrl = video.tutorImage
        )
    }
}

@Composable
private fun ExpertVideoCard(modifier: Modifier, video: ExpertVideoPojo) {
    // Multiplies red, green and blue by 0.9 and leaves alpha at 1. A channel value of 200 becomes
    // 180, which dims the thumbnail under the play button and duration badge.
    val colorScale = 0.9f
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(Radius.medium)
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            NetworkImage(
                model = video.thumb,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillHeight,
                colorFilter = ColorFilter.colorMatrix(ColorMatrix().apply {
                    setToScale(colorScale, colorScale, colorScale, 1f)
                })
            )

            // A fixed 56dp circle centred over the thumbnail. It draws the play button but has no
            // click handler of its own; taps reach the card's clickable modifier.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(56.dp)
                    .background(
                        color = pearsonChannelsColors.brandTransparentPlayButtonBackground,
                        shape = CircleShape
                    )
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_play),
                    contentDescription = null,
                    modifier = Modifier
                        .size(IconSize.small)
                        .align(Alignment.Center),
                    tint = pearsonChannelsColors.brandMainText
                )
            }

            // The badge is drawn only when a duration is present. A null duration shows no badge
            // at all.
            video.duration?.let { duration ->
                Log.d("duration", duration)
                // This full-size box with end and bottom padding lets the inner badge align to the
                // bottom-right corner while staying 8dp in from both edges.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(end = Padding.dp8, bottom = Padding.dp8)
                ) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .background(
                                color = Color.Black.copy(alpha = 0.75f),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = 4.dp, vertical = 4.dp)
                    ) {
                        Text(
                            text = duration,
                            color = pearsonChannelsColors.brandBoldOnBackground,
                            fontSize = 13.sp,
                            lineHeight = 13.sp,
                            style = TextStyle(letterSpacing = 0.6.sp)
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun ExpertVideoAuthorHeader(
    modifier: Modifier = Modifier,
    title: String? = null,
    authorName: String? = null,
    authorThumbnailUrl: String? = "https://channels.example/images/logoRound.png"
) {
    // The same placeholder drawable is supplied for the placeholder, error and fallback slots, so
    // the avatar looks the same whatever the load outcome.
    val avatarPlaceholder = painterResource(R.drawable.ic_creator_avatar_placeholder_24)
    Row(modifier = modifier) {
        NetworkImage(
            model = authorThumbnailUrl,
            modifier = Modifier
                .size(IconSize.ChannelContent.videoAuthorAvatarSize)
                .clip(CircleShape),
            placeholder = avatarPlaceholder,
            error = avatarPlaceholder,
            fallback = R.drawable.ic_creator_avatar_placeholder_24
        )

        Column(
            modifier = Modifier.padding(start = Padding.dp8, top = 0.dp)
        ) {
            Text(
                text = title?.trim().orEmpty(),
                modifier = Modifier.fillMaxWidth(),
                color = pearsonChannelsColors.onBackground,
                fontSize = 14.sp,
                fontWeight = FontWeight.Black,
                fontFamily = Hind,
                letterSpacing = 0.24.sp,
                lineHeight = 18.sp,
                maxLines = 2
            )

            Text(
                text = authorName?.takeIf { it.isNotBlank() }
                    ?.let { name -> stringResource(R.string.channel_assets_author_name, name) }
                    ?: stringResource(R.string.channel_assets_author_default_name),
                modifier = Modifier,
                color = pearsonChannelsColors.courseTitleOnBackgroundPrimary,
                letterSpacing = 0.24.sp,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.caption
            )
        }
    }
}
