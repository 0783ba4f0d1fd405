/*
 * Renders the results flow shown after a flashcard session. FlashcardsResultScreen reads the view
 * model's summary state and shows one of three things: a loading spinner, the review list of
 * still-learning terms, or the summary page. Every user action travels back to the view model as a
 * TrackCardsIntent through one shared FlashcardsSummaryScreenActions object, so the composables
 * never change state themselves. The summary page picks its headline and main button from the
 * Summary subtype. It then shows CircularSummaryStat, whose CircularStatistic draws a three-colour
 * ring sized by the learned, still-learning and not-rated counts, with the progress percentage in
 * the middle. Sample states at the end feed preview composables.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import android.graphics.Paint
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvivik.sdk.channels.base.models.channel.pojo.SummaryData
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.GradientButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.TopBar
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandCommonBackgroundDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandMainBackgroundDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors as PearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonchannelsTypography
import com.melvivik.sdk.channels.main.features.channel.flashcards.nav.TrackCardsIntent
import com.melvivik.sdk.channels.main.features.channel.flashcards.summary.FlashcardsSummaryUiParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.summary.FlashcardsSummaryViewModel
import com.melvivik.sdk.channels.main.features.channel.flashcards.summary.UserResultState
import com.melvivik.sdk.channels.main.utils.extensions.dpToPx
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen
import kotlin.math.min

/**
 * Entry composable. It recomposes each time summaryState emits, collecting only while the
 * lifecycle is at least STARTED, and each screen action ends in a single dispatchIntent call.
 */
@Composable
fun FlashcardsResultScreen(
    viewModel: FlashcardsSummaryViewModel
) {
    val state = viewModel.summaryState.collectAsStateWithLifecycle().value

    // The actions object is rebuilt on every recomposition. Each lambda forwards exactly one
    // intent, and onSetChosen and showDefinitions pass their argument straight into the intent.
    val flashcardActions = FlashcardsSummaryScreenActions(
        close = {
            viewModel.dispatchIntent(TrackCardsIntent.CloseSummaryPage)
        },
        restart = {
            viewModel.dispatchIntent(TrackCardsIntent.RestartTerm)
        },
        review = {
            viewModel.dispatchIntent(TrackCardsIntent.ReviewTerms)
        },
        next = {
            viewModel.dispatchIntent(TrackCardsIntent.StartNextTerm)
        },
        onSetChosen = {
            viewModel.dispatchIntent(TrackCardsIntent.RelatedFlashcardChosen(it))
        },
        backToSummaryPage = {
            viewModel.dispatchIntent(TrackCardsIntent.BackToSummary)
        },
        showDefinitions = {
            viewModel.dispatchIntent(TrackCardsIntent.ShowDefinitions(it))
        }
    )
    // Holds the negation of isCompactScreen(), so it is true for non-compact contexts; this is the
    // value ReviewList receives as isTablet.
    val isCompactScreen = !LocalContext.current.isCompactScreen()

    // Review, Loading and Summary each get their own content. Any other state renders nothing, but
    // the back handler below still applies.
    when (state) {
        is UserResultState.Review -> {
            ReviewList(
                terms = state.stillLearningTerms,
                isTablet = isCompactScreen,
                backToSummary = flashcardActions.backToSummaryPage,
                showDefinitions = flashcardActions.showDefinitions
            )
        }
        is UserResultState.Loading -> {
            SummaryScreenLoader()
        }
        is UserResultState.Summary -> {
            FlashcardsSummaryScreen(state, flashcardActions)
        }
        else -> {}
    }

    // Registered for every state. While terms are under review, back returns to the summary; in
    // all other cases, Loading and unmatched states included, it closes the page.
    BackHandler {
        if (state is UserResultState.Review) {
            flashcardActions.backToSummaryPage()
        } else {
            flashcardActions.close()
        }
    }
}

/**
 * Lays out one summary page. Each matched branch below assigns both resource ids exactly once,
 * which is what lets them be vals declared without initialisers.
 */
