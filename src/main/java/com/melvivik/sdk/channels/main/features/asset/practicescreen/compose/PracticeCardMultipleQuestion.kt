/*
 * Renders two pieces of a multiple-choice practice card: a footer and a round letter badge for
 * each answer. The footer stacks a top row above a bottom bar. The top row holds an optional views
 * count and a flip button. The bottom bar holds three controls for voting, comments and reset. All
 * data and click handlers come in as parameters. Nullable counts and flags fall back to hidden,
 * zero or unselected.
 */
package com.melvivik.sdk.channels.main.features.asset.practicescreen.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsOutlinedIconButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.social.ChannelAssetVotingBlock
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.resources.strings.pluralsResource
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.asset.common.compose.BottomButtonsContainer

/**
 * Lays out the footer column, passing each click lambda to its control unchanged except the flip
 * click, which is gated by isActive.
 */
@Composable
fun MultipleChoiceCardFooter(
    modifier: Modifier,
    isQuestionState: Boolean,
    flipButtonLabel: String,
    isActive: Boolean,
    viewsCount: Int?,
    assetRank: Int?,
    userRank: Int?,
    completed: Boolean?,
    commentsCount: Int?,
    onFlipButtonClick: () -> Unit,
    onUpvoteClick: () -> Unit,
    onDownvoteClick: () -> Unit,
    onCompletionButtonClick: () -> Unit,
    onCommentsButtonClick: () -> Unit
) {
    // The 16dp top padding separates the footer from the card above, and the 16dp spacing
    // separates the top row from the bottom bar.
    Column(
        modifier = modifier.padding(top = Padding.dp16),
        verticalArrangement = Arrangement.spacedBy(Padding.dp16)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The views text appears only for a positive count, so null, 0 and negative values
            // hide it. For example, viewsCount 3 feeds 3 both as the plural quantity and as the
            // format argument.
            if (viewsCount != null && viewsCount > 0) {
                Text(
                    text = pluralsResource(
                        R.plurals.channel_assets_views_count_text,
                        viewsCount,
                        viewsCount
                    ),
                    modifier = Modifier,
                    color = pearsonChannelsColors.onBackground,
                    letterSpacing = 0.24.sp,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.caption
                )
            }
            // The weighted spacer takes all leftover width, so the flip button stays at the row's
            // end whether or not the views text is present.
            Spacer(modifier = Modifier.weight(1F))
            // The button's width can grow past the dimen minimum, but its height is fixed by the
            // other dimen. It is drawn outlined while the card shows the question side.
            ChannelsButton(
                modifier = Modifier
                    .defaultMinSize(
                        minWidth = dimensionResource(id = R.dimen.practice_asset_show_answer_button_width)
                    )
                    .height(
                        height = dimensionResource(id = R.dimen.practice_asset_show_answer_button_height)
                    ),
                buttonShape = RoundedCornerShape(25.dp),
                isOutlined = isQuestionState,
                textModifier = Modifier.padding(horizontal = Padding.dp32),
                textStyle = MaterialTheme.typography.subtitle1.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Light,
                    lineHeight = 24.sp
                ),
                label = flipButtonLabel,
                enabled = isActive
            ) {
                // The handler checks isActive again, on top of the enabled flag, so
                // onFlipButtonClick runs only while the card is active.
                if (isActive) {
                    onFlipButtonClick.invoke()
                }
            }
        }
        // Voting, comments and reset buttons shown in the bottom bar
        val bottomViews = listOf<@Composable () -> Unit>(
            {
                ChannelAssetVotingBlock(
                    modifier = Modifier.wrapContentSize(),
                    assetRank = assetRank,
                    userRank = userRank,
                    onUpvoteClick = onUpvoteClick,
                    onDownvoteClick = onDownvoteClick
                )
            },
            {
                // A null commentsCount is formatted as 0 rather than hiding the button.
                ChannelsOutlinedIconButton(
                    onClick = onCommentsButtonClick,
                    modifier = Modifier.wrapContentSize(),
                    icon = painterResource(R.drawable.ic_comments_count),
                    text = stringResource(
                        R.string.asset_completion_button_comments_text,
                        commentsCount ?: 0
                    )
                )
            },
            {
                // The reset button shows as selected only when completed is true, and null counts
                // as not selected.
                ChannelsOutlinedIconButton(
                    onClick = onCompletionButtonClick,
                    modifier = Modifier.wrapContentSize(),
                    icon = painterResource(R.drawable.ic_refresh_17),
                    text = stringResource(R.string.asset_completion_button_reset_text),
                    selected = completed ?: false
                )
            }
        )
        // The spread operator hands the three lambdas to the vararg parameter in list order:
        // voting, comments, then reset.
        BottomButtonsContainer(views = *bottomViews.toTypedArray())
    }
}

/**
 * Draws one character inside a filled circle whose diameter follows the text style's line height.
 */
@Composable
fun PracticeAnswerItemIdentityLiteral(
    identityLiteral: Char,
    areChosen: Boolean,
    modifier: Modifier = Modifier,
    literalTextStyle: TextStyle = MaterialTheme.typography.overline
) {
    // The circle's diameter reuses the line height's raw number as dp and adds 8dp. For example, a
    // 16.sp line height gives a 24.dp circle.
    Box(
        modifier = modifier
            .background(
                color = Color(0xFF212E47),
                shape = CircleShape
            )
            .size(size = literalTextStyle.lineHeight.value.dp + 8.dp)
    ) {
        // fillMaxWidth with TextAlign.Center centres the character horizontally, and align(Center)
        // centres it vertically in the circle.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .align(alignment = Alignment.Center),
            text = identityLiteral.toString(),
            textAlign = TextAlign.Center,
            color = pearsonChannelsColors.practiceAssetCardOnLiteralBackground,
            fontWeight = if (areChosen) {
                // A chosen answer's letter is drawn Thin, and an unchosen one is drawn Medium.
                FontWeight.Thin
            } else {
                FontWeight.Medium
            },
            style = literalTextStyle
        )
    }
}
