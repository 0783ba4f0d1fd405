package chatbot.resources

import androidx.compose.runtime.Composable
import com.dratetia.brisabex.R
import f3.f_2

/**
 * Each getter reads a dimension resource, so it can only be read inside a composable.
 */
object Padding2 {
    val Dp2: Float
        @Composable
        get() = f_2.b(R.dimen.padding_tiny_less)

    val Dp4: Float
        @Composable
        get() = f_2.b(R.dimen.padding_tiny)

    val Dp8: Float
        @Composable
        get() = f_2.b(R.dimen.padding_small)
}
