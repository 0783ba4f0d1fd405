/*
 * Exposes three padding sizes as Dp values read from dimension resources; the getters are
 * composable, so they can only be read during composition.
 */
package chatbot.resources

import androidx.compose.runtime.Composable
import com.dratetia.brisabex.R
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp

object Padding2 {
    val Dp2: Dp
        @Composable
        get() = dimensionResource(R.dimen.padding_tiny_less)

    val Dp4: Dp
        @Composable
        get() = dimensionResource(R.dimen.padding_tiny)

    val Dp8: Dp
        @Composable
        get() = dimensionResource(R.dimen.padding_small)
}
