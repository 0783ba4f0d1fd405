/*
 * Builds the flashcards tab of a channel screen. FlashcardsScreen collects the view model's state
 * and filter-sheet state, asks the view model once to load data, and routes navigation events and
 * flashcard-set deep links to their handlers. It then provides the actions and view model to
 * descendants through composition locals, which FlashcardsContent reads for the search header. The
 * Scaffold shows the channel tab row on top and the state-driven body below, and a filter bottom
 * sheet is drawn over it while filter values exist.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.extensions.CollectAsEffect
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentInGeneralActions
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsIntent
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsViewModel
import com.melvivik.sdk.channels.main.features.channel.flashcards.state.FlashcardBottomSheetValuesState
import com.melvivik.sdk.channels.main.features.channel.flashcards.state.FlashcardsState

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Both locals default to null, so a composable read outside FlashcardsScreen's provider, such as
 * in the previews, gets null rather than an error.
 */
internal val LocalFlashcardsActionsProvider = compositionLocalOf<FlashcardActions?> { null }
internal val LocalFlashcardsViewModelProvider = compositionLocalOf<FlashcardsViewModel?> { null }

@Composable
internal fun FlashcardsScreen(
    state: ChannelContentScreenState.ChannelContentAsFlashcardsState,
    actions: ChannelContentInGeneralActions,
    viewModel: FlashcardsViewModel,
    oneTimeEventsState: SharedFlow<ChannelContentScreenOneTimeEvent>
) {
    // Coroutines launched here are cancelled when FlashcardsScreen leaves composition, including
    // any deep-link handling still running.
    val scope = rememberCoroutineScope()
    // Loading is shown until the flow's first emission, and collection pauses while the lifecycle
    // is below STARTED.
    val viewState = viewModel.state.collectAsStateWithLifecycle(FlashcardsState.Loading).value
    val filterValuesState: FlashcardBottomSheetValuesState? =
        viewModel.filterValuesState.collectAsStateWithLifecycle().value
    // The cast requires the screen to be hosted directly in ChannelContentActivity; any other
    // context, including a preview, throws ClassCastException here.
    val activity = LocalContext.current as ChannelContentActivity

    // Keyed on Unit, so the load intent is sent once per entry into composition, not when state
    // changes. A missing chapter or toc falls back to an empty id, and missing filter options
    // become an empty list.
    LaunchedEffect(Unit) {
        viewModel.dispatchIntent(
            FlashcardsIntent.LoadFlashcardData(
                channelId = state.data.id,
                chapterId = state.currentChapter?.id.orEmpty(),
                tocId = state.currentToc?.id.orEmpty(),
                filterOptions = state.filterOptions() ?: emptyList()
            )
        )
    }
    LaunchedEffect(Unit) {
        // With collectLatest, a new navigation event cancels handling of the previous one if that
        // handling is still suspended; a fresh handler bound to the activity is built for each
        // event.
        viewModel.navigation.collectLatest { event ->
            FlashcardEventHandler(activity)(event)
        }
    }
    oneTimeEventsState.CollectAsEffect { event ->
        if (!event.isDispatched()) {
            when (event) {
                is ChannelContentScreenOneTimeEvent.OpenFlashCardSet -> {
                    // Launching keeps the collector free while the handler runs, and the handler
                    // receives this coroutine scope as its argument.
                    scope.launch {
                        OpenFlashcardSetDeepLinkHandler(event, viewModel, state)(this)
                    }
                }
                else -> {}
            }
        }
    }

    // Rebuilt on every recomposition; each callback turns a UI action into a view-model intent.
    // searchFieldValueChange forwards the intent it is given unchanged, and onFocusFilter pairs
    // the chosen filter with the screen's current filter options.
    val flashcardActions = FlashcardActions(
        onFocusFilter = {
            viewModel.dispatchIntent(
                FlashcardsIntent.OpenFilterPage(
                    it,
                    state.filterOptions()
                )
            )
        },
        onCancel = { viewModel.dispatchIntent(FlashcardsIntent.CloseSheet) },
        searchFieldValueChange = { viewModel.dispatchIntent(it) },
        onChooseFilter = { viewModel.dispatchIntent(FlashcardsIntent.ApplyFilter(it)) },
        clearSearchField = { viewModel.dispatchIntent(FlashcardsIntent.ClearSearch) }
    )

    // Everything inside, including the Scaffold body and the bottom sheet, can read the actions
    // and view model through these locals.
    CompositionLocalProvider(
        LocalFlashcardsActionsProvider provides flashcardActions,
        LocalFlashcardsViewModelProvider provides viewModel
    ) {
        // The top bar hosts the channel tab row, and the body gets the Scaffold's inner padding so
        // content does not sit under that bar.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            backgroundColor = getPearsonChannelsColors().brandCommonBackground,
            topBar = {
                FlashcardsScreenContent(
                    state,
                    actions
                )
            },

            ) {
            FlashcardsScreenBody(
                viewState,
                viewModel,
                it
            )
        }

        // The sheet is composed only while filter values are non-null. Placing it after the
        // Scaffold draws it above the screen.
        filterValuesState?.let {
            FlashcardFilterBottomSheet(it)
        }
    }
}

