/*
 * Renders practice question cards in Compose. A dispatcher picks a multiple-choice or
 * simple-question layout from the card state. The multiple-choice path stacks a question side of
 * lettered answer items above an optional footer. Each answer item works out its border, fade,
 * icons and explanation from three flags: whether it is selected, whether it is correct, and
 * whether the answer has been revealed. A revealed correct answer embeds a text, loading or video
 * solution. Video solutions get a player and its view from the actions object and are sized from
 * their measured width on phones and portrait tablets. A separate footer maps the card state to a
 * primary button state through buttonState and shows a result badge. It also lays out voting,
 * comments and reset buttons, and their measured width feeds back into the button width. User
 * input leaves only through caller-supplied callbacks, and the only state held here is remembered
 * sizes.
 */
package com.melvivik.sdk.channels.main.features.asset.practicescreen.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceAnswer
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsOutlinedIconButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.GradientButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.social.ChannelAssetVotingBlock
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandColorGreenLight
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandColorRed
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandMainBackgroundDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.socialButtonOnPrimaryColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.extensions.ShimmerBox
import com.melvivik.sdk.channels.main.common.ui.extensions.safeAreaBottomPadding
import com.melvivik.sdk.channels.main.common.ui.isLandscape
import com.melvivik.sdk.channels.main.features.asset.common.compose.BottomButtonsContainer
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.practice.compose.PracticeError
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.ChannelPracticeAssetPracticeCardActions
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.PracticeContentLocation
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivityViewsSettings
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen

/**
 * Routes a practice card to its layout by the runtime type of cardState. Multiple-choice cards
 * always go to the new card, which gets isPractice so it can decide for itself whether to show the
 * footer. Simple-question cards switch layout on isPractice instead.
 */
@Composable
internal fun PracticeCardContent(
    modifier: Modifier = Modifier,
    cardState: PracticeCardState,
    actions: ChannelPracticeAssetPracticeCardActions,
    location: PracticeContentLocation,
    viewsCount: Int? = null,
    isFullScreen: Boolean,
    assetRank: Int?,
    userRank: Int?,
    completed: Boolean?,
    commentsCount: Int?,
    isPractice: Boolean = false,
) {
    // Any card state that is neither multiple-choice nor simple-question renders nothing.
    when (cardState) {
        is PracticeCardState.MultipleChoicePracticeCardState -> {
            MultipleChoiceCardNew(
                modifier = modifier,
                state = cardState,
                actions = actions,
                location = location,
                viewsCount = viewsCount,
                isFullScreen = isFullScreen,
                assetRank = assetRank,
                userRank = userRank,
                commentsCount = commentsCount,
                completed = completed,
                isPractice = isPractice,
            )
        }

        is PracticeCardState.SimpleQuestionPracticeCardState -> {
            // Outside practice mode, the older simple-question layout is used and receives the
            // views, rank, comment and completion data. The practice-mode layout at the else
            // branch gets only state, actions, location and the full-screen flag.
            if (!isPractice) {
                SimpleQuestionCardAnswer(
                    modifier = modifier,
                    state = cardState,
                    actions = actions,
                    location = location,
                    viewsCount = viewsCount,
                    isFullScreen = isFullScreen,
                    assetRank = assetRank,
                    userRank = userRank,
                    commentsCount = commentsCount,
                    completed = completed
                )
            } else {
                SimpleQuestionCardAnswerNew(
                    modifier = modifier,
                    state = cardState,
                    actions = actions,
                    location = location,
                    isFullScreen = isFullScreen
                )
            }
        }

        else -> {}
    }
}

/**
 * Draws the question text (on the asset screen only) and the list of answer items. In full-screen
 * mode it filters that list down to the correct answer alone.
 */
