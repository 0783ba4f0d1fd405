/*
 * Shows a "pick up where you left off" block for one Activation: a fixed title, then one card
 * whose layout is chosen by the activation's type flags (practice, video or audio concept). When
 * the type is "no activation", nothing is emitted at all. All three cards follow the same shape:
 * LastMeaningfulComponentHeader with the channel thumbnail and name, a type-specific body, and a
 * centred GradientButton that hands the same Activation back through onClickActivation. Card width
 * comes from the compact-screen check plus the grid spacing in HomeWidgetMetricsProvider. The
 * header's thumbnail request sends the CDN token under CDN_TOKEN_KEY; the video body's thumbnail
 * is loaded without it.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.compose.component

import android.content.res.Resources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import coil.request.ImageRequest
import imageloading.NetworkImage
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.GradientButton
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.channels.main.common.ui.compose.theme.Hind
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import com.melvivik.sdk.channels.main.features.channel.common.internal.removeHtmlTags
import com.melvivik.sdk.channels.main.helpers.CdnTokenProvider
import com.melvivik.sdk.channels.main.utils.extensions.dpToPx
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen
import com.melvivik.sdk.channels.main.utils.extensions.pxToDp

/**
 * Public entry point. It holds no state of its own: every value comes from activation and
 * metricsProvider, and the click callback is only forwarded to the chosen card.
 */
@Composable
fun LastMeaningFullComponent(
    activation: Activation,
    onClickActivation: (Activation) -> Unit,
    metricsProvider: HomeWidgetMetricsProvider,
) {
    // Returning before the Column means no title, padding or spacing takes up room when there is
    // nothing to resume.
    if (activation.activationType.isNoActivation) return
    Column(
        modifier = Modifier
            .padding(horizontal = metricsProvider.gridLeftAndRightSpacing),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(
            text = stringResource(R.string.last_meaningful_pick_up_your_left_off),
            modifier = Modifier,
            style = pearsonchannelsTypography
                .h6
                .copy(
                    color = pearsonChannelsColors.brandTopicTitleColor,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                ),
        )
        // The branches are checked in order and there is no else. If several flags are true,
        // practice wins over video, and video wins over audio concept. If none is true, and the
        // type is not "no activation", only the title is shown.
        when {
            activation.activationType.isPractice ->
                PracticeActivation(
                    activation,
                    onClickActivation,
                    metricsProvider,
                )

            activation.activationType.isVideo ->
                VideoActivation(
                    activation,
                    onClickActivation,
                    metricsProvider,
                )

            activation.activationType.isAudioConcept ->
                ConceptActivation(
                    activation,
                    onClickActivation,
                    metricsProvider,
                )
        }
    }
}

/**
 * Shared top row of every card: a 64x48 dp thumbnail on the left, then the channel name and an
 * optional one-line subtitle. AI-generated activations get their own background, offset and fade
 * treatment for the thumbnail.
 */