@Composable
fun FlashcardsSummaryScreen(
    state: UserResultState.Summary,
    actions: FlashcardsSummaryScreenActions,
) {
    val buttonTitle: Int
    val resultTile: Int
    // ReadyToMoveOn gets the move-on headline and a next-set button. GettingThere and KeepItUp
    // share the review-terms button and differ only in headline. Any other Summary subtype returns
    // here, so nothing is drawn.
    when (state) {
        is UserResultState.Summary.ReadyToMoveOn -> {
            resultTile = R.string.great_you_re_ready_to_move_on
            buttonTitle = R.string.next_set
        }

        is UserResultState.Summary.GettingThere -> {
            resultTile = R.string.you_re_getting_there
            buttonTitle = R.string.review_terms
        }

        is UserResultState.Summary.KeepItUp -> {
            resultTile = R.string.keep_it_up
            buttonTitle = R.string.review_terms
        }
        else -> return
    }

    // The top bar's close icon calls actions.close, the same action the back handler uses outside
    // review, and its title is the state's topic.
    Scaffold(
        topBar = {
            TopBar(
                icon = painterResource(R.drawable.ic_close),
                action = actions.close,
                style = PearsonchannelsTypography.body1.copy(color = Color(0xFFDBDBDB)),
                title = state.topic,
                textAlign = TextAlign.Center
            )
        },
        backgroundColor = brandCommonBackgroundDark,
        content = { paddings ->
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxSize()
                    .padding(paddings)
                    .padding(horizontal = Padding.dp16),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The column scrolls because its content can outgrow the screen once the
                // related-sets row appears. Scaffold paddings are applied before the 16dp side
                // padding.
                Spacer(Modifier.size(Padding.dp32))
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Padding.dp12),
                    text = stringResource(resultTile),
                    textAlign = TextAlign.Center,
                    style = PearsonchannelsTypography.h6.copy(
                        color = Color(0xFEFEFEFE),
                        fontWeight = FontWeight.ExtraBold
                    )
                )
                Spacer(Modifier.size(Padding.dp12))
                CircularSummaryStat(state.summary)
                Spacer(Modifier.size(Padding.dp32))
                // The label resource gets the still-learning count as its one format argument, so
                // a review label can show the number of remaining terms. A string without a
                // placeholder ignores the argument.
                GradientButton(
                    modifier = Modifier
                        .width(306.dp)
                        .height(40.dp),
                    label = stringResource(buttonTitle, state.summary.stillLearning),
                    colorList = listOf(
                        Color(0xFFE49D2D),
                        Color(0xFFEA0B7E),
                        Color(0xFF851B4A)
                    ),
                    textStyle = TextStyle(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 0.4.sp,
                        lineHeight = 24.sp
                    ),
                    action = {
                        if (state is UserResultState.Summary.ReadyToMoveOn) {
                            // Only ReadyToMoveOn reaches this branch, which starts the next set.
                            actions.next()
                        } else {
                            // GettingThere and KeepItUp both land here and open the review of
                            // still-learning terms.
                            actions.review()
                        }
                    }
                )
                Spacer(Modifier.size(Padding.dp18))

                // Restart appears for every summary subtype and passes actions.restart directly as
                // its onClick, with no branching on state.
                Button(
                    modifier = Modifier
                        .width(306.dp)
                        .height(40.dp),
                    onClick = actions.restart,
                    enabled = true,
                    shape = RoundedCornerShape(32.dp),
                    border = BorderStroke(2.dp, PearsonChannelsColors.findFieldBorderColor),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = brandCommonBackgroundDark,
                        contentColor = PearsonChannelsColors.brandTopicTitleColor,
                        disabledBackgroundColor = brandMainBackgroundDark,
                        disabledContentColor = PearsonChannelsColors.brandTopicTitleColor
                    )
                ) {
                    Text(
                        text = stringResource(R.string.restart),
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal
                        )
                    )
                }

                // The related-sets section appears only when relatedFlashcards is non-null. An
                // empty list still shows the heading above an empty row.
                state.relatedFlashcards?.let { sets ->
                    Spacer(Modifier.size(Padding.dp32))
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(R.string.related_flashcards),
                        style = PearsonchannelsTypography.subtitle1.copy(color = Color(0xFEFEFEFE))
                    )
                    Spacer(Modifier.size(Padding.dp18))
                    LazyRow(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Each set gets a fixed 288dp card followed by 24dp of trailing space, and
                        // a tap hands the chosen set to onSetChosen.
                        items(sets) { set ->
                            Box(
                                modifier = Modifier
                                    .padding(end = Padding.dp24)
                            ) {
                                FlashcardSet(
                                    set = set,
                                    onClick = { flashcardSet ->
                                        actions.onSetChosen(flashcardSet)
                                    },
                                    width = 288.dp
                                )
                            }
                        }
                    }
                }
            }
        }
    )
}