@Composable
internal fun MultipleChoiceCardQuestionSideNew(
    modifier: Modifier,
    actions: ChannelPracticeAssetPracticeCardActions,
    state: PracticeCardState.MultipleChoicePracticeCardState,
    location: PracticeContentLocation,
    isFullScreen: Boolean,
    isPractice: Boolean,
    onAnswerCardClick: (ChannelAssetMultipleChoiceAnswer) -> Unit,
) {
    // Without practice params there is neither a question nor answers, so nothing is drawn.
    val practiceParams = state.practiceParams ?: return
    val selectedAnswer = state.selectedAnswer
    // The question text is shown only on the practice asset screen; every other location gets a
    // small top spacer in its place.
    val isAtAssetScreen = location is PracticeContentLocation.AtPracticeAssetScreen

    // The caller's modifier goes to the inner column, so in full screen only the answers column is
    // stretched, not the outer background column.
    val fullScreenCardModifier = if (isFullScreen) {
        modifier.fillMaxSize()
    } else {
        modifier
    }

    Column(
        modifier = Modifier.background(pearsonChannelsColors.brandCommonBackground),
        verticalArrangement = Arrangement.Top
    ) {
        Column(
            modifier = fullScreenCardModifier,
            verticalArrangement = Arrangement.Top
        ) {
            // In full screen, the question text and the answer-options heading are both skipped,
            // leaving just the correct answer and its solution.
            if (!isFullScreen) {
                if (isAtAssetScreen) {
                    SpannableHtmlContent(
                        modifier = Modifier
                            .padding(vertical = Padding.dp16)
                            .align(Alignment.CenterHorizontally),
                        rText = practiceParams.question.text,
                        textColor = pearsonChannelsColors.onPrimary,
                        linkTextColor = pearsonChannelsColors.onPrimary,
                        textAlign = null,
                        textSize = 18.sp,
                        contentOptions = SpannableHtmlContentOptions(trimSpaces = true),
                        lineSpacing = 28f,
                    )
                } else {
                    Spacer(modifier = Modifier.padding(top = Padding.dp8))
                }

                if (isPractice) {
                    Text(
                        text = stringResource(R.string.answer_options),
                        modifier = Modifier.padding(bottom = Padding.dp16),
                        style = pearsonchannelsTypography.subtitle2.copy(fontWeight = FontWeight.SemiBold),
                    )
                }
            }
            // identityLiteral is built with Char arithmetic on the list position, for example
            // index 0 gives 'A' and index 2 gives 'C'. Letters therefore follow list order, even
            // when full screen hides the incorrect answers.
            practiceParams.answers.forEachIndexed { index, answer ->
                if (!isFullScreen || answer.correct) {
                    MultipleChoiceAnswerItemNew(
                        modifier = Modifier.fillMaxSize(),
                        answer = answer,
                        actions = actions,
                        isSelected = selectedAnswer == answer,
                        isAnswerState = state.isAnswerState,
                        solutionState = state.solutionState,
                        identityLiteral = ('A' + index),
                        isFullScreen = isFullScreen,
                        onCardClick = onAnswerCardClick,
                    )
                }
                // Spacing follows every answer outside full screen, with 16dp between answers and
                // 6dp after the last one.
                if (!isFullScreen) {
                    Spacer(
                        modifier = Modifier.padding(
                            bottom = if (index == practiceParams.answers.lastIndex) {
                                Padding.dp6 // padding is less for the last answer
                            } else {
                                Padding.dp16
                            }
                        )
                    )
                }
            }
        }
    }
}

/**
 * Builds the multiple-choice card from the question side plus, outside full screen and practice
 * mode, a footer with the flip button and social actions. If the asset or its id is missing, it
 * returns before drawing anything, including the error view.
 */
