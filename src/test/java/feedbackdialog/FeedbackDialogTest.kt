/*
 * Renders the feedback dialog in its negative-rating state, ticks one reason, presses submit and
 * checks what the onEvent callback received. The test expects exactly one FeedbackSubmitData
 * holding the category taken from the state, an empty comment and the ticked reason's name.
 */
package feedbackdialog

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackSubmitData
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import unnamed.FeedbackUiState

/** Feedback on a tutor's answer: the ticked reasons go with the submission by their names. */
@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class FeedbackDialogTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun aDislikeIsSentWithTheTickedReasons() {
        // Collects every submission passed to onEvent. The assertion compares the whole list, so a
        // missing or repeated submission fails the test.
        val sent = mutableListOf<FeedbackSubmitData>()
        compose.setContent {
            showFeedbackDialog(
                onDismissRequest = {},
                onEvent = { sent += it },
                state = FeedbackUiState(feedBackCategory = FeedbackCategory.REPORT_AS_NEGATIVE),
            )
        }
        // useUnmergedTree lets the finder match the reason's own text node even when that node's
        // semantics are merged into a clickable parent.
        compose.onNodeWithText("Feedback not correct", useUnmergedTree = true).performClick()
        compose.onNodeWithText("Feedback submit button", useUnmergedTree = true).performScrollTo().performClick()
        compose.runOnIdle {
            // The comment text is empty because nothing was typed. runOnIdle waits until Compose
            // is idle, so the click's recomposition and callback have run before the check.
            assertEquals(listOf(FeedbackSubmitData(FeedbackCategory.REPORT_AS_NEGATIVE, "", listOf("Not correct"))), sent)
        }
    }
}
