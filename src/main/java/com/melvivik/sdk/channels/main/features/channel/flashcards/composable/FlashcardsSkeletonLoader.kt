/*
 * Draws a loading placeholder for the flashcards screen: a column of shimmering boxes for a
 * category selector, two navigation buttons, a title and a grid of ten cards. Before the grid is
 * built, its cell width, row count and height bounds are worked out from the screen width, the
 * orientation and whether the screen is compact. Two previews render the placeholder on the
 * default device and on a landscape tablet.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.main.common.ui.isLandscape
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.extensions.ShimmerBox
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen

import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * The opt-in is needed because the navigation buttons use FlowRow, which is marked as an
 * experimental layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlashcardsSkeletonLoader() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        // Category Selector:
        Spacer(
            modifier = Modifier
                .size(2.dp)
        )

        ShimmerBox(
            modifier = Modifier
                .width(250.dp)
                .height(36.dp)
                .clip(RoundedCornerShape(12.dp))
        )

        Spacer(
            modifier = Modifier
                .size(24.dp)
        )


        // Navigation Buttons:
        FlowRow(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The two 40dp squares are separated only by the 2dp spacer between them.
            ShimmerBox(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(12.dp))
            )

            Spacer(
                modifier = Modifier
                    .size(2.dp)
            )

            ShimmerBox(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(12.dp))
            )
        }

        Spacer(
            modifier = Modifier
                .size(24.dp)
        )

        // Flashcard:
        ShimmerBox(
            modifier = Modifier
                .width(200.dp)
                .height(36.dp)
                .clip(RoundedCornerShape(12.dp))
        )

        Spacer(
            modifier = Modifier
                .size(24.dp)
        )
        // Flashcards List:
        val configuration = LocalConfiguration.current
        val screenWidth = configuration.screenWidthDp.dp
        val isLandscape = isLandscape(configuration)
        // Any screen that is not compact is treated as a tablet, which changes the card padding,
        // the cell width and the resulting row count.
        val isTablet = !LocalContext.current.isCompactScreen()
        val gridState = rememberLazyGridState()
        val paddingTop = if(isTablet) Padding.dp24 else Padding.dp16
        // Phones get no end padding, so a card in a single column can fill the full row.
        val paddingEnd = if(isTablet) Padding.dp16 else Padding.dp0

        // On a tablet, the screen is split into three columns in landscape or two in portrait. For
        // example, a 1280dp-wide landscape screen gives (1264dp / 3) - 16dp, which is about 405dp.
        val cellWidth = if (isTablet) {
            ((screenWidth - 16.dp) / (if (isLandscape) 3 else 2) - 16.dp)
        }else{
            358.dp
        }

        // The row count divides the ten placeholders by the rounded column count. For example, a
        // 411dp phone gives 411 / 358, which rounds to 1 column, so there are 10 rows. A 1280dp
        // tablet gives 1280 / 405, which rounds to 3 columns, so ceil(10 / 3) gives 4 rows.
        val rows = ceil(10.0 / (screenWidth / cellWidth).roundToInt()).toInt()

        // With 4 rows, the grid may be between 560dp and 720dp tall.
        val height = 140.dp * rows
        val gridHeight = 180.dp * rows

        // Adaptive cells fit as many columns of at least cellWidth as the grid's own width allows.
        // That width is the screen width minus the column's 16dp padding on each side, so the
        // actual column count can differ from the estimate used for rows.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(minSize = cellWidth),
            modifier = Modifier.fillMaxWidth().heightIn(min = height, max = gridHeight),
            state = gridState
        ) {
            // 10 placeholder items.
            items(10) { index ->
                Box(
                    modifier = Modifier
                        .padding(
                            top = paddingTop,
                            end = paddingEnd,
                            bottom = Padding.dp16
                        )
                ) {
                    ShimmerBox(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(160.dp).
                            clip(RoundedCornerShape(8.dp)))
                }

                Spacer(
                    modifier = Modifier
                        .size(16.dp)
                )
            }
        }
    }
}

/**
 * Renders the placeholder on the default preview device, where the phone branch applies.
 */
@Preview
@Composable
fun FlashcardsSkeletonLoader_Preview(){
    FlashcardsSkeletonLoader()
}

@Preview(device = "spec:parent=medium_tablet,orientation=landscape")
@Composable
fun FlashcardsSkeletonLoader_Preview_tablet(){
    FlashcardsSkeletonLoader()
}