@Composable
internal fun MultipleChoiceCardNew(
    modifier: Modifier = Modifier,
    state: PracticeCardState.MultipleChoicePracticeCardState,
    actions: ChannelPracticeAssetPracticeCardActions,
    location: PracticeContentLocation,
    isFullScreen: Boolean,
    isPractice: Boolean,
    viewsCount: Int?,
    assetRank: Int?,
    userRank: Int?,
    commentsCount: Int?,
    completed: Boolean?,
) {
    val practiceAsset = state.practiceAsset ?: return
    val assetId = practiceAsset.id ?: return
    val buttonPrimaryEnabled = state.isButtonPrimaryEnabled
    val showQuestion = state is PracticeCardState.MultipleChoicePracticeCardState.Question
    // The flip-button label depends on the state. Question and Answer read "show answer",
    // QuestionSelected and AnswerSelected read "check answer", and any other subtype falls back to
    // the empty-label resource.
    val buttonName = stringResource(
        when (state) {
            is PracticeCardState.MultipleChoicePracticeCardState.Question -> {
                R.string.practice_card_show_answer_button_label
            }

            is PracticeCardState.MultipleChoicePracticeCardState.QuestionSelected -> {
                R.string.practice_card_check_answer_button_label
            }

            is PracticeCardState.MultipleChoicePracticeCardState.AnswerSelected -> {
                R.string.practice_card_check_answer_button_label
            }

            is PracticeCardState.MultipleChoicePracticeCardState.Answer -> {
                R.string.practice_card_show_answer_button_label
            }

            else -> {
                R.string.practice_card_empty_string_button_label
            }
        }
    )

    // The question side returns early on null params too, so the error view here is the only thing
    // shown in that case.
    if (state.practiceParams == null) {
        PracticeError(modifier)
    } else {
        Column {
            MultipleChoiceCardQuestionSideNew(
                modifier = modifier,
                actions = actions,
                state = state,
                location = location,
                isFullScreen = isFullScreen,
                onAnswerCardClick = actions.onMultipleChoiceAnswerCardClick,
                isPractice = isPractice,
            )
            // Practice mode and full screen both drop this footer, which leaves only the answers.
            if (!isFullScreen && !isPractice) {
                // The completion button is wired to the reset action with the asset id captured
                // above, so the footer itself never needs the id.
                MultipleChoiceCardFooter(
                    modifier = modifier,
                    isQuestionState = showQuestion,
                    flipButtonLabel = buttonName,
                    isActive = buttonPrimaryEnabled,
                    viewsCount = viewsCount,
                    assetRank = assetRank,
                    userRank = userRank,
                    completed = completed,
                    commentsCount = commentsCount,
                    onFlipButtonClick = actions.onFlipMultipleChoiceCardButtonClick,
                    onUpvoteClick = actions.onUpvoteClick,
                    onDownvoteClick = actions.onDownvoteClick,
                    onCompletionButtonClick = { actions.onResetButtonClicked(assetId) },
                    onCommentsButtonClick = actions.onCommentsClick
                )
            }
        }
    }
}

/**
 * Draws one lettered answer choice. Its look comes from three flags: isSelected, answer.correct
 * and isAnswerState (answer revealed). The correct answer can also carry the solution, and a wrong
 * selected answer can carry its own explanation.
 */
