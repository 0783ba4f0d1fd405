/*
 * Renders a learn-section footer made of two parts: a gradient banner that shows a title, a count
 * of practice problems, the focused topic and a start-practice button, and a row of previous and
 * next topic controls. LearnSectionFooter reads the screen class and orientation, measures its own
 * width, and wraps the banner with the matching side inset and aspect ratio. It takes the count
 * and topic from the showing state. The banner and the navigation row hold no state of their own
 * and pass every tap to the caller's lambdas. The previews draw each part with fixed sample data.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.GradientButton
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandColorGreenLight
import com.melvivik.sdk.channels.main.common.ui.compose.theme.btnEndColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.btnMiddleColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.btnStartColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.endColorGradient
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.compose.theme.startColorGradient
import com.melvivik.sdk.channels.main.common.ui.isLandscape
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen

/**
 * The onClick passed in reaches only the banner's start-practice button, because the banner's Box
 * itself has no click handler.
 */
@Composable
internal fun LearnSectionFooter(
    onClick: () -> Unit,
    state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
) {
    // Decides the banner's aspect ratio below: 2.5 when the screen is not compact, 1.05 when it
    // is.
    val isNotCompact = !LocalContext.current.isCompactScreen()
    val landscape = isLandscape(LocalConfiguration.current)
    val fillWidth = Modifier.fillMaxWidth()
    // Remembered across recompositions. Each time onSizeChanged writes a new size, the footer
    // recomposes and picks up a new landscape inset.
    var size by remember { mutableStateOf(IntSize.Zero) }
    // Landscape inset derived from the measured footer width.
    val horizontalPadding = with(LocalDensity.current) { size.width.toDp() } / 8
    // The banner fills the incoming maximum width, so the Column's width follows the parent's
    // constraint and not the banner's padding. Because of that, a new inset does not change the
    // measured width again. For example, 1600 px at density 2 is 800 dp, which gives 800 / 8 = 100
    // dp on each side.
    Column(
        modifier = Modifier.onSizeChanged { size = it },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The outer padding is applied before aspectRatio, so the ratio works on the width that
        // remains. For example, 600 dp at 2.5 gives a height of 240 dp. The banner then adds its
        // own 40 dp and 18 dp padding inside that box.
        LearnSectionFooterBanner(
            modifier = fillWidth
                .then(
                    if (landscape) {
                        // size.width is a pixel count from onSizeChanged, converted to dp above.
                        // It stays 0 on the first frame,
                        // before any size is reported.
                        Modifier.padding(horizontal = horizontalPadding)
                    } else {
                        Modifier
                    }
                )
                .then(
                    if (isNotCompact) {
                        // With a ratio of 2.5, the height is the width divided by 2.5, so 500 dp
                        // wide gives 200 dp tall.
                        fillWidth.aspectRatio(2.5f)
                    } else {
                        // A nearly square ratio on compact screens: 360 dp wide gives about 343 dp
                        // tall, which leaves room for the wrapped text and the button.
                        fillWidth.aspectRatio(1.05f)
                    }
                ),
            practiceAssetNumber = state.practiceAssets?.size ?: 0,
            topic = state.topicOnFocusInChapter?.title,
            onClick = onClick
        )
    }
}

/**
 * Takes its whole layout from the caller's modifier and draws no default size. A null topic leaves
 * the bold part of the sentence empty.
 */
@Composable
fun LearnSectionFooterBanner(
    modifier: Modifier = Modifier,
    practiceAssetNumber: Int,
    topic: String?,
    onClick: () -> Unit,
) {
    // The padding comes before background, so the gradient and its 8 dp rounded corners sit inside
    // an 18 dp band at the top and bottom and a 40 dp band at the sides of the given box.
    Box(
        modifier = modifier
            .padding(horizontal = Padding.dp40, vertical = Padding.dp18)
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        startColorGradient,
                        endColorGradient
                    )
                ),
                shape = RoundedCornerShape(Padding.dp8)
            )
    ) {
        // Drawn first, so the text column and the button that come later paint over it. It is
        // anchored to the bottom-end corner, and FillWidth scales the drawable to the width of its
        // own box.
        Image(
            painter = painterResource(id = R.drawable.women_reading_image),
            contentDescription = null,
            modifier = Modifier
                .aspectRatio(1.63f)
                .align(Alignment.BottomEnd),
            contentScale = ContentScale.FillWidth
        )
        // Fills the Box's height and stacks the title and the sentence from the top. The button is
        // placed separately at the bottom.
        Column(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(top = Padding.dp16)
                .fillMaxHeight(),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.learn_section_footer_title),
                color = pearsonChannelsColors.brandTopicTitleColor,
                style = pearsonchannelsTypography.subtitle2.copy(
                    fontWeight = FontWeight.Black,
                    lineHeight = 28.sp
                )
            )
            // A 24 dp square, so it adds 24 dp of vertical gap between the title and the sentence.
            Spacer(modifier = Modifier.size(Padding.dp24))
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            fontWeight = FontWeight.SemiBold
                        )
                    ) {
                        // The embedded newline always breaks after "practice". A count of 0 still
                        // prints "We have 0 more practice".
                        append("We have $practiceAssetNumber more practice \nproblems on ")
                    }

                    withStyle(
                        SpanStyle(
                            fontWeight = FontWeight.Black
                        )
                    ) {
                        // When the topic is null, nothing is appended and the sentence ends at "on
                        // ".
                        if (topic != null) append(topic)
                    }
                },
                style = pearsonchannelsTypography.button.copy(
                    color = pearsonChannelsColors.courseTitleOnBackgroundPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
        }
        // Uses the same 24 dp horizontal inset as the text column, so the button lines up with the
        // text on the start edge. It is pinned to the bottom start and calls onClick.
        GradientButton(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(horizontal = 24.dp, vertical = 16.dp),
            buttonShape = RoundedCornerShape(Padding.dp40),
            textModifier = Modifier.padding(horizontal = Padding.dp12, vertical = Padding.dp8),
            textStyle = pearsonchannelsTypography.button,
            label = stringResource(R.string.learn_footer_start_practice),
            colorList = listOf(btnStartColor, btnMiddleColor, btnEndColor),
            action = onClick
        )
    }
}