/**
 * Stacks the ring above a legend. Learned and still learning sit side by side in one row, and not
 * rated has its own row below.
 */
@Composable
fun CircularSummaryStat(summaryData: SummaryData) {
    Column {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularStatistic(summaryData = summaryData)
            Spacer(Modifier.size(Padding.dp18))
            Row {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // size(16.dp) comes before the end padding, so the 6dp padding is taken out of
                    // the 16dp box and the icon is drawn in about 10dp of width.
                    Image(
                        modifier = Modifier
                            .size(16.dp)
                            .padding(end = Padding.dp6),
                        painter = painterResource(id = R.drawable.ic_learned),
                        contentDescription = null
                    )
                    // Legend labels are fixed English text, unlike the headline and button labels,
                    // which come from string resources.
                    Text(
                        text = "Learned - ${summaryData.learned}",
                        style = PearsonchannelsTypography.h1.copy(color = PearsonChannelsColors.contentTextColor)
                    )
                }
                Spacer(Modifier.size(Padding.dp12))
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        modifier = Modifier
                            .size(16.dp)
                            .padding(end = Padding.dp6),
                        painter = painterResource(id = R.drawable.ic_still_learning),
                        contentDescription = null
                    )
                    Text(
                        text = "Still Learning - ${summaryData.stillLearning}",
                        style = PearsonchannelsTypography.h1.copy(color = PearsonChannelsColors.contentTextColor)
                    )
                }
            }
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    modifier = Modifier
                        .size(16.dp)
                        .padding(end = Padding.dp6),
                    painter = painterResource(id = R.drawable.ic_not_rated),
                    contentDescription = null
                )
                Text(
                    text = "Not rated - ${summaryData.notRated}",
                    style = PearsonchannelsTypography.h1.copy(color = PearsonChannelsColors.contentTextColor)
                )
            }
        }
    }
}

/**
 * Draws a donut chart on a 146dp canvas. Each segment's sweep is its count's share of total(). The
 * ring starts at the top and runs clockwise: still learning, then learned, then not rated, with
 * gaps of gapWidth degrees between them.
 */
