/*
 * Robolectric Compose tests for the SDK's shared UI pieces, each rendered inside the SDK theme:
 * the theme's colours reaching both content and MaterialTheme, ChannelsAlertDialog's two buttons,
 * the dialog without dismiss text, SimpleActionTopBar's icon action, and ActionAlertDialog's
 * labels. Each test sets content, finds nodes through semantics matchers, clicks them, and checks
 * counters inside runOnIdle, once the clicks have been handled and composition has settled.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.material.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.state.ActionAlertDialogState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class ChannelsCommonComponentsTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun themeHandsItsDarkColoursToScreensAndToMaterial() {
        // These are captured during composition and read only inside runOnIdle, after composition
        // has run at least once.
        var colors: PearsonChannelsColors? = null
        var materialPrimary: Color? = null
        compose.setContent {
            PearsonChannelsTheme {
                colors = getPearsonChannelsColors()
                materialPrimary = MaterialTheme.colors.primary
            }
        }
        compose.runOnIdle {
            assertEquals(Color(0xFFF7F9FD), colors!!.brandMainText)
            assertEquals(Color(0xFFFF375F), colors!!.brandStateError)
            // Material's primary equals the theme's own primary, so Material components placed
            // under the theme take that colour.
            assertEquals(colors!!.primary, materialPrimary)
        }
    }

    @Test
    fun alertDialogButtonsRunTheirActions() {
        var confirmed = 0
        var dismissed = 0
        compose.setContent {
            PearsonChannelsTheme {
                ChannelsAlertDialog(
                    title = "Add course",
                    text = "Add this course?",
                    confirmButtonText = "Add",
                    onConfirmButtonClick = { confirmed++ },
                    dismissButtonText = "Cancel",
                    onDismissButtonClick = { dismissed++ },
                )
            }
        }
        // Buttons are found by their text; each counter starts at 0, so exactly one callback run
        // per click is expected.
        compose.onNodeWithText("Add").performClick()
        compose.onNodeWithText("Cancel").performClick()
        compose.runOnIdle {
            assertEquals(1, confirmed)
            assertEquals(1, dismissed)
        }
    }

    @Test
    fun alertDialogWithoutDismissTextShowsOnlyConfirm() {
        compose.setContent {
            PearsonChannelsTheme {
                ChannelsAlertDialog(
                    title = "Something went wrong",
                    text = "Try again",
                    confirmButtonText = "OK",
                    onConfirmButtonClick = {},
                    dismissButtonText = null,
                    onDismissButtonClick = {},
                )
            }
        }
        // With dismissButtonText null, the dialog holds a single clickable node, the confirm
        // button.
        compose.onAllNodes(hasClickAction()).assertCountEquals(1)
    }

    @Test
    fun simpleActionTopBarRunsItsActionFromTheIcon() {
        var closed = 0
        compose.setContent {
            PearsonChannelsTheme {
                SimpleActionTopBar(title = "Comments", icon = SimpleActionTopBarIcon.CLOSE, action = { closed++ })
            }
        }
        compose.onNodeWithText("Comments").assertExists()
        // onNode requires exactly one match, so the close icon must be the only clickable node in
        // the bar.
        compose.onNode(hasClickAction()).performClick()
        compose.runOnIdle { assertEquals(1, closed) }
    }

    @Test
    fun actionAlertDialogButtonsShowTheirLabels() {
        var cancelled = 0
        compose.setContent {
            PearsonChannelsTheme {
                // The state carries no button texts, so the "OK" and "Cancel" labels checked below
                // come from ActionAlertDialog itself.
                ActionAlertDialog(
                    ActionAlertDialogState(
                        label = "Leave course",
                        message = "Leave this course?",
                        onAction = {},
                        onCancel = { cancelled++ },
                    )
                )
            }
        }
        compose.onNodeWithText("OK").assertExists()
        compose.onNodeWithText("Cancel").performClick()
        // Only the cancel label is clicked, and onCancel must have run once.
        compose.runOnIdle { assertEquals(1, cancelled) }
    }
}
