/*
 * Renders university search results as a scrolling list of school names. Tapping a name passes an
 * OnUniversitySearchResultClick action with that school to onAction. The list keeps no state and
 * leaves all selection handling to the caller.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSchool
import com.melvivik.sdk.channels.main.common.ui.compose.theme.Hind
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors as PearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonchannelsTypography
import com.melvivik.sdk.channels.main.utils.nsp

@Composable
internal fun UniversitySearchResult(
    items: List<EnrollmentSchool>,
    onAction: (EnrollmentAction) -> Unit
) {
    // No key is passed to items, so rows are identified by their position.
    LazyColumn() {
        // Each row fills the width, and clickable comes before padding, so the 16 dp padding is
        // part of the tappable area. A school with a null name shows as an empty but still
        // clickable row.
        items(
            items = items,
        ) { item ->
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = {
                            onAction(EnrollmentAction.OnUniversitySearchResultClick(item))
                        }
                    )
                    .padding(16.dp),
                text = item.name.orEmpty(),
                style = PearsonchannelsTypography.h4.copy(
                    fontFamily = Hind,
                    fontSize = 20.nsp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 24.nsp,
                ),
                color = PearsonChannelsColors.enrollmentSuggestionColor
            )
        }
    }
}
