/*
 * Lays out flashcard sets in two ways: a non-scrolling grid whose card width and height bounds
 * come from the screen configuration, and a titled, horizontally scrolling row of fixed-width
 * cards. Both pass each FlashcardsSet to FlashcardSet and forward its click to the caller's
 * onSetClick with that set. The two previews render only the carousel, using four copies of the
 * first sample set.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.extensions.safeAreaBottomPadding
import com.melvivik.sdk.channels.main.common.ui.isLandscape
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen
import kotlin.math.roundToInt

/**
 * Sizes come from the configured screen width in dp, not from the constraints the parent measures.
 */
@Composable
internal fun LazyFlashcardsSets(
    modifier: Modifier = Modifier,
    flashcardsSet: List<FlashcardsSet>,
    onSetClick: (FlashcardsSet) -> Unit
) {
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val isLandscape = isLandscape(configuration)
    // Non-compact windows get wider vertical spacing and per-column card widths, while compact
    // windows get one full-width card per row.
    val isNotCompactWindow = !LocalContext.current.isCompactScreen()

    val state = rememberLazyGridState()
    val verticalPadding = if (isNotCompactWindow) {
        Padding.dp24
    } else {
        Padding.dp16
    }
    val horizontalPadding = Padding.dp16
    val doublePadding = horizontalPadding * 2
    val availableWidth = screenWidth - doublePadding
    // For example, a 900dp non-compact landscape screen gives 300 − 32 = 268dp per card, and an
    // 800dp portrait screen gives 400 − 32 = 368dp.
    val elementWidth =
        (if (isLandscape) screenWidth / 3 else screenWidth / 2) - doublePadding
    // Compact screens show a single card spanning the available width
    val itemWidth = if (isNotCompactWindow) elementWidth else availableWidth

    // Dividing Dp by Dp gives a Float, which is rounded to the nearest whole number. For example,
    // 800 / 368 ≈ 2.17 gives 2 columns, while a compact 400dp screen has an itemWidth of 368dp, so
    // 400 / 368 ≈ 1.09 gives 1 column.
    val columnCount = (screenWidth / itemWidth).roundToInt()
    // An empty list gives 0 rows, so both height bounds below become 0dp.
    val rows = Math.ceil(flashcardsSet.size.toDouble() / columnCount).toInt()
    val itemHeight = 140.dp
    // With scrolling off, the height bounds must cover every row. For example, 5 sets in 2 columns
    // make 3 rows, so 420dp to 750dp plus content padding and row spacing.
    val totalGridHeight = itemHeight * rows
    // The upper bound allows 250dp per row plus the spacing between rows and the grid's top and
    // bottom content padding.
    val contentHeight = if (rows > 0) {
        250.dp * rows + verticalPadding * (rows - 1) + 16.dp + safeAreaBottomPadding(16.dp)
    } else {
        0.dp
    }

    // Adaptive fits as many columns of at least itemWidth as the width allows and stretches them
    // to fill it. Scrolling is off, so every row has to fit within the heightIn bounds.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = itemWidth),
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = totalGridHeight, max = contentHeight),
        state = state,
        contentPadding = PaddingValues(
            top = 16.dp,
            bottom = safeAreaBottomPadding(16.dp)
        ),
        verticalArrangement = Arrangement.spacedBy(verticalPadding),
        horizontalArrangement = Arrangement.spacedBy(horizontalPadding),
        userScrollEnabled = false,
        content = {
            items(flashcardsSet) { item ->
                FlashcardSet(
                    set = item,
                    onClick = {
                        onSetClick(item)
                    },
                    width = itemWidth
                )
            }
        }
    )
}

/**
 * The title and the row are emitted as two sibling nodes, so how they stack depends on the
 * caller's layout.
 */
@Composable
fun FlashcardsSetsCarousel(
    text: String,
    flashcardsSet: List<FlashcardsSet>,
    onSetClick: (FlashcardsSet) -> Unit
) {
    Text(
        text = text,
        modifier = Modifier.padding(
            start = 16.dp,
            top = Padding.dp24,
            bottom = 18.dp
        ),
        style = pearsonchannelsTypography.subtitle2.copy(
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            color = pearsonChannelsColors.courseTitleOnBackgroundPrimary
        )
    )

    // height(IntrinsicSize.Max) sizes the row to its tallest card, and each card's fillMaxHeight
    // stretches it to that height, with 250dp as the minimum. Because padding comes after
    // horizontalScroll, the start and end insets scroll along with the cards.
    Row(
        modifier = Modifier
            .heightIn(min = 250.dp)
            .height(IntrinsicSize.Max)
            .horizontalScroll(rememberScrollState())
            .padding(
                start = Padding.dp16,
                end = 16.dp
            ),
        horizontalArrangement = Arrangement.spacedBy(Padding.dp24)
    ) {
        // Each card is a fixed 308dp wide whatever the screen size, unlike in the grid.
        flashcardsSet.forEach { set ->
            FlashcardSet(
                modifier = Modifier.fillMaxHeight(),
                set = set,
                onClick = { onSetClick(set) },
                true,
                width = 308.dp
            )
        }
    }
}

@Preview(name = "Lazy Flashcard Sets")
@Composable
fun LazyFlashcardsSets_Preview() {
    PearsonChannelsTheme {
        FlashcardsSetsCarousel(
            text = "Flashcards",
            flashcardsSet = remember {
                // FLASHCARD_SET must hold at least one element. The ids 0 to 3 keep the copies
                // distinct, and remember keeps the same list across recompositions.
                List(4) { index ->
                    FLASHCARD_SET[0].copy(
                        id = index.toString(),
                        title = "Title"
                    )
                }
            },
            onSetClick = {}
        )
    }
}

/**
 * Renders the same carousel on a landscape tablet. Because the card width is fixed, more cards
 * show at once rather than wider ones.
 */
@Preview(
    name = "Lazy Flashcard Sets Tablet",
    device = "spec:parent=pixel_tablet,orientation=landscape"
)
@Composable
fun LazyFlashcardsSets_PreviewTablet() {
    PearsonChannelsTheme {
        FlashcardsSetsCarousel(
            text = "Flashcards",
            flashcardsSet = remember {
                List(4) { index ->
                    FLASHCARD_SET[0].copy(
                        id = index.toString(),
                        title = "Title"
                    )
                }
            },
            onSetClick = {}
        )
    }
}
