/*
 * Renders the MULTI_CTA variant of BrisaBexEntryPointView in a Compose test, clicks its three
 * buttons by their visible text and records which handler each click reached.
 */
package com.melvivik.sdk.channels.main.features.channel.brisabex

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class BrisaBexEntryPointViewTest {

    @get:Rule
    val compose = createComposeRule()

    /** The three AI tutor buttons of the new entry point; one without a handler asks for help instead. */
    @Test
    fun multiCtaButtonsRunTheirOwnActionOrAskForHelp() {
        val clicks = mutableListOf<String>()
        compose.setContent {
            // With onClickUpload null, a click on the upload button lands in onClickAsk, which
            // produces the second ask.
            BrisaBexEntryPointView(
                theme = EntryPointViewTheme.LIGHT,
                variant = BrisaBexEntryPointVariant.MULTI_CTA,
                subtitle = "Stuck on a topic?",
                onClickAsk = { clicks += "ask" },
                onClickSnapPhoto = { clicks += "photo" },
                onClickUpload = null,
            )
        }
        compose.onNodeWithText("Ai tutor entry snap photo").performClick()
        compose.onNodeWithText("Ai tutor entry upload gallery").performClick()
        compose.onNodeWithText("Ai tutor entry type question").performClick()
        // The order is checked as well: photo, then the upload fallback, then the type-question
        // button, which is wired to onClickAsk, each recorded once per click.
        compose.runOnIdle { assertEquals(listOf("photo", "ask", "ask"), clicks) }
    }
}
