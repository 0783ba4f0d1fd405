/*
 * Renders an exam-prep feed: a header with problem and result counts, then one card per
 * inline-practice asset, all inside a modal bottom sheet that holds the filter choices.
 * ExamPrepScreenContent keeps a pending filter in local state. The header's filter click resets
 * that pending filter to the applied one, notifies the caller and shows the sheet. FilterPanel
 * only edits the pending choice; Apply hands it to onFilterClick and hides the sheet. Each card's
 * result comes from assetsCompletionState, and a preview shows ten copies of one mock asset in
 * night and day modes.
 */
package com.melvivik.sdk.channels.main.features.channel.examprep.ui

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelInlinePracticeAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.GradientButton
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.extensions.safeAreaBottomPadding
import com.melvivik.sdk.channels.main.features.channel.examprep.FilterOption
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelAssetsPreviewMockData
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelContentPreviewMockData
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen
import kotlinx.coroutines.launch

/**
 * selectedFilter is the filter already applied and owned by the caller, while currentFilter is the
 * choice being edited in the sheet; the two meet only on icon click (pending reset to applied) and
 * on Apply (pending passed back to the caller).
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun ExamPrepScreenContent(
    assetsViewsState: ChannelAssetsViewsPojo,
    problemAssets: List<ChannelAsset>,
    topicFeedProgress: Pair<Int, Int>?,
    onExamPrepAssetClick: (assetId: String) -> Unit,
    onFilterClick: (FilterOption) -> Unit,
    filters: List<FilterOption>,
    selectedFilter: FilterOption,
    assetsCompletionState: Map<String, CompletionAssetInfoDto>,
    listState: LazyListState,
    onFilterIconClicked: () -> Unit,
) {

    // remember has no key, so selectedFilter is read here only on first composition; later changes
    // from the caller reach currentFilter only through the reset in onFilterIconClick.
    var currentFilter by remember { mutableStateOf(selectedFilter) }
    val coroutineScope = rememberCoroutineScope()
    // With skipHalfExpanded set, show() moves the sheet from hidden straight to fully expanded.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )

    // The pending choice is reset to the applied filter before show() so the sheet opens with
    // that option already marked.
    val onFilterIconClick: (FilterOption) -> Unit = { _: FilterOption ->
        currentFilter = selectedFilter
        onFilterIconClicked()
        coroutineScope.launch {
            // show() and hide() are suspend calls, so they run in the composition-scoped coroutine
            // scope rather than in the click lambda itself.
            bottomSheetState.show()
        }
    }
    // Only the top corners are rounded, matching the rounded top of the FilterPanel background.
    val sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomEnd = 0.dp, bottomStart = 0.dp)

    ModalBottomSheetLayout(
        sheetContent = {
            Box(modifier = Modifier.fillMaxWidth()) {
                // Closing the sheet by swipe or scrim never calls onApply, so the pending choice
                // is dropped and the next opening resets it to the applied filter.
                FilterPanel(
                    selectedFilter = currentFilter,
                    filters = filters,
                    onFilterSelected = { currentFilter = it },
                    onApply = {
                        onFilterClick(currentFilter)
                        coroutineScope.launch { bottomSheetState.hide() }
                    },
                )
            }
        },
        sheetState = bottomSheetState,
        sheetShape = sheetShape,
        modifier = Modifier.fillMaxSize(),
        scrimColor = Color.Black.copy(alpha = 0.5f)
    ) {
            // spacedBy(16.dp) puts the same 16dp gap between the header and the first card as
            // between cards.
            LazyColumn(
                contentPadding = PaddingValues(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = safeAreaBottomPadding(16.dp)
                ),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                modifier = Modifier.wrapContentHeight(),
                state = listState
            ) {
                item {
                    // problemCount is the full problemAssets size, including assets that get no
                    // card. topicFeedProgress is (correct, incorrect); when it is null, both counts
                    // are null.
                    ExamPrepContentHeader(
                        problemsCount = problemAssets.size,
                        correctCount = topicFeedProgress?.first,
                        incorrectCount = topicFeedProgress?.second,
                        selectedFilter = selectedFilter,
                        onFilterClick = onFilterIconClick,
                    )
                }

                // index is the position in problemAssets, not among shown cards. Assets without
                // inline-practice params are skipped, so [practice, video, practice] yields cards
                // with index 0 and 2.
                problemAssets.forEachIndexed { index, asset ->
                    val rank = assetsViewsState.ranks[asset.id]
                    val comments = assetsViewsState.commentsCountByAssetId(asset.id)

                    val params = asset.params
                    // Only assets whose params are ChannelInlinePracticeAssetParams get a card;
                    // every other asset adds no list item.
                    if (params is ChannelInlinePracticeAssetParams) {
                        // This is the answer id stored in the asset's completion record; it is
                        // null when the asset has no record.
                        val completionState = assetsCompletionState[asset.id]?.answerId

                        // Multiple choice: answered correctly; simple questions: completed; otherwise unknown
                        val userAnswer: Boolean? = when {
                            // An empty or missing answer id falls through to the else branch,
                            // giving null (unknown) rather than false.
                            asset.type == ChannelAssetType.MULTIPLE_CHOICE && !completionState.isNullOrEmpty() -> {
                                // Example: answers a (not correct) and b (correct) with stored
                                // answer id b gives true, and a gives false. If no answer is
                                // flagged correct, correctAnswerId is null and a non-empty stored
                                // id compares as false.
                                val correct =
                                    (params as ChannelMultipleChoiceAssetParams).answers.firstOrNull { it.correct }
                                val correctAnswerId = correct?.id
                                completionState == correctAnswerId
                            }

                            // takeIf turns completed == false into null, so simple questions only
                            // ever show true or unknown, never false.
                            asset.type == ChannelAssetType.SIMPLE_QUESTIONS -> assetsCompletionState[asset.id]?.completed.takeIf { it == true }
                            else -> null
                        }

                        // Each qualifying asset adds its own item with no key, so the lazy list
                        // identifies cards by position.
                        item {
                            PracticeItemCard(
                                index = index,
                                practiceItem = params,
                                rank = rank,
                                commentsCount = comments,
                                isCorrectlyCompleted = userAnswer,
                            ) { onExamPrepAssetClick(asset.id) }
                        }
                    }
                }
            }
        }
    }




/**
 * The two annotations render the same content once in night mode and once in day mode.
 */