@Composable
private fun LastMeaningfulComponentHeader(
    activation: Activation,
    subtitle: String? = null,
) {
    val isCompact = LocalContext.current.isCompactScreen()
    // The large corner radius is used only on compact screens for activations that are not
    // AI-generated. AI-generated thumbnails always get the medium radius, whatever the screen
    // size.
    val borderRadius = if (isCompact && !activation.isAiGen) Radius.large else Radius.medium
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Aligned to the top, so a two-line name column does not centre the thumbnail vertically.
        // The clip applies the rounded corners to both the gradient background and the image drawn
        // inside.
        Box(
            modifier =
                Modifier
                    .align(Alignment.Top)
                    .width(64.dp)
                    .height(48.dp)
                    .clip(RoundedCornerShape(borderRadius))
                    .then(
                        if (activation.isAiGen) {
                            // Three-stop vertical gradient, at 0, 0.25 and 1, drawn behind the
                            // AI-generated image. It shows through the strip that the image leaves
                            // uncovered after it is shifted down.
                            Modifier.background(
                                brush =
                                    Brush.verticalGradient(
                                        0f to Color.Black,
                                        0.25f to Color(0xFF0C172D),
                                        1f to Color(0xFFC3C7CD),
                                    ),
                            )
                        } else {
                            Modifier
                        },
                    ),
        ) {
            // The request is rebuilt on every recomposition and reads CdnTokenProvider.cdnToken
            // each time, so a token that has changed is picked up the next time the header
            // recomposes.
            val imageRequest =
                ImageRequest.Builder(LocalContext.current)
                    .data(activation.channelThumbnail)
                    .setHeader(CDN_TOKEN_KEY, CdnTokenProvider.cdnToken)
                    .build()
            // matchParentSize makes the image fill the 64x48 box without affecting the box's own
            // size. AI-generated thumbnails use FillHeight, so the height fits and any extra width
            // is cut off by the clip. Others use Crop.
            NetworkImage(
                imageRequest,
                modifier =
                    Modifier
                        .matchParentSize()
                        .then(
                            if (activation.isAiGen) {
                                // Offscreen compositing keeps the SrcAtop blend below inside this
                                // layer. Without it, the fade would also mix with the gradient
                                // background and anything else already drawn underneath. The shift
                                // works out to 0.16 × 48 dp ≈ 7.7 dp of transparent strip at the
                                // top.
                                Modifier
                                    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                                    .drawWithContent {
                                        // Shift the image down by 16% of its height and fade it out towards the bottom
                                        translate(top = 0.16f * size.height) {
                                            this@drawWithContent.drawContent()
                                        }
                                        // SrcAtop paints the darkening gradient only where image
                                        // pixels already exist. The shifted-away top strip
                                        // therefore stays untouched and shows the box background.
                                        // The gradient is clear at the top, reaches alpha 0.3 at
                                        // 70 % of the height and alpha 0.8 at the bottom.
                                        drawRect(
                                            brush =
                                                Brush.verticalGradient(
                                                    0f to Color.Transparent,
                                                    0.7f to Color.Black.copy(alpha = 0.3f),
                                                    1f to Color.Black.copy(alpha = 0.8f),
                                                ),
                                            blendMode = BlendMode.SrcAtop,
                                        )
                                    }
                            } else {
                                Modifier
                            },
                        ),
                contentScale = if (activation.isAiGen) ContentScale.FillHeight else ContentScale.Crop,
            )
        }
        // A null channel name becomes an empty Text, so the row keeps its layout even without a
        // name.
        Column {
            Text(
                text = activation.channelName.orEmpty(),
                modifier = Modifier,
                style =
                    pearsonchannelsTypography.h1.copy(
                        color = pearsonChannelsColors.brandTopicTitleColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                    ),
            )
            // Blank or null subtitles are skipped entirely rather than drawn as an empty line.
            // Only the video card passes a subtitle (its videoTitle); the practice and concept
            // cards call the header without one.
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    modifier = Modifier,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style =
                        pearsonchannelsTypography.h1.copy(
                            color = pearsonChannelsColors.lightGreyBorderColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                        ),
                )
            }
        }
    }
}

/**
 * Practice card: the header, then a bordered box with the topic name, up to three lines of HTML
 * description and a position line. The continue button sits at the bottom.
 */