@Composable
private fun LazyItemScope.FlashcardsScreenFoundList(set: List<FlashcardsSet>) {
    // The returned item content is run with this LazyItemScope as its receiver.
    FlashcardSetsCountItem(set).invoke(this)
}

@Composable
private fun FlashcardsScreenContent(
    state: ChannelContentScreenState.ChannelContentAsFlashcardsState,
    actions: ChannelContentInGeneralActions
) {
    // The tab row builder returns composable content that is invoked immediately.
    ChannelTabRowContent(state, actions)()
}

@Composable
private fun FlashcardsScreenBody(
    value: FlashcardsState,
    viewModel: FlashcardsViewModel,
    padding: PaddingValues
) {
    // This resolves to a FlashcardsScreenContent overload taking the view state and view model,
    // whose result is applied to the Scaffold padding.
    FlashcardsScreenContent(value, viewModel)(padding)
}

/**
 * This function will display the NoFlashcardsFound item
 */
@Composable
internal fun NoFlashcardsFound() {
    // Only an end padding of 16 dp is set, so the column touches the start edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(end = Padding.dp16),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(Padding.dp32))
        // The title overrides subtitle2 with 28 sp text and a 28 sp line height, black weight and
        // centred alignment.
        Text(
            text = stringResource(R.string.more_flashcards_are_coming_soon),
            style = pearsonchannelsTypography.subtitle2.copy(
                fontSize = 28.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                lineHeight = 28.sp,
                color = getPearsonChannelsColors().courseTitleOnBackgroundPrimary
            )
        )
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = Padding.dp4,
                    horizontal = Padding.dp16
                ),
            text = stringResource(R.string.try_searching_for_something_else_instead),
            style = pearsonchannelsTypography.body1.copy(
                fontWeight = FontWeight.SemiBold,
                lineHeight = 20.sp
            ),
            textAlign = TextAlign.Center,
            color = getPearsonChannelsColors().courseTitleOnBackgroundPrimary
        )
        // contentDescription is null, so accessibility services skip the illustration.
        Image(
            painter = painterResource(R.drawable.more_flashcards_are_coming_soon),
            contentDescription = null
        )
    }
}


@Composable
@Preview
fun NoFlashcardsFound_Preview() {
    PearsonChannelsTheme {
        NoFlashcardsFound()
    }
}

@Composable
@Preview(
    device = Devices.TABLET
)
/**
 * Renders the recent and popular carousels with the three sample sets each and no search results.
 */
fun FlashcardsContent_Preview() {
    PearsonChannelsTheme {
        FlashcardsContent(
            state = FlashcardsState.DisplayFlashcardSet(
                recent = FLASHCARD_SET,
                popular = FLASHCARD_SET,
            ),
            onSetClick = {}
        )
    }
}

@Composable
@Preview(
    device = Devices.TABLET
)
fun FlashcardsContentTablet_Preview() {
    PearsonChannelsTheme {
        FlashcardsContent(
            state = FlashcardsState.DisplayFlashcardSet(
                recent = FLASHCARD_SET,
                popular = FLASHCARD_SET,
            ),
            onSetClick = {}
        )
    }
}

