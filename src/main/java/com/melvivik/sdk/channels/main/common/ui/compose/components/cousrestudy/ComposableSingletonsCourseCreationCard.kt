/*
 * Holds two fixed composable lambdas. Each draws CourseCreationCard with a click handler that does
 * nothing. The first fills the card with an ImageBackgroundCard that has a local placeholder
 * drawable and no dominant colour. The second fills it with CardContentPlaceholder.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.melvivik.sdk.channels.main.R

object ComposableSingletonsCourseCreationCard {

    /**
     * Both lambdas carry the Material3 experimental opt-in marker, so any code that uses them must
     * opt in as well.
     */
    @ExperimentalMaterial3Api
    internal val lambda_1 : @Composable () -> Unit = {
        CourseCreationCard(
            onClick = {}
        ) {
            ImageBackgroundCard(
                backgroundImageUrl = "#1234123",
                backgroundImagePlaceHolder = R.drawable.sample_placeholder,
                dominantColor = Color.Unspecified
            ) {

            }
        }
    }

    @ExperimentalMaterial3Api
    internal val lambda_2 : @Composable () -> Unit = {
        CourseCreationCard(
            onClick = {}
        ) {
            CardContentPlaceholder()
        }
    }
}