@Composable
internal fun MultipleChoiceAnswerItemNew(
    modifier: Modifier = Modifier,
    answer: ChannelAssetMultipleChoiceAnswer,
    actions: ChannelPracticeAssetPracticeCardActions,
    isSelected: Boolean,
    isAnswerState: Boolean,
    solutionState: PracticeSolutionState,
    identityLiteral: Char,
    isFullScreen: Boolean,
    onCardClick: (ChannelAssetMultipleChoiceAnswer) -> Unit = {},
) {
    val shape = RoundedCornerShape(8.dp)
    // Branch order sets priority. A revealed wrong selection is red. A revealed correct answer is
    // green whether or not it was picked. An unrevealed selection gets the light border, and
    // anything else gets the dark border.
    val borderColor: Color = when {
        isAnswerState && isSelected && !answer.correct -> {
            brandColorRed
        }

        isAnswerState && answer.correct -> {
            brandColorGreenLight
        }

        isSelected -> {
            pearsonChannelsColors.brandBorderColorLight
        }

        else -> {
            pearsonChannelsColors.brandBorderColorDark
        }
    }
    val cardModifier: Modifier
    val contentModifier: Modifier
    // A revealed correct answer that has a solution, shown in full screen, drops the border,
    // padding and click handler so the solution can fill the whole card.
    if (isFullScreen && isAnswerState && answer.correct && solutionState != PracticeSolutionState.None) {
        cardModifier = modifier.fillMaxSize()
        contentModifier = Modifier.fillMaxSize()
    } else {
        val borderedModifier = modifier.border(1.dp, borderColor, shape)
        // The card-level click is attached only before the answer is revealed.
        cardModifier = if (!isAnswerState) {
            borderedModifier.clickable { onCardClick(answer) }
        } else {
            borderedModifier
        }
        contentModifier = Modifier.padding(Padding.dp16)
    }
    // answers that were neither chosen nor correct are faded out once the answer is revealed
    val fadedCardModifier = if (isAnswerState && !isSelected && !answer.correct) {
        cardModifier.alpha(0.3f)
    } else {
        cardModifier
    }
    // Background depends only on selection, so a revealed wrong pick keeps the chosen background
    // under its red border.
    val backgroundColor = if (isSelected) {
        pearsonChannelsColors.practiceAssetCardChosenBackground
    } else {
        pearsonChannelsColors.brandBackgroundColor
    }

    // A non-compact screen counts as a tablet, and that choice picks which video explanation
    // layout is used.
    val isTablet = !LocalContext.current.isCompactScreen()

    Card(
        modifier = fadedCardModifier,
        shape = shape,
        backgroundColor = backgroundColor,
    ) {
        Column {
            Column(
                modifier = contentModifier,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Full screen hides the letter, text and icon row, so only the solution below is
                // visible.
                if (!isFullScreen) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        PracticeAnswerItemIdentityLiteral(identityLiteral, isSelected)
                        SpannableHtmlContent(
                            modifier = Modifier
                                .padding(start = Padding.dp16 + Padding.dp2, top = Padding.dp2)
                                .weight(1f),
                            rText = answer.answerText,
                            textColor = pearsonChannelsColors.practiceOnAssetCardBackground,
                            linkTextColor = pearsonChannelsColors.onPracticeAssetCard,
                            isClickableSpan = false,
                            contentOptions = SpannableHtmlContentOptions(trimSpaces = true),
                            onClick = { onCardClick(answer) },
                        )
                        // Every icon slot shares this fixed size, so the answer text gets the same
                        // width whether an icon, two icons or a spacer follows it.
                        val iconModifier = Modifier
                            .size(IconSize.small)
                            .padding(start = Padding.dp8)
                        if (isAnswerState) {
                            if (answer.correct) {
                                // A video solution adds a video icon in front of the check mark;
                                // text solutions show the check mark alone.
                                if (solutionState is PracticeSolutionState.Video) {
                                    Icon(
                                        painterResource(R.drawable.ic_video_mcq_carousel),
                                        null,
                                        iconModifier,
                                        MaterialTheme.colors.primary
                                    )
                                }
                                Icon(
                                    painterResource(R.drawable.ic_correct_24),
                                    null,
                                    iconModifier,
                                    pearsonChannelsColors.practiceCorrectAnswerIconTint
                                )
                            } else if (isSelected) {
                                Icon(
                                    painterResource(R.drawable.ic_incorrect_24),
                                    null,
                                    iconModifier,
                                    pearsonChannelsColors.practiceIncorrectAnswerIconTint
                                )
                            } else {
                                // we need to keep the size, because only correct/incorrect images are taking the space
                                // to show
                                Spacer(modifier = iconModifier)
                            }
                        } else {
                            // we need to keep the size, because only correct/incorrect images are taking the space
                            // to show
                            Spacer(modifier = iconModifier)
                        }
                    }
                }
                // The solution hangs only under the revealed correct answer, and never when the
                // solution state is None.
                if (isAnswerState && answer.correct && solutionState != PracticeSolutionState.None) {
                    MultipleChoiceCardAnswerExplanation(isTablet, solutionState, actions, isFullScreen)
                }
                // A wrong answer the user picked shows its own explanation after reveal. This
                // happens only outside full screen and only when the explanation text is not
                // blank.
                if (!isFullScreen && isAnswerState && isSelected && answer.answerExplanation.isNotBlank() && !answer.correct) {
                    SpannableHtmlContent(
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .align(Alignment.CenterHorizontally),
                        rText = answer.answerExplanation,
                        textColor = pearsonChannelsColors.contentTextColor,
                        textAlign = TextAlign.Center,
                        textSize = 16.sp,
                        contentOptions = SpannableHtmlContentOptions(trimSpaces = true),
                    )
                }
            }
        }
    }
}

/**
 * Chooses how to render the solution of a correct answer by the solution state's subtype. None and
 * any unlisted subtype draw nothing.
 */
@Composable
private fun MultipleChoiceCardAnswerExplanation(
    isTablet: Boolean,
    state: PracticeSolutionState,
    actions: ChannelPracticeAssetPracticeCardActions,
    isFullScreen: Boolean
) {
    val modifier = Modifier.padding(Padding.dp16)
    when (state) {
        is PracticeSolutionState.None -> Unit

        is PracticeSolutionState.TextSolutionLoading -> TextSolutionLoading(modifier)

        is PracticeSolutionState.TextSolution -> TextSolution(state.text, modifier)

        is PracticeSolutionState.Video -> {
            // Tablets get the layout with a landscape-specific fixed size, while phones always
            // size the player from its width.
            if (isTablet) {
                //Tablet
                VideoExplanationTablet(isFullScreen, state, actions)
            } else {
                //phone
                VideoExplanationPhone(isFullScreen, state, actions)
            }
        }

        else -> {}
    }
}