/**
 * Each flag in the pair is read through .value. That value decides both the dimming and whether
 * the control accepts taps.
 */
@Composable
internal fun LearnSectionFooterNavigation(
    modifier: Modifier = Modifier,
    onPrevClick: () -> Unit,
    onNextClick: () -> Unit,
    state: Pair<PreviousEnabled, NextEnabled>
) {
    // Disabled controls stay visible at 35% opacity instead of being hidden, so the layout does
    // not shift.
    fun buttonAlpha(enabled: Boolean): Float = if (enabled) 1f else 0.35f

    val (previousEnabled, nextEnabled) = state

    // SpaceBetween pushes the previous control to the start and the next control to the end. The
    // background is set before the padding, so the color also covers the 16 dp padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = pearsonChannelsColors.primary,
            )
            .padding(horizontal = Padding.dp16)
            .padding(top = Padding.dp16),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // When previousEnabled is false, the clickable ignores taps and the alpha dims the icon
        // and the label together.
        Row(
            modifier = Modifier
                .alpha(buttonAlpha(previousEnabled.value))
                .clickable(enabled = previousEnabled.value) {
                    onPrevClick()
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.ic_nav_left),
                contentDescription = null,
            )
            Spacer(modifier = Modifier.size(Padding.dp8))
            Text(
                text = stringResource(R.string.previous_topic_learn_footer),
                color = brandColorGreenLight,
                style = pearsonchannelsTypography.button.copy(
                    fontWeight = FontWeight.SemiBold
                )
            )
        }

        // Here enabled is passed by position. It has the same effect as the named argument on the
        // previous control.
        Row(
            modifier = Modifier
                .alpha(buttonAlpha(nextEnabled.value))
                .clickable(nextEnabled.value) {
                    onNextClick()
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label comes before the arrow, the reverse of the previous control, so each arrow
            // sits at the outer edge.
            Text(
                text = stringResource(R.string.next_topic_learn_footer),
                color = brandColorGreenLight,
                style = pearsonchannelsTypography.button.copy(
                    fontWeight = FontWeight.SemiBold
                )
            )
            Spacer(modifier = Modifier.size(Padding.dp8))
            Image(
                painter = painterResource(R.drawable.ic_nav_right),
                contentDescription = null,
            )
        }
    }
}

/**
 * Previous is enabled and next is disabled, so one preview shows both the full and the 35% opacity
 * states.
 */
@Preview(showBackground = true)
@Composable
fun LearnSectionFooterNavigation_Preview() {
    // The black background and 400 dp minimum height give room to see the row's own background
    // against it.
    Box(modifier = Modifier.heightIn(min = 400.dp).fillMaxWidth().background(Color.Black)) {
        LearnSectionFooterNavigation(
            modifier = Modifier.fillMaxWidth().heightIn(min = 80.dp),
            onPrevClick = {},
            onNextClick = {},
            state = Pair(PreviousEnabled(true), NextEnabled(false))
        )
    }
}

/**
 * Calls the banner directly, without the landscape inset. It uses a ratio of 2.01 when the screen
 * is not compact, while LearnSectionFooter uses 2.5.
 */
@Preview(showBackground = true)
@Composable
fun LearnSectionFooter_Preview() {
    val isNotCompact = !LocalContext.current.isCompactScreen()
    val widthModifier = Modifier.fillMaxWidth()
    LearnSectionFooterBanner(
        modifier = widthModifier
            .then(if (isNotCompact) {
                widthModifier.aspectRatio(2.01f)
            } else {
                widthModifier.aspectRatio(1.05f)
            }),
        practiceAssetNumber = 23,
        topic = "Pressure Units",
        onClick = {}
    )
}

/**
 * Renders on an 800 by 600 dp canvas. The ratio chosen depends on what isCompactScreen reports for
 * that canvas: 2.5 when it is not compact, as LearnSectionFooter uses.
 */
@Preview(showBackground = true, widthDp = 800, heightDp = 600)
@Composable
fun LearnSectionFooter_Preview_Tablet() {
    val isNotCompact = !LocalContext.current.isCompactScreen()
    val widthModifier = Modifier.fillMaxWidth()
    LearnSectionFooterBanner(
        modifier = widthModifier
            .then(if (isNotCompact) {
                widthModifier.aspectRatio(2.5f)
            } else {
                widthModifier.aspectRatio(1.05f)
            }),
        practiceAssetNumber = 23,
        topic = "Pressure Units",
        onClick = {}
    )
}