@Composable
private fun PracticeActivation(
    activation: Activation,
    onClickActivation: (Activation) -> Unit,
    metricsProvider: HomeWidgetMetricsProvider,
) {
    val isCompact = LocalContext.current.isCompactScreen()
    // This width comes from the system Resources, so it is the display width in pixels, not the
    // width actually available to this composable, which can differ in split-screen or a narrower
    // parent.
    val screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels
    // On larger screens the card takes half of the screen width minus the grid spacing
    val widthModifier =
        Modifier.then(
            if (!isCompact) {
                // The int division drops odd pixels: 1081 px gives 540 px before conversion. The
                // grid spacing goes from dp to px and back to dp before being subtracted, so the
                // net effect is half the screen minus two spacings, in dp.
                Modifier.width(
                    ((screenWidth / 2).pxToDp - (2 * metricsProvider.gridCardsSpacing.value.dpToPx).pxToDp).value.dp,
                )
            } else {
                Modifier.fillMaxWidth()
            },
        )
    // Missing values fall back to 0, so the position line still renders, with zeros, instead of
    // failing when the activation lacks topic counts.
    val selectedTopicIndex = activation.indexOfSelectedTopic ?: 0
    val totalTopic = activation.totalNumberOfTopics ?: 0
    // Clip runs before background, so the fill gets the large rounded corners. Padding runs last,
    // so the header and body sit 12 dp inside the coloured area.
    Column(
        modifier =
            widthModifier
                .clip(RoundedCornerShape(Radius.large))
                .background(pearsonChannelsColors.courseTitleBackground)
                .padding(12.dp),
    ) {
        LastMeaningfulComponentHeader(activation)
        Spacer(modifier = Modifier.height(12.dp))
        // Border comes before padding, so the 1 dp outline is drawn on the box edge and the text
        // sits 16 dp inside it.
        Column(
            modifier = Modifier
                .border(
                    width = (1.dp),
                    color = pearsonChannelsColors.lightGreyBorderColor,
                    shape = RoundedCornerShape(8.dp),
                )
                .fillMaxWidth()
                .padding(16.dp),
        ) {
            Text(
                text = activation.practiceTopicName.orEmpty(),
                modifier = Modifier,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = pearsonchannelsTypography.h2.copy(
                    color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 14.sp,
                ),
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The description is rendered as HTML by SpannableHtmlContent and capped at three
            // lines in total. A null description becomes an empty string.
            SpannableHtmlContent(
                rText = activation.practiceTopicDescription.orEmpty(),
                modifier = Modifier.background(pearsonChannelsColors.practiceOnAssetCardBackground),
                textColor = pearsonChannelsColors.onPracticeAssetCard,
                totalMaxLinesCount = 3,
            )
            // The selected topic index and the total are formatted into the string resource, in
            // that order. The text spans the full width with end alignment, so it sits at the
            // right edge of the bordered box.
            Text(
                text =
                    stringResource(
                        R.string.last_meaningful_location_continue_of,
                        selectedTopicIndex,
                        totalTopic,
                    ),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.End,
                style =
                    pearsonchannelsTypography
                        .body2
                        .copy(
                            color = pearsonChannelsColors.lightGreyBorderColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 14.sp,
                        ),
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        // The full-width Box centres the button horizontally; the button's own padding keeps it 24
        // dp from either side.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Always enabled. The lambda captures this card's activation, so a click reports
            // exactly the activation that was rendered.
            GradientButton(
                modifier =
                    Modifier
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                textStyle =
                    pearsonchannelsTypography.h4.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Thin,
                        fontFamily = Hind,
                        lineHeight = 24.sp,
                    ),
                label =
                    stringResource(id = R.string.last_meaningful_location_continue),
                colorList =
                    listOf(
                        pearsonChannelsColors.enrollmentButtonStartColor,
                        pearsonChannelsColors.enrollmentButtonCenterColor,
                        pearsonChannelsColors.enrollmentButtonEndColor,
                    ),
                enabled = true,
                action = { onClickActivation(activation) },
            )
        }
    }
}

/**
 * Video card: the header with the video title as subtitle, then a 192 dp thumbnail with a
 * darkening scrim, a centred play icon and a duration label, then the continue button.
 * metricsProvider is used only for the width calculation.
 */
@Composable
private fun VideoActivation(
    activation: Activation,
    onClickActivation: (Activation) -> Unit,
    metricsProvider: HomeWidgetMetricsProvider,
) {
    val isCompact = LocalContext.current.isCompactScreen()
    val screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels
    // On larger screens the card takes half of the screen width minus the grid spacing
    val widthModifier =
        Modifier.then(
            if (!isCompact) {
                Modifier.width(
                    ((screenWidth / 2).pxToDp - (2 * metricsProvider.gridCardsSpacing.value.dpToPx).pxToDp).value.dp,
                )
            } else {
                Modifier.fillMaxWidth()
            },
        )
    Column(
        modifier =
            widthModifier
                .clip(RoundedCornerShape(Radius.large))
                .background(pearsonChannelsColors.courseTitleBackground)
                .padding(12.dp),
    ) {
        // This is the only call that fills the header's subtitle line, truncated to one line with
        // an ellipsis.
        LastMeaningfulComponentHeader(activation, activation.videoTitle)
        Spacer(modifier = Modifier.height(12.dp))
        // BottomEnd alignment, combined with the full-width, end-aligned duration Text and its 10
        // dp padding, places the duration in the lower-right corner on top of the thumbnail.
        Box(contentAlignment = Alignment.BottomEnd) {
            // Children stack in order: the image first, then the scrim over it, then the play icon
            // centred on top.
            Box(contentAlignment = Alignment.Center) {
                // The thumbnail is passed straight to NetworkImage, with no ImageRequest and no
                // CDN token header, unlike the header image.
                NetworkImage(
                    activation.videoThumbnail,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(192.dp)
                            .clip(RoundedCornerShape(Radius.medium)),
                    contentScale = ContentScale.Crop,
                )
                // matchParentSize sizes the scrim to the image without changing the Box's measured
                // size. Clipping with the same medium radius keeps its corners aligned with the
                // image. It fades from clear at the top to alpha 0.8 at the bottom, behind the
                // duration text.
                Box(
                    modifier =
                        Modifier
                            .matchParentSize()
                            .clip(RoundedCornerShape(Radius.medium))
                            .background(
                                brush =
                                    Brush.verticalGradient(
                                        listOf(
                                            Color.Transparent,
                                            Color.Black.copy(alpha = 0.8f),
                                        ),
                                    ),
                            ),
                )
                // 12 dp of padding around the 38 dp icon gives a 62 dp translucent circle behind
                // the play arrow. The icon is decorative: it has no content description and no
                // click handler.
                Box(
                    modifier =
                        Modifier
                            .background(Color.Black.copy(alpha = 0.5f), CircleShape)
                            .padding(12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(38.dp),
                        tint = pearsonChannelsColors.whiteColor,
                    )
                }
            }
            // for duration badge
            Text(
                text = activation.videoDuration,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(10.dp),
                textAlign = TextAlign.End,
                style =
                    pearsonchannelsTypography.h1.copy(
                        color = pearsonChannelsColors.brandTopicTitleColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                    ),
            )
        }
        // Only the button below calls onClickActivation; tapping the thumbnail or the play icon
        // does nothing.
        Spacer(modifier = Modifier.height(12.dp))
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            GradientButton(
                modifier =
                    Modifier
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                textStyle =
                    pearsonchannelsTypography.h4.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Thin,
                        fontFamily = Hind,
                        lineHeight = 24.sp,
                    ),
                label =
                    stringResource(id = R.string.last_meaningful_location_continue),
                colorList =
                    listOf(
                        pearsonChannelsColors.enrollmentButtonStartColor,
                        pearsonChannelsColors.enrollmentButtonCenterColor,
                        pearsonChannelsColors.enrollmentButtonEndColor,
                    ),
                enabled = true,
                action = { onClickActivation(activation) },
            )
        }
    }
}

