package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.base.models.channels.pojo.FlashcardsSet
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsIntent
import com.melvivik.sdk.channels.main.features.channel.flashcards.state.Filter
import com.melvivik.sdk.channels.main.features.channel.flashcards.state.FlashcardsState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class FlashcardsContentTest {

    @get:Rule
    val compose = createComposeRule()

    private fun set(id: String, title: String) = FLASHCARD_SET[0].copy(id = id, title = title)

    @Test
    fun listShowsRecentPopularAndFoundSectionsAndHandsOnTheirClicks() {
        val clicked = mutableListOf<String>()
        val focused = mutableListOf<FlashcardsIntent.FilterType>()
        val actions = FlashcardActions({ focused += it }, {}, {}, {}, {})
        compose.setContent {
            PearsonChannelsTheme {
                CompositionLocalProvider(LocalFlashcardsActionsProvider provides actions) {
                    FlashcardsContent(
                        state = FlashcardsState.DisplayFlashcardSet(
                            recent = listOf(set("r1", "Recent cells")),
                            popular = listOf(set("p1", "Popular atoms")),
                            foundSet = listOf(set("f1", "Found bonds"), set("f2", "Found ions")),
                            filter = Filter(chapter = "Atoms and molecules"),
                        ),
                        onSetClick = { clicked += it.id },
                    )
                }
            }
        }
        compose.onNodeWithText("Recently practiced set").assertExists()
        compose.onNodeWithText("Popular this week set").assertExists()
        compose.onNodeWithText("2 sets").assertExists()
        compose.onNodeWithText("Popular atoms").performClick()
        compose.onNodeWithText("Found ions").performClick()
        // The chapter field shows the filter's chapter; the empty topic field its hint. A tap opens that filter.
        compose.onNodeWithText("Atoms and molecules").performClick()
        compose.onNodeWithText("Start typing a topic").performClick()
        compose.runOnIdle {
            assertEquals(listOf("p1", "f2"), clicked)
            assertEquals(listOf(FlashcardsIntent.FilterType.Chapter, FlashcardsIntent.FilterType.Topic), focused)
        }
    }
}
