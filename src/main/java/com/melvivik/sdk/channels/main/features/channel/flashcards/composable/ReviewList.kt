/*
 * Draws a flashcard review screen with a header (back button and term count), a "hide definitions"
 * toggle, and a scrolling list of term and definition rows. ReviewList holds the hide flag as
 * remembered state. The checkbox writes that flag, each TermItem reads it to fade its definition,
 * and the parent hears about it through showDefinitions with the opposite value. Term and
 * definition text go through HtmlParser and are shown via toString(). The tablet flag only changes
 * how the header and toggle row are aligned.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandCommonBackgroundDark
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandSurfaceDark
import com.melvivik.sdk.channels.main.helpers.HtmlParser

/**
 * A stateless checkbox. A click passes the negation of the current `checked` to onCheckedChange,
 * and the box shows as checked only after the caller passes the new value back in.
 */
@Composable
fun CustomCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    horizontalPadding: Dp = 10.dp
) {
    // Checked draws a brand-filled box with a white check; unchecked draws a white box with a gray
    // border.
    val background = if (checked) brandSurfaceDark else Color.White
    val borderColor = if (!checked) Color.Gray else brandSurfaceDark

    // Padding comes first in the chain, so it sits outside the clip, background, border and
    // clickable. The footprint is 40dp wide at the default 10dp padding, but only the inner 20dp
    // box takes taps.
    Box(
        modifier = Modifier.padding(
            horizontalPadding
        ).size(20.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(
                color = background
            ).border(
                width = 2.dp,
                color = borderColor,
                shape = RoundedCornerShape(4.dp)
            ).clickable(
                onClick = { onCheckedChange(!checked) })
    ) {
        // The check icon is the same 20dp as the box, so it is drawn over the 2dp border.
        if (checked) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.White
            )
        }
    }
}

@Preview(
    showBackground = true,
    device = Devices.TABLET,
    showSystemUi = true
)
/**
 * Tablet preview with three sample terms and no-op callbacks.
 */
@Composable
private fun PreviewTermList_tablet() {
    ReviewList(
        terms = listOf(
            Term(
                id = "1",
                term = "Define: Photosynthesis",
                definition = "The biological process by which light energy is converted into chemical energy, utilizing carbon dioxide and water, and producing oxygen as a byproduct"
            ),
            Term(
                id = "2",
                term = "What is the main function of catabolic pathways in cellular respiration?",
                definition = "They release stored energy by breaking down complex molecules."
            ),
            Term(
                id = "3",
                term = "What is the role of enzymes in cellular respiration?",
                definition = "They degrade complex organic molecules that are rich in potential energy to simpler waste products."
            )

        ),
        isTablet = true,
        backToSummary = {},
        showDefinitions = {}
    )
}


/**
 * Screen entry point. backToSummary fires from the header arrow, and showDefinitions fires only
 * when the user toggles the checkbox, never on first composition.
 */
@Composable
fun ReviewList(
    modifier: Modifier = Modifier,
    terms: List<Term>,
    isTablet: Boolean,
    backToSummary: () -> Unit,
    showDefinitions: (Boolean) -> Unit,
) {
    // Starts unchecked (definitions visible) each time ReviewList enters composition. Plain
    // remember is not kept across activity recreation, so the toggle then resets to false.
    var hideDefinition by remember {
        mutableStateOf(false)
    }
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(brandCommonBackgroundDark)
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 14.dp, vertical = 16.dp),
        ) {

            IconButton(
                onClick = { backToSummary() },
                modifier = Modifier.size(30.dp)
            ) {
                Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)

            }
            Spacer(Modifier.width(18.dp))

            // fillMaxWidth lets the tablet's CenterHorizontally centre the title within the space
            // left after the button and spacer.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = if (isTablet) Alignment.CenterHorizontally else Alignment.Start
            ) {
                // The term count is formatted into the resource string, so three terms pass 3.
                Text(
                    text = stringResource(R.string.flashcard_terms_in_set, terms.size),
                    color = Color.White,
                    style = MaterialTheme.typography.body1.copy(
                        fontSize = 26.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 24.sp
                    )
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (isTablet) Arrangement.Center else Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The local flag means "hide", while the callback means "show". Checking the box sets
            // hideDefinition to true and calls showDefinitions(false).
            CustomCheckbox(
                checked = hideDefinition,
                onCheckedChange = { checked ->
                    hideDefinition = checked
                    showDefinitions(!checked)
                }
            )
            Text(
                text = stringResource(R.string.flashcard_hide_definitions),
                color = Color.White,
                style = MaterialTheme.typography.body1.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 24.sp
                )
            )
        }

        // Rows are composed lazily as they scroll into view. Items have no key, so rows are
        // matched by position.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            // Every row gets the same hideDefinition value, so one toggle hides or shows all
            // definitions together.
            items(terms) { term ->
                TermItem(
                    term,
                    hideDefinition = hideDefinition
                )
            }
        }
    }
}

/**
 * One card: the term on the left, a 1dp divider, and the definition on the right. Each text takes
 * half the width through weight(1f).
 */
@Composable
private fun TermItem(
    term: Term,
    hideDefinition: Boolean
) {
    // The 8dp padding comes before the background, so it acts as an outer margin around the
    // rounded card. IntrinsicSize.Min sets the row height to the taller of the two texts, which
    // gives the divider's fillMaxHeight a bounded height to fill.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .background(
                color = brandSurfaceDark,
                shape = RoundedCornerShape(12.dp)
            )
            .height(IntrinsicSize.Min)
    ) {
        // Both strings are parsed again on every recomposition of the item, because the result is
        // not remembered.
        val parsedTerm = HtmlParser.fromHtml(term.term, null, 24f)
        val parsedDefinition = HtmlParser.fromHtml(term.definition, null, 24f)
        // Term text is slightly larger and bolder than the definition (20sp bold vs 18sp medium).
        Text(
            text = parsedTerm.toString(),
            modifier = Modifier
                .weight(1f)
                .padding(
                    horizontal = 16.dp,
                    vertical = 24.dp
                ),
            color = Color.White,
            style = MaterialTheme.typography.body1.copy(
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.4.sp,
                lineHeight = 24.sp
            )
        )
        // Vertical divider stretched to the row's intrinsic height.
        Box(
            modifier = Modifier
                .width(1.dp)
                .fillMaxHeight()
                .background(Color.White)
        )
        // The definition stays in the layout and is only made invisible, so the row keeps its height.
        Text(
            text = parsedDefinition.toString(),
            modifier = Modifier
                .weight(1f)
                .padding(
                    horizontal = 16.dp,
                    vertical = 24.dp
                )
                .alpha(if (hideDefinition) 0f else 1f),
            color = Color.White,
            style = MaterialTheme.typography.body1.copy(
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                letterSpacing = 0.4.sp,
                lineHeight = 24.sp
            )
        )
    }
}
