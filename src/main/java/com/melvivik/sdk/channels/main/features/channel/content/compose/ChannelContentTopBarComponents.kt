/*
 * Builds the list of tabs for a channel's header menu bar and draws each tab.
 * generateChannelFlowsMenuItems reads the screen state to decide which tabs appear and which one
 * is marked chosen, and returns ChannelHeaderMenuBarOptionState items in display order.
 * MenuBarOption draws one such item inside a Row as a text button, and passes the item's
 * representableType to the click callback. getDefaultGradientColorList supplies the default colors
 * for the underline drawn beneath the chosen tab.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

/**
 * This must run during composition because titles are resolved with stringResource. Tabs are added
 * in a fixed order: My course, Learn, Practice, AI tutor, Flashcards, Explore.
 */
@Composable
internal fun generateChannelFlowsMenuItems(
    state: ChannelContentScreenState.ChannelContentBaseWithDataState
): List<ChannelHeaderMenuBarOptionState<ChannelType>> {
    val list = mutableListOf<ChannelHeaderMenuBarOptionState<ChannelType>>()

    val channelType = state.channelType
    // Each flag checks against a different type, so at most one tab is chosen. If the active type
    // has no tab here, such as HYBRID, no tab is bold.
    val isMyCourseChosen = state.currentActiveChannelType == ChannelType.MY_COURSE
    val isGuidedChosen = state.currentActiveChannelType == ChannelType.GUIDED
    val isExploreChosen = state.currentActiveChannelType == ChannelType.EXPLORE
    val isPracticeChosen = state.currentActiveChannelType == ChannelType.PRACTICE
    val isFlashcardChosen = state.currentActiveChannelType == ChannelType.FLASHCARDS
    val isBrisaBexChosen = state.currentActiveChannelType == ChannelType.BRISABEX

    // These detail flags control the Practice, AI tutor and Flashcards tabs on their own, whatever
    // the channel type is.
    val examPrep = state.data.details.showExamPrep
    val flashcards = state.data.details.showFlashcards
    val brisaBex = state.data.details.showBrisaBex

    // A HYBRID channel passes both checks and gets both Learn and Explore. For example, GUIDED
    // with all three detail flags false yields only My course and Learn.
    val validChannelTypesForGuidedChannels = listOf(ChannelType.GUIDED, ChannelType.HYBRID)
    val validChannelTypesForExploreChannels = listOf(ChannelType.EXPLORE, ChannelType.HYBRID)

    val isGuidedAllowed = validChannelTypesForGuidedChannels.contains(channelType)
    val isExploreAllowed = validChannelTypesForExploreChannels.contains(channelType)

    // Always add My course
    list += ChannelHeaderMenuBarOptionState(
        title = stringResource(id = R.string.channel_details_menu_bar_item_my_course),
        isChosen = isMyCourseChosen,
        representableType = ChannelType.MY_COURSE
    )

    if (isGuidedAllowed) {
        list += ChannelHeaderMenuBarOptionState(
            title = stringResource(id = R.string.channel_details_menu_bar_item_learn),
            isChosen = isGuidedChosen,
            representableType = ChannelType.GUIDED
        )
    }

    if (examPrep) {
        list += ChannelHeaderMenuBarOptionState(
            title = stringResource(id = R.string.channel_details_menu_bar_item_practice),
            isChosen = isPracticeChosen,
            representableType = ChannelType.PRACTICE
        )
    }

    if (brisaBex) {
        list += ChannelHeaderMenuBarOptionState(
            title = stringResource(id = R.string.ai_tutor),
            isChosen = isBrisaBexChosen,
            representableType = ChannelType.BRISABEX
        )
    }

    if (flashcards) {
        list += ChannelHeaderMenuBarOptionState(
            title = stringResource(id = R.string.channel_flashcards),
            isChosen = isFlashcardChosen,
            representableType = ChannelType.FLASHCARDS
        )
    }

    if (isExploreAllowed) {
        list += ChannelHeaderMenuBarOptionState(
            title = stringResource(id = R.string.channel_details_menu_bar_item_explore),
            isChosen = isExploreChosen,
            representableType = ChannelType.EXPLORE
        )
    }

    return list
}

/**
 * The callback receives optionState.representableType, so the type T links a tab to the value its
 * caller switches on.
 */
@Composable
@Suppress("LongParameterList")
internal fun <T> RowScope.MenuBarOption(
    optionState: ChannelHeaderMenuBarOptionState<T>,
    onMenuOptionClick: (T) -> Unit,
    colorList: List<Color> = getDefaultGradientColorList(),
    styles: MenuBarOptionStyles
) {
    var textWidth by remember { mutableStateOf(0.dp) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f, false)
            .wrapContentSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val density = LocalDensity.current
        // A null elevation and an Unspecified background leave only the label visible. The button
        // itself does not show the chosen state.
        Button(
            onClick = { onMenuOptionClick(optionState.representableType) },
            modifier = Modifier
                .onGloballyPositioned { coordinates ->
                    textWidth = with(density) { coordinates.size.width.toDp() }
                },
            elevation = null,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Unspecified
            ),
            content = {
                Text(
                    text = optionState.title,
                    style = styles.tabTextStyle,
                    color = getPearsonChannelsColors().brandBoldOnBackground,
                    fontWeight = if (optionState.isChosen) {
                        // Bold text is the second marker of the chosen tab, along with the
                        // underline bar.
                        FontWeight.Bold
                    } else {
                        FontWeight.Normal
                    }
                )
            }
        )
        // The chosen tab gets a 3dp gradient bar, and other tabs get a 3dp spacer, so every label
        // sits at the same height. Tapping the bar fires the same callback as the button.
        if (optionState.isChosen) {
            Box(
                modifier = Modifier
                    .height(3.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 2.dp, topEnd = 2.dp))
                    .background(
                        brush = Brush.verticalGradient(colorList)
                    )
                    .clickable {
                        onMenuOptionClick(optionState.representableType)
                    }
            ) {
                // Do nothing
            }
        } else {
            Spacer(modifier = Modifier.height(3.dp))
        }
    }
}

@Composable
fun getDefaultGradientColorList(): List<Color> {
    // Three theme colors are given start to end. MenuBarOption passes them to
    // Brush.verticalGradient, so they blend top to bottom across the 3dp bar.
    return listOf(
        getPearsonChannelsColors().btnStartColor,
        getPearsonChannelsColors().btnMiddleColor,
        getPearsonChannelsColors().btnEndColor
    )
}