@Composable
fun CircularStatistic(
    summaryData: SummaryData,
) {
    val total = summaryData.total()
    // Only non-zero counts are kept, so stats.size (0 to 3) is the number of visible segments and
    // sets the gap count.
    val stats = arrayListOf(
        summaryData.learned,
        summaryData.notRated,
        summaryData.stillLearning
    ).filter { it > 0 }
    // A single segment gets no gap, so it can close the full circle. When every count is zero,
    // stats.size is also 0. Otherwise there is one gap per segment, giving 2 or 3.
    val paddingBetween = if (stats.size == 1) 0 else stats.size
    // This pixel value is also used unchanged as an angle in degrees, for every start-angle offset
    // and gap arc below.
    val gapWidth = 1.dpToPx
    // The degrees reserved for gaps are the gap count times the gap width in pixels. With three
    // segments and gapWidth 3, this leaves 351.
    val trackSweep = 360f - (paddingBetween * gapWidth)
    // Each sweep is its count's share of trackSweep. For example, learned 5 out of a total of 10
    // with trackSweep 354 gives 177 degrees. The total > 0 guard avoids dividing by zero and
    // leaves all three sweeps at 0 when total is 0.
    val learnedSweep = if (total > 0) {
        summaryData.learned * trackSweep / total.toFloat()
    } else {
        0f
    }
    val stillLearnSweep = if (total > 0) {
        summaryData.stillLearning * trackSweep / total.toFloat()
    } else {
        0f
    }
    val notRatedSweep = if (total > 0) {
        summaryData.notRated * trackSweep / total.toFloat()
    } else {
        0f
    }

    Canvas(
        modifier = Modifier
            .size(146.dp)
    ) {
        // All arcs share this geometry: a bounding square centred in the canvas with a radius of
        // half the shorter side. The stroke width of 20 is in pixels, not dp.
        val canvasWidth = size.width
        val canvasHeight = size.height
        val center = Offset(canvasWidth / 2, canvasHeight / 2)
        val strokeSize = 20f
        val radius = min(canvasWidth, canvasHeight) / 2

        // In drawArc, angles run clockwise from three o'clock, so -90 puts the start of still
        // learning at twelve o'clock.
        drawArc(
            color = Color(0xFFF06261),
            startAngle = -90f,
            sweepAngle = (stillLearnSweep),
            useCenter = false,
            topLeft = Offset(
                x = center.x - radius,
                y = center.y - radius
            ),
            size = Size(radius * 2f, radius * 2f),
            style = Stroke(
                width = strokeSize
            )
        )

        // Learned starts one gap after still learning ends. For example, a still-learning sweep of
        // 90 with a gap of 3 puts learned at -90 + 90 + 3 = 3 degrees.
        drawArc(
            color = Color(0xFF19A292),
            startAngle = -90f + stillLearnSweep + gapWidth.toFloat(),
            sweepAngle = (learnedSweep),
            useCenter = false,
            topLeft = Offset(
                x = center.x - radius,
                y = center.y - radius
            ),
            size = Size(radius * 2f, radius * 2f),
            style = Stroke(
                width = strokeSize
            )
        )

        // Not rated skips past learned, adds one gap for it only when learned has a sweep, then
        // adds one more gap. For example, still learning 90, learned 177 and gap 3 give -90 + 90 +
        // 177 + 3 + 3 = 183 degrees.
        drawArc(
            color = Color(0xFF777B83),
            startAngle = -90f + stillLearnSweep + learnedSweep + (if (learnedSweep > 0f) gapWidth.toFloat() else 0f) + gapWidth.toFloat(),
            sweepAngle = (notRatedSweep),
            useCenter = false,
            topLeft = Offset(
                x = center.x - radius,
                y = center.y - radius
            ),
            size = Size(radius * 2f, radius * 2f),
            style = Stroke(
                width = strokeSize
            )
        )

        // With two segments, two arcs of gap width are painted in the dark gap colour. One starts
        // where learned plus its gap ends; the other starts where still learning ends.
        if (paddingBetween == 2) {
            //padding between
            drawArc(
                color = Color(0xFF05112A),
                startAngle = -90f + stillLearnSweep + learnedSweep + (if (learnedSweep > 0f) gapWidth.toFloat() else 0f),
                sweepAngle = gapWidth.toFloat(),
                useCenter = false,
                topLeft = Offset(
                    x = center.x - radius,
                    y = center.y - radius
                ),
                size = Size(radius * 2f, radius * 2f),
                style = Stroke(
                    width = strokeSize
                )
            )

            drawArc(
                color = Color(0xFF05112A),
                startAngle = -90f + stillLearnSweep,
                sweepAngle = gapWidth.toFloat(),
                useCenter = false,
                topLeft = Offset(
                    x = center.x - radius,
                    y = center.y - radius
                ),
                size = Size(radius * 2f, radius * 2f),
                style = Stroke(
                    width = strokeSize
                )
            )
        }

        // With three segments, the first two gaps are already empty from the start-angle offsets.
        // This one arc starts where not rated ends, at 270 minus the gap, and so covers the last
        // gap before the top.
        if (paddingBetween == 3) {
            //padding between
            drawArc(
                color = Color(0xFF05112A),
                startAngle = -90f + stillLearnSweep + learnedSweep + gapWidth.toFloat() + gapWidth.toFloat() + notRatedSweep,
                sweepAngle = gapWidth.toFloat(),
                useCenter = false,
                topLeft = Offset(
                    x = center.x - radius,
                    y = center.y - radius
                ),
                size = Size(radius * 2f, radius * 2f),
                style = Stroke(
                    width = strokeSize
                )
            )
        }

        // Draw text
        val progress = summaryData.progress()
        // Text is drawn on the underlying Android canvas with android.graphics.Paint.
        // Paint.Align.CENTER centres the text on center.x, but the y value is the baseline, so the
        // percentage sits just above the middle.
        val canvas = drawContext.canvas.nativeCanvas
        val textColor = Color.White
        // The percentage is sized at a quarter of the canvas height. Both Paint objects are
        // created anew on every draw pass.
        val textPaint = Paint().apply {
            color = textColor.toArgb()
            textSize = size.height / 4
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText(
            "$progress%",
            center.x,
            center.y,
            textPaint
        )
        val textPaint2 = Paint().apply {
            color = textColor.toArgb()
            textSize = size.height / 10
            textAlign = Paint.Align.CENTER
        }
        // The label's baseline is a fixed 50 pixels below the centre, whatever the screen density,
        // and its text size is a tenth of the canvas height.
        canvas.drawText(
            "Learned",
            center.x,
            center.y + 50,
            textPaint2
        )
    }
}

/**
 * Full-screen placeholder shown while the state is Loading: a centred spinner with a 3dp stroke on
 * the brand background.
 */
@Composable
fun SummaryScreenLoader() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PearsonChannelsColors.brandCommonBackground)
    ) {
        CircularProgressIndicator(
            color = MaterialTheme.colors.primary,
            modifier = Modifier
                .size(IconSize.medium)
                .align(Alignment.Center),
            strokeWidth = 3.dp
        )
    }
}

