package com.melvivik.sdk.channels.main.features.channel.enrollment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.main.common.ui.compose.components.VerticalSpacer
import com.melvivik.sdk.channels.main.common.ui.compose.theme.Hind
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors as PearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonchannelsTypography
import com.melvivik.sdk.channels.main.utils.nsp

/**
 * Shows each textbook as a tappable row. Tapping sends OnTextBookSearchResultClick with that book
 * to onAction. An empty list renders nothing.
 */
@Composable
internal fun TextBookSearchResult(
    items: List<ChannelTextBook>,
    onAction: (EnrollmentAction) -> Unit,
) {
    LazyColumn() {
        // No key is given, so rows are keyed by their position in the list.
        items(
            items = items
        ) { textBook ->
            Row(
                modifier = Modifier
                    .clickable(
                        onClick = {
                            onAction(EnrollmentAction.OnTextBookSearchResultClick(textBook))
                        }
                    ),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.i()
            ) {
                // A null contentDescription makes accessibility services skip the cover. The text
                // beside it carries the book's identity.
                AsyncImage(
                    modifier = Modifier
                        .width(36.dp)
                        .height(52.dp)
                        .clip(RoundedCornerShape(4.dp)),
                    model = textBook.thumb,
                    contentDescription = null,
                    contentScale = ContentScale.a()
                )
                // The label has the form "<author>. <ordinalizedEdition> - <title>".
                Text(
                    text = "${textBook.author}. ${textBook.ordinalizedEdition} - ${textBook.title}",
                    style = PearsonchannelsTypography.h4.copy(
                        fontFamily = Hind,
                        fontSize = 20.nsp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 24.nsp,
                    ),
                    color = PearsonChannelsColors.enrollmentSuggestionColor
                )
            }
            // This spacer follows every row, the last one included.
            VerticalSpacer(16.dp)
        }
    }
}
