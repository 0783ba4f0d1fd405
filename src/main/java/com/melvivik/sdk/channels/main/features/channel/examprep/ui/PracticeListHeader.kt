/*
 * Draws the header row above an exam prep practice list: the total problem count, the correct and
 * incorrect counts each followed by a small icon, and an overflow button pushed to the far end.
 * The row keeps no state of its own. The counts and the selected filter come from the caller, and
 * a tap on the button is reported back through onFilterClick.
 */
package com.melvivik.sdk.channels.main.features.channel.examprep.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.features.channel.examprep.FilterOption

@Composable
internal fun ExamPrepContentHeader(
    modifier: Modifier = Modifier,
    problemsCount: Int,
    correctCount: Int? = 0,
    incorrectCount: Int? = 0,
    selectedFilter: FilterOption,
    onFilterClick: (FilterOption) -> Unit
) {
    val headerStyle = TextStyle(
        color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold
    )
    Row(
        modifier = modifier.padding(0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each text is capped at one line, so a large count is cut off rather than wrapping the
        // row.
        Text("$problemsCount Problems", maxLines = 1, style = headerStyle)
        Spacer(Modifier.width(16.dp))
        // A null count is shown as "0", and otherwise the number itself is shown, so a
        // correctCount of 9 prints "9".
        Text((if(correctCount == null) "0" else correctCount).toString(),
            modifier = Modifier.padding(end = 4.dp), maxLines = 1, style = headerStyle)
        Spacer(modifier.width(4.dp))
        Image(
            painter = painterResource(R.drawable.ic_radio_correct), contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(16.dp))
        Text(
            (if(incorrectCount == null) "0" else incorrectCount).toString(),
            modifier = Modifier.padding(end = 4.dp), maxLines = 1, style = headerStyle
        )
        Spacer(modifier.size(4.dp))
        Image(
            painter = painterResource(R.drawable.ic_radion_incorrect),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        // The weighted spacer takes all leftover width in the row, which pushes the button to the
        // right edge.
        Spacer(Modifier.weight(1f))
        // The click passes back the filter that is already selected, not a new one, so choosing
        // what happens next is left to the caller.
        IconButton(onClick = { onFilterClick(selectedFilter) }) {
            Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
        }
    }
}

@Composable
@Preview
private fun ExamPrepContentHeader_Preview() {
    PearsonChannelsTheme {
        // Sample values are 10 problems, 9 correct and 1 incorrect, with the All filter selected.
        ExamPrepContentHeader(
            modifier = Modifier,
            problemsCount =10,
            correctCount = 9,
            incorrectCount = 1,
            selectedFilter = FilterOption.All,
            onFilterClick = {}
        )
    }
}