/**
 * Shows a one-line result label with a correct or incorrect icon. For example, isMCQ false with
 * completed null gives an empty label in red with the incorrect icon.
 */
@Composable
fun AnswerResult(
    modifier: Modifier = Modifier,
    isMCQ: Boolean,
    isCorrect: Boolean,
    completed: Boolean?,
) {
    Row(
        modifier = modifier.padding(
            vertical = Padding.dp6
        ),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Multiple-choice results depend only on isCorrect. Other cards show "Complete" only when
        // completed is exactly true, and an empty label otherwise.
        val answerText = when {
            isMCQ && isCorrect -> "Correct!"
            isMCQ -> "Incorrect!"
            !isMCQ && completed == true -> "Complete"
            else -> ""
        }

        // Green and the correct icon appear only for a correct multiple-choice answer or a
        // completed non-multiple-choice card; every other case uses red.
        val showCorrectAnswer = (isMCQ && isCorrect) || (!isMCQ && completed == true)
        val resultColor = if (showCorrectAnswer) brandColorGreenLight else brandColorRed
        val icon = painterResource(
            id = if (showCorrectAnswer) {
                R.drawable.ic_correct_mcq_answer
            } else {
                R.drawable.ic_incorrect_mcq_answer
            }
        )
        Text(
            text = answerText,
            style = pearsonchannelsTypography.subtitle1.copy(
                color = resultColor,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp
            )
        )
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .size(Padding.dp18)
                .padding(start = Padding.dp4)
        )
    }
}

/**
 * Draws the rounded bottom panel. It holds an optional result badge and primary button above a row
 * of voting, comments and reset buttons. It returns without drawing anything when the asset or its
 * id is missing.
 */