@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
private fun ExamPrepScreenContentPreview() {
    // Mock data
    val _assetsViewState = ChannelContentPreviewMockData.channelAssetViewState
    // The same mock asset is repeated ten times, so every card shares one id; this works here
    // because items take no keys.
    val problemAssets = (1..10).map {
        ChannelAssetsPreviewMockData.practiceSimpleQuestionMockAsset
    }

    PearsonChannelsTheme {
        Box {
            // With emptyMap completion data every simple-question card shows an unknown result.
            // The header shows ten problems with counts 3 and 7, and the empty filters list leaves
            // the sheet with only its title and Apply button.
            ExamPrepScreenContent(
                assetsViewsState = _assetsViewState,
                problemAssets = problemAssets,
                topicFeedProgress = 3 to 7,
                onExamPrepAssetClick = {},
                onFilterClick = {},
                filters = emptyList(),
                selectedFilter = FilterOption.All,
                assetsCompletionState = emptyMap(),
                listState = rememberLazyListState(),
                onFilterIconClicked = {},
            )
        }
    }
}

/**
 * Holds no state: the marked radio button comes only from selectedFilter, and both tapping a row
 * and tapping its radio button report through onFilterSelected.
 */
@Composable
internal fun FilterPanel(
    modifier: Modifier = Modifier,
    selectedFilter: FilterOption,
    filters: List<FilterOption>,
    onFilterSelected: (FilterOption) -> Unit,
    onApply: () -> Unit,
) {
    // A screen that is not compact counts as a tablet here; this only switches the title size
    // between 24sp and 14sp.
    val isTablet = !LocalContext.current.isCompactScreen()
    val backgroundColor = Color(0xFF122142)
    val titleColor = Color.White
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                backgroundColor,
                RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            )
            .padding(
                start = 16.dp,
                top = 24.dp,
                end = 16.dp,
                bottom = safeAreaBottomPadding(16.dp)
            )
    ) {
        Text(
            text = stringResource(R.string.practice_filter_title).uppercase(),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = TextStyle(
                color = titleColor,
                fontSize = if (isTablet) 24.sp else 14.sp,
                fontWeight = FontWeight.Bold,
            )
        )
        Spacer(modifier = Modifier.height(16.dp))
        // One row is drawn per option in list order, and an option is marked when it equals
        // selectedFilter under FilterOption's equality.
        filters.forEach { option ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onFilterSelected(option) }
                    .padding(6.dp)
            ) {
                // The label and the spacer after it both have weight 1f, so they split the width
                // left over by the radio button equally. The label therefore gets at most half of
                // that width.
                Text(
                    text = option.label,
                    color = Color.White,
                    modifier = Modifier.weight(1f)
                )
                Spacer(modifier = Modifier.weight(1f))
                RadioButton(
                    selected = selectedFilter == option,
                    onClick = { onFilterSelected(option) },
                    colors = RadioButtonDefaults.colors(
                        selectedColor = Color(0xFF01CBB7),
                        unselectedColor = Color.White
                    )
                )
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            // The button has a fixed 356dp width and is centred by the row's Center arrangement;
            // its action is onApply unchanged.
            GradientButton(
                modifier = Modifier
                    .width(356.dp)
                    .height(40.dp)
                    .align(Alignment.CenterVertically),
                textStyle = TextStyle(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.4.sp,
                    lineHeight = 24.sp,
                ),
                label = stringResource(R.string.practice_filter_apply),
                colorList = listOf(Color(0xFFE49D2D), Color(0xFFEA0B7E), Color(0xFF851B4A)),
                action = onApply,
            )
        }
    }
}
