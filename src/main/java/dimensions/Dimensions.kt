package dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Spacing that the AI tutor's Compose feedback popups (feedbackdialog) pad their content with.
 */
object Dimensions {
    val horizontalPadding: Dp = 16.dp
    val verticalPadding: Dp = 12.dp
}