@Composable
internal fun PracticeCardFooter(
    modifier: Modifier = Modifier,
    state: PracticeCardState,
    assetRank: Int?,
    userRank: Int?,
    commentsCount: Int?,
    onUpvoteClick: () -> Unit,
    onDownvoteClick: () -> Unit,
    onResetClick: (String) -> Unit,
    onButtonClick: (PracticeCardPrimaryButtonState, assetId: String) -> Unit,
    onCommentsButtonClick: () -> Unit,
    completed: Boolean?
) {
    val practiceAsset = state.practiceAsset ?: return
    val assetId = practiceAsset.id ?: return
    // The label comes from the same buttonState mapping that is later handed to onButtonClick, so
    // the label and the reported state stay in step.
    val buttonText = state.buttonState(completed).value
    val padding = Padding.dp24
    Column(
        modifier = modifier
            .background(
                brandMainBackgroundDark,
                RoundedCornerShape(topStart = Padding.dp16, topEnd = Padding.dp16)
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Correctness is read only from AnswerSelected. Every other state, including
        // non-multiple-choice cards, counts as not correct.
        val isAnswer = state is PracticeCardState.MultipleChoicePracticeCardState.AnswerSelected
        val isCorrect = if (isAnswer) {
            (state as PracticeCardState.MultipleChoicePracticeCardState.AnswerSelected).selectedAnswer.correct
        } else {
            false
        }
        // Every state except Question shows the result area and the primary button; the Question
        // state shows only the bottom button row.
        val buttonEnabled = state !is PracticeCardState.MultipleChoicePracticeCardState.Question
        // Holds the width reported by BottomButtonsContainer. It starts at 0dp and updates through
        // the callback passed below, which recomposes the button at the measured width.
        var maxWidth by remember { mutableStateOf(0.dp) }

        if (buttonEnabled) {
            // When there is neither an answer nor a completion to report, a 40dp spacer takes the
            // badge's place so the panel keeps a similar height.
            if (!isAnswer && completed != true) {
                Spacer(
                    modifier = Modifier.size(40.dp)
                )
            } else {
                AnswerResult(
                    modifier = Modifier,
                    isMCQ = state is PracticeCardState.MultipleChoicePracticeCardState,
                    isCorrect = isCorrect,
                    completed = completed
                )
            }
            // The width is the measured container width minus one padding step, with horizontal
            // padding applied inside it. For example, a reported 300dp gives a 276dp button.
            GradientButton(
                modifier = Modifier
                    .width(maxWidth - padding)
                    .padding(horizontal = padding)
                    .padding(bottom = Padding.dp8),
                textModifier = Modifier.padding(vertical = Padding.dp8),
                textStyle = pearsonchannelsTypography.subtitle1.copy(fontWeight = FontWeight.Bold),
                label = buttonText,
                colorList = listOf(
                    pearsonChannelsColors.enrollmentButtonStartColor,
                    pearsonChannelsColors.enrollmentButtonCenterColor,
                    pearsonChannelsColors.enrollmentButtonEndColor,
                ),
                enabled = false,
                action = {
                    onButtonClick(state.buttonState(completed), assetId)
                },
            )
        }

        // Each bottom button is wrapped as a composable lambda and spread as varargs into the
        // container, which decides their placement.
        val bottomViews = mutableListOf<@Composable () -> Unit>(
            @Composable {
                ChannelAssetVotingBlock(
                    Modifier.wrapContentWidth(),
                    assetRank,
                    userRank,
                    socialButtonOnPrimaryColor,
                    onUpvoteClick = onUpvoteClick,
                    onDownvoteClick = onDownvoteClick,
                )
            },
            @Composable {
                // A null comments count is shown as 0 in the label.
                ChannelsOutlinedIconButton(
                    onClick = onCommentsButtonClick,
                    modifier = Modifier.wrapContentWidth(),
                    icon = painterResource(R.drawable.ic_comments_count),
                    color = socialButtonOnPrimaryColor,
                    text = stringResource(R.string.asset_completion_button_comments_text, commentsCount ?: 0),
                )
            },
            @Composable {
                // Reset is enabled only when completed is true; null is treated as not completed.
                ChannelsOutlinedIconButton(
                    onClick = { onResetClick(assetId) },
                    modifier = Modifier.wrapContentWidth(),
                    icon = painterResource(R.drawable.ic_refresh_17),
                    color = socialButtonOnPrimaryColor,
                    text = stringResource(R.string.asset_completion_button_reset_text),
                    enabled = completed ?: false
                )
            }
        )

        // Passes the shared 24dp padding and 8dp spacing along with a callback that turns the
        // reported width into dp and stores it in maxWidth for the primary button.
        BottomButtonsContainer(
            Modifier.padding(
                top = Padding.dp8,
                bottom = safeAreaBottomPadding(16.dp),
            ),
            padding,
            Padding.dp8,
            { maxWidth = it.dp },
            *bottomViews.toTypedArray()
        )
    }
}

/**
 * Maps a card state to its primary button state. QuestionSelected gives CheckAnswer.
 * AnswerSelected gives Done on the last card and Next otherwise. Any other state gives Empty, and
 * that includes the multiple-choice Question state.
 */
internal fun PracticeCardState.buttonState(completed: Boolean?): PracticeCardPrimaryButtonState {
    val mainButtonState = when {
        this is PracticeCardState.MultipleChoicePracticeCardState.QuestionSelected -> {
            PracticeCardPrimaryButtonState.CheckAnswer
        }

        this is PracticeCardState.MultipleChoicePracticeCardState.AnswerSelected -> {
            if (isLastCard) {
                PracticeCardPrimaryButtonState.Done
            } else {
                PracticeCardPrimaryButtonState.Next
            }
        }

        this is PracticeCardState.SimpleQuestionPracticeCardState -> {
            // Only an explicit false gives MarkAsComplete; completed true or null both give Next.
            if (completed == false) {
                PracticeCardPrimaryButtonState.MarkAsComplete
            } else {
                PracticeCardPrimaryButtonState.Next
            }
        }
        else -> {
            PracticeCardPrimaryButtonState.Empty
        }
    }
    return mainButtonState
}

/**
 * Shows a bold solution heading with the HTML solution text below it, 4dp apart.
 */
@Composable
private fun TextSolution(
    html: String,
    modifier: Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Padding.dp4)
    ) {
        Text(
            text = stringResource(id = R.string.solution),
            color = pearsonChannelsColors.onPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        SpannableHtmlContent(
            rText = html,
            textColor = pearsonChannelsColors.onPrimary,
            linkTextColor = pearsonChannelsColors.onPrimary,
            textSize = null,
            contentOptions = SpannableHtmlContentOptions(trimSpaces = true)
        )
    }
}