@Composable
@Preview(
    device = Devices.TABLET
)
/**
 * Uses the state's constructor defaults to show how the list looks when it is given no sets.
 */
fun FlashcardsContentTabletNoSets_Preview() {
    PearsonChannelsTheme {
        FlashcardsContent(
            state = FlashcardsState.DisplayFlashcardSet(),
            onSetClick = {}
        )
    }
}

@Composable
internal fun FlashcardsContent(
    state: FlashcardsState.DisplayFlashcardSet,
    onSetClick: (FlashcardsSet) -> Unit
) {
    // Null when no provider is above, in which case the search header receives null actions.
    val actions = LocalFlashcardsActionsProvider.current
    LazyColumn(
        modifier = Modifier.fillMaxSize()
    ) {
        // A null or empty recent list adds no item at all, so no empty carousel is shown.
        state.recent?.takeIf { it.isNotEmpty() }?.let { recent ->
            item {
                FlashcardsScreenRecent(
                    recent,
                    onSetClick
                )
            }
        }
        state.popular?.takeIf { it.isNotEmpty() }?.let { popular ->
            item {
                FlashcardsScreenPopular(
                    popular,
                    onSetClick
                )
            }
        }
        // Unlike recent and popular, an empty foundSet is not skipped: the header and count still
        // appear with no cards below them.
        state.foundSet?.let { foundSet ->
            foundContentList(
                state = state,
                set = foundSet,
                actions = actions,
                onSetClick = onSetClick
            ).invoke(this)
        }
    }
}

/**
 * Builds the list items shown for the sets found by a search.
 */
private fun foundContentList(
    state: FlashcardsState.DisplayFlashcardSet,
    set: List<FlashcardsSet>,
    actions: FlashcardActions?,
    onSetClick: (FlashcardsSet) -> Unit
): LazyListScope.() -> Unit = {
    item {
        FlashcardsScreenFoundHeader(
            state,
            actions
        )
    }
    item {
        FlashcardsScreenFoundList(set)
    }
    item {
        // All found sets go into one lazy item, so every card is composed at once rather than on
        // scroll. An 8 dp spacer follows each card, the last one included.
        set.forEach { flashcardsSet ->
            FlashcardSet(
                set = flashcardsSet,
                onClick = { onSetClick(it) }
            )
            Spacer(Modifier.height(8.dp))
        }
    }
}

@Composable
private fun LazyItemScope.FlashcardsScreenRecent(
    recent: List<FlashcardsSet>,
    onSetClick: (FlashcardsSet) -> Unit
) {
    // The carousel builder gets the set list and click callback and is run in this item scope.
    RecentlyPracticedCarouselItem(recent, onSetClick)(this)
}

@Composable
private fun LazyItemScope.FlashcardsScreenPopular(
    popular: List<FlashcardsSet>,
    onSetClick: (FlashcardsSet) -> Unit
) {
    PopularThisWeekCarouselItem(popular, onSetClick)(this)
}

@Composable
private fun LazyItemScope.FlashcardsScreenFoundHeader(
    state: FlashcardsState.DisplayFlashcardSet,
    actions: FlashcardActions?
) {
    // Actions may be null here when the content is shown outside FlashcardsScreen.
    FindFlashcardsItem(state, actions).invoke(this)
}

/**
 * Three identical sample sets of the TOPIC type with empty ids, used by the previews to fill the
 * recent and popular lists.
 */
internal val FLASHCARD_SET = listOf(
    FlashcardsSet(
        "",
        "Chemical Properties definitions",
        "18",
        "1. Intro to General Chemistry - Chemical Properties",
        emptyList(),
        "",
        "",
        "",
        FlashcardType.TOPIC,
        ""
    ),
    FlashcardsSet(
        "",
        "Chemical Properties definitions",
        "18",
        "1. Intro to General Chemistry - Chemical Properties",
        emptyList(),
        "",
        "",
        "",
        FlashcardType.TOPIC,
        ""
    ),
    FlashcardsSet(
        "",
        "Chemical Properties definitions",
        "18",
        "1. Intro to General Chemistry - Chemical Properties",
        emptyList(),
        "",
        "",
        "",
        FlashcardType.TOPIC,
        ""
    )
)
