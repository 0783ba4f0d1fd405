/*
 * Draws the question header block: a numbered practice header, a divider sized to the header's
 * measured width, and a localized question label. The header reports its size through a callback
 * into remembered state, and that state then sets the divider width.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetState
import com.melvivik.sdk.channels.main.features.channel.examprep.ui.PracticeItemHeader

/**
 * Question header for the Exam Prep practice asset screen.
 *
 * Renders the shared [PracticeItemHeader] above a divider as wide as the header, followed by the
 * localized "Question" label.
 */
@Composable
internal fun LazyItemScope.ExamPrepPracticeAssetHeaderItem(
    state: ExamPrepPracticeAssetState.PracticeAssetState,
) {
    // The 16dp horizontal padding applies to all three children, so the header, divider and label
    // share the same left edge.
    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        // Width reported by the header, used to size the divider below it
        var headerLength by remember { mutableFloatStateOf(0f) }
        // The displayable number is treated as 1-based, so display number 1 passes index 0. Each
        // size change writes headerLength, which recomposes the divider with the new width.
        PracticeItemHeader(
            modifier = Modifier.padding(vertical = Padding.dp12),
            index = state.currentAssetDisplayableNumber - 1,
            onSizeChanged = { size -> headerLength = size.width },
        )
        // headerLength starts at 0, so the divider has zero width until the header first reports
        // its size. The reported width value is used as a dp count unchanged.
        TabRowDefaults.Divider(
            modifier = Modifier.width(headerLength.dp),
            thickness = 1.dp,
            color = getPearsonChannelsColors().brandTopicTitleColor,
        )
        // The label's text comes from R.string.question, with a 16dp gap above it that separates
        // it from the divider.
        Text(
            text = stringResource(id = R.string.question),
            modifier = Modifier.padding(top = Padding.dp16),
        )
    }
}