/**
 * Puts the video solution player at full width on phones. Its height is derived from the measured
 * width, or it fills all space in full screen.
 */
@Composable
private fun VideoExplanationPhone(
    isFullScreen: Boolean,
    state: PracticeSolutionState.Video,
    actions: ChannelPracticeAssetPracticeCardActions
) {
    val density = LocalDensity.current
    val playerWidth = remember { mutableStateOf(0.dp) }
    val asset = state.asset
    // The player may be null and is still handed to getPlayerView; what a null player shows is up
    // to the actions object.
    val videoPlayer: BasePearsonVideoPlayer<VideoPlayerVideoParams>? = actions.getPlayer(asset)
    val modifier = Modifier
        .padding(top = Padding.dp8)
        .fillMaxWidth()
    Column(modifier) {
        val playerModifier = if (isFullScreen) {
            modifier.fillMaxSize()
        } else {
            // On first composition playerWidth is 0dp, so the height is computed from 0 at first.
            // onSizeChanged then writes the real width into state, which triggers a recomposition
            // with the correct height.
            modifier
                .fillMaxWidth()
                .onSizeChanged { playerWidth.value = with(density) { it.width.toDp() } }
                .height(
                    ChannelContentActivityViewsSettings
                        .calculatePracticeAssetScreenVideoAssetHeight(playerWidth.value.value).dp
                )
        }
        actions.getPlayerView(videoPlayer, playerModifier.background(Color.Black))
    }
}

/**
 * Sizes the tablet video player in one of three ways: fill everything in full screen, a fixed box
 * in landscape, or width-driven height in portrait.
 */
@Composable
private fun VideoExplanationTablet(
    isFullScreen: Boolean,
    state: PracticeSolutionState.Video,
    actions: ChannelPracticeAssetPracticeCardActions
) {
    val density = LocalDensity.current
    val playerWidth = remember { mutableStateOf(0.dp) }
    val configuration = LocalConfiguration.current
    val isLandscape = isLandscape(configuration)
    val modifier = when {
        isFullScreen -> {
            Modifier.fillMaxSize()
        }

        isLandscape -> {
            // Landscape uses a fixed 280dp height at a 1.75 aspect ratio, which gives a 490dp-wide
            // player.
            Modifier
                .height(280.dp)
                .aspectRatio(1.75f)
        }

        else -> {
            // Portrait follows the phone approach, where the first pass uses a 0dp width and the
            // measured width then sets the height.
            Modifier
                .fillMaxWidth()
                .onSizeChanged { playerWidth.value = with(density) { it.width.toDp() } }
                .height(
                    ChannelContentActivityViewsSettings
                        .calculatePracticeAssetScreenVideoAssetHeight(playerWidth.value.value).dp
                )
        }
    }
    val playerModifier = modifier.background(Color.Black)

    // A black full-width column centres the player, so the black fills any area the player leaves
    // on either side.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Padding.dp24)
            .background(Color.Black),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val asset = state.asset
        val videoPlayer: BasePearsonVideoPlayer<VideoPlayerVideoParams>? = actions.getPlayer(asset)
        actions.getPlayerView(videoPlayer, playerModifier)
    }
}

/**
 * Preview of the loading skeleton inside the app theme.
 */
@Preview
@Composable
private fun TextSolutionLoadingPreview() {
    PearsonChannelsTheme {
        TextSolutionLoading(Modifier)
    }
}

/**
 * Draws a shimmer skeleton while a text solution loads. It has a 70dp-wide title bar followed by
 * three full-width lines, each 16dp tall with 4dp corners and 8dp gaps.
 */
@Composable
internal fun TextSolutionLoading(modifier: Modifier) {
    val shimmerHeight = Padding.dp16
    val cornerRadius = Padding.dp4
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(Padding.dp8)
    ) {
        Row(modifier = Modifier.height(shimmerHeight)) {
            ShimmerBox(
                Modifier
                    .width(70.dp)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(cornerRadius))
            )
        }
        (1..3).forEachIndexed { _, _ ->
            ShimmerBox(
                Modifier
                    .fillMaxWidth()
                    .height(shimmerHeight)
                    .clip(RoundedCornerShape(cornerRadius))
            )
        }
    }
}