/**
 * Audio concept card: the header, then a bordered box with an optional title, up to four lines of
 * HTML description and a play icon, then the continue button.
 */
@Composable
private fun ConceptActivation(
    activation: Activation,
    onClickActivation: (Activation) -> Unit,
    metricsProvider: HomeWidgetMetricsProvider,
) {
    val isCompact = LocalContext.current.isCompactScreen()
    val screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels
    // On larger screens the card takes half of the screen width minus the grid spacing
    val widthModifier =
        Modifier.then(
            if (!isCompact) {
                Modifier.width(
                    ((screenWidth / 2).pxToDp - (2 * metricsProvider.gridCardsSpacing.value.dpToPx).pxToDp).value.dp,
                )
            } else {
                Modifier.fillMaxWidth()
            },
        ).clip(RoundedCornerShape(Radius.large))
    // Read once so the border below reuses the same theme colour.
    val borderColor = pearsonChannelsColors.lightGreyBorderColor
    Column(
        modifier =
            widthModifier
                .background(pearsonChannelsColors.courseTitleBackground)
                .padding(12.dp),
    ) {
        LastMeaningfulComponentHeader(activation)
        Spacer(modifier = Modifier.height(12.dp))
        Column(
            modifier = Modifier
                .border(
                    width = (1.dp),
                    color = borderColor,
                    shape = RoundedCornerShape(8.dp),
                )
                .fillMaxWidth()
                .padding(16.dp),
        ) {
            // The title and its 16 dp spacer appear only together. Without a title, the
            // description starts directly at the box's top padding instead of after an empty gap.
            if (!activation.conceptTitle.isNullOrEmpty()) {
                Text(
                    text = activation.conceptTitle.orEmpty(),
                    modifier = Modifier,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = pearsonchannelsTypography.h2.copy(
                        color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 20.sp,
                    ),
                )
                Spacer(Modifier.height(16.dp))
            }
            // The description passes through removeHtmlTags with "h2" before rendering. It is
            // drawn at 12 sp with 36f line spacing and capped at four lines, one more than the
            // practice card allows.
            SpannableHtmlContent(
                rText = activation.conceptDescription.removeHtmlTags("h2"),
                modifier = Modifier.background(pearsonChannelsColors.practiceOnAssetCardBackground),
                textColor = pearsonChannelsColors.onPracticeAssetCard,
                totalMaxLinesCount = 4,
                textSize = 12.sp,
                lineSpacing = 36f,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // A static drawable aligned to the right edge of the box. It has no click modifier, so
            // playback can only be reached through the continue button.
            Image(
                painter = painterResource(id = R.drawable.ic_audio_play_button),
                contentDescription = "play button",
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.End),
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            GradientButton(
                modifier =
                    Modifier
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                textStyle =
                    pearsonchannelsTypography.h4.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Thin,
                        fontFamily = Hind,
                        lineHeight = 24.sp,
                    ),
                label =
                    stringResource(id = R.string.last_meaningful_location_continue),
                colorList =
                    listOf(
                        pearsonChannelsColors.enrollmentButtonStartColor,
                        pearsonChannelsColors.enrollmentButtonCenterColor,
                        pearsonChannelsColors.enrollmentButtonEndColor,
                    ),
                enabled = true,
                action = { onClickActivation(activation) },
            )
        }
    }
}

/**
 * Name of the request header that carries CdnTokenProvider.cdnToken when the header thumbnail is
 * fetched. It is a public top-level constant, so code outside this file can refer to it.
 */
const val CDN_TOKEN_KEY = "etext-cdn-token"