@Preview
@Composable
fun CircularSummaryStat_Preview() {
    CircularSummaryStat(summaryData = SummaryData(3, 3, 1))
}

/**
 * Summary page with the ReadyToMoveOn sample, so the main button shows the next-set label and its
 * tap calls actions.next.
 */
@Composable
fun FlashcardsSummaryPage_Preview_Ready_toMove_On() {
    FlashcardsSummaryScreen(SummaryReadyToMoveOn, actions)
}

/**
 * GettingThere sample. The main button shows the review-terms label and its tap goes to
 * actions.review.
 */
@Composable
fun FlashcardsSummaryPage_Preview_Getting_there() {
    FlashcardsSummaryScreen(summerGettingThere, actions)
}

/**
 * KeepItUp sample. It shares the review-terms button with GettingThere and differs only in
 * headline.
 */
@Composable
fun FlashcardsSummaryPage_Preview_Keep_it_up() {
    FlashcardsSummaryScreen(SummaryKeepItUp, actions)
}

/**
 * ReadyToMoveOn sample that omits stillLearning, so that parameter takes its constructor default.
 */
@Composable
fun FlashcardsSummaryPage_Preview_Fully_Accomplished() {
    FlashcardsSummaryScreen(summeryReadyToMoveOnFullyAccomplished, actions)
}

/**
 * Every action takes the constructor's default value, so the sample pages run without a view
 * model.
 */
val actions = FlashcardsSummaryScreenActions()
/**
 * All samples share one topic, pass the whole FLASHCARD_SET as related sets and use its first
 * entry as the current set. first() throws if that list is empty, and that would fail while these
 * top-level values are initialised.
 */
val SummaryReadyToMoveOn = UserResultState.Summary.ReadyToMoveOn(
    summary = SummaryData(8, 1, 0),
    currentFlashcardSet = FLASHCARD_SET.first(),
    topic = "The Atom",
    relatedFlashcards = FLASHCARD_SET,
    flashcardsSummaryUiParams = FlashcardsSummaryUiParams(),
    stillLearning = emptyList()
)

val summeryReadyToMoveOnFullyAccomplished = UserResultState.Summary.ReadyToMoveOn(
    summary = SummaryData(8, 0, 0),
    currentFlashcardSet = FLASHCARD_SET.first(),
    topic = "The Atom",
    relatedFlashcards = FLASHCARD_SET,
    flashcardsSummaryUiParams = FlashcardsSummaryUiParams(),
)

/**
 * Sample with matching learned and still-learning counts, for the GettingThere headline and review
 * button.
 */
val summerGettingThere = UserResultState.Summary.GettingThere(
    summary = SummaryData(5, 5, 1),
    currentFlashcardSet = FLASHCARD_SET.first(),
    topic = "The Atom",
    relatedFlashcards = FLASHCARD_SET,
    flashcardsSummaryUiParams = FlashcardsSummaryUiParams(),
    stillLearning = emptyList()
)

/**
 * KeepItUp sample, which lists its named arguments in a different order. That is harmless, because
 * every argument is passed by name.
 */
val SummaryKeepItUp = UserResultState.Summary.KeepItUp(
    summary = SummaryData(1, 3, 3),
    relatedFlashcards = FLASHCARD_SET,
    topic = "The Atom",
    currentFlashcardSet = FLASHCARD_SET.first(),
    flashcardsSummaryUiParams = FlashcardsSummaryUiParams(),
    stillLearning = emptyList()
)
