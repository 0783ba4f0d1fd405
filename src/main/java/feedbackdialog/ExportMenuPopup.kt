/*
 * Renders a small popup that lists export actions for one piece of AI-generated content and
 * reports the user's choice back through a callback. ExportMenu checks the concrete type of the
 * wrapped content state to decide whether the flashcard and note rows appear, while the copy row
 * is always shown. Every row click builds the same kind of export event, carrying the chosen
 * category plus the state's offsetXY and content, so the caller carries out the action. Label
 * widths measured during layout are written into remembered state, which sizes the copy row on the
 * next composition.
 */
package feedbackdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.LocalAppTheme
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.ChatStreamUiState
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.ExportMenuUiState
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.QuizFeedbackUiState
import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.SummaryUiState
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ExportCategory
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.UiEvent

import kotlin.math.max

/**
 * ## Overview
 * A composable that displays the export menu for AI-generated content, allowing the user to save the content as flashcards or as a note, or to copy it to the clipboard.
 * The menu displays appropriate options based on the type of content (summary, quiz feedback, or chat stream).
 *
 * ## Dependencies
 * - [QuizFeedbackUiState]
 * - [ChatStreamUiState]
 * - [SummaryUiState]
 * - [ExportMenuUiState]
 * - [ExportCategory.SAVE_AS_FLASHCARD]
 * - [ExportCategory.SAVE_AS_NOTES]
 * - [ExportCategory.COPY_CLIPBOARD]
 * - [UiEvent]
 *
 * ## Limitations
 * - The menu items are hardcoded based on the type of content and cannot be extended dynamically.
 * - The composable does not handle errors or exceptions during content export.
 *
 * @param modifier The modifier to be applied to the composable
 * @param onEvent A callback function to handle UI events
 * @param state The [ExportMenuUiState] object containing the UI state data
 *
 * @see [ExportCategory.SAVE_AS_FLASHCARD]
 * @see [ExportCategory.SAVE_AS_NOTES]
 * @see [ExportCategory.COPY_CLIPBOARD]
 */

@Composable
fun ExportMenu(
    modifier: Modifier = Modifier,
    onEvent: (event: UiEvent) -> Unit,
    state: ExportMenuUiState
) {
    // The theme may be null, so each colour lookup below falls back to its light resource when the
    // theme or that field is absent.
    val theme =
        LocalAppTheme.current.brisaBexExportMenuTheme
    // These are plain locals, not state, so they are recomputed from state.state on every
    // recomposition. If the content is none of the three types matched below, both stay false and
    // only the copy row appears.
    var showFlashcards = false
    var showSaveAsNote = false
    // Holds the widest label width seen so far, in pixels. It is only ever raised through max, and
    // because remember has no key it keeps its value across content changes while this composable
    // stays in composition.
    var maxWidth by remember { mutableStateOf(0f) }
    when (state.state) {
        is SummaryUiState -> {
            showFlashcards = true
            showSaveAsNote = true
        }

        is QuizFeedbackUiState -> {
            // Flashcards are offered only when there is something to turn into cards: a non-null
            // mcqFeedback or feedback text that is not blank. For example, feedback made only of
            // spaces, with mcqFeedback null, hides the row. The explicit casts repeat the type
            // check already made by this branch.
            showFlashcards =
                (state.state as QuizFeedbackUiState).mcqFeedback != null || !(state.state as QuizFeedbackUiState).feedback.isNullOrBlank()
            showSaveAsNote = false
        }

        is ChatStreamUiState -> {
            showFlashcards = false
            showSaveAsNote = true
        }
    }

    // The surface starts from a fresh Modifier rather than the caller's modifier, with 5dp of
    // padding around the bordered, shadowed card.
    Surface(
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .padding(5.dp)
            .border(
                0.3f.dp,
                colorResource(id = theme?.borderColor ?: R.color.brisaBexPopOverBorderColorLight)
            )
            .shadow(5.dp, RoundedCornerShape(7.dp)),
        elevation = 10.dp,
        shape = RoundedCornerShape(7.dp),

        ) {
        // The background colour is set on the column, so it covers every row inside the surface.
        Column(
            modifier = Modifier
                .background(
                    color = colorResource(
                        id = theme?.backgroundColor
                            ?: R.color.brisaBexPopOverBackgroundColorLight
                    )
                )
        ) {

            // This row's modifier chains onto the caller's modifier, so anything the caller adds
            // applies to the row and, through the Text below, to its label as well.
            if (showFlashcards) {
                Row(
                    modifier = modifier
                        .wrapContentWidth()
                        .padding(start = 15.dp, end = 15.dp, top = 7.dp, bottom = 7.dp)
                        .clickable {
                            // The event carries the category together with state.offsetXY and the
                            // unchanged content state, so the handler receives everything it needs
                            // without reading this menu's state.
                            onEvent(
                                UiEvent.OnExportEvent(
                                    exportCategory = ExportCategory.SAVE_AS_FLASHCARD,
                                    offsetXY = state.offsetXY,
                                    state = state.state
                                )
                            )
                        },
                ) {
                    Box {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_flashcard_menu),
                            contentDescription = stringResource(id = R.string.ai_tutor_a11y_save_as_flashcards),
                            tint = colorResource(
                                id = theme?.iconTintColor
                                    ?: R.color.brisaBexIconTintColorLight
                            )
                        )
                    }
                    // onTextLayout reports the rendered label size in pixels. Raising maxWidth
                    // here causes a recomposition in which the copy row's minimum width is
                    // recomputed. For example, a 200px label at density 2 becomes 300px after the
                    // 1.5 factor, which is 150dp, above the 60dp floor.
                    Text(
                        text = stringResource(id = R.string.ai_tutor_save_as_flashcards),
                        modifier = modifier.padding(
                            start = 7.dp, top = 1.dp
                        ),
                        fontSize = 16.sp,
                        color = colorResource(
                            id = theme?.textColor
                                ?: R.color.brisaBexTextColorLight
                        ),
                        onTextLayout = {
                            maxWidth = max(maxWidth, it.size.width.toFloat())
                        }
                    )
                }

            }
            // Summary and chat stream content show this row, while quiz feedback never does.
            if (showSaveAsNote) {
                Row(
                    modifier = modifier
                        .wrapContentWidth()
                        .padding(start = 15.dp, end = 15.dp, top = 7.dp, bottom = 7.dp)
                        .clickable {
                            // Sends SAVE_AS_NOTES with the same offset and content as the other
                            // rows, so only the category tells the handler which row was tapped.
                            onEvent(
                                UiEvent.OnExportEvent(
                                    exportCategory = ExportCategory.SAVE_AS_NOTES,
                                    offsetXY = state.offsetXY,
                                    state = state.state
                                )
                            )
                        },
                ) {
                    // The same string serves as both the icon's content description and the
                    // visible label.
                    val a11y = stringResource(id = R.string.ai_tutor_save_as_a_note)
                    Box {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_note_menu),
                            contentDescription = a11y,
                            tint = colorResource(
                                id =
                                    theme?.iconTintColor
                                        ?: R.color.brisaBexIconTintColorLight
                            )
                        )
                    }
                    // This label also feeds maxWidth, so the wider of the flashcard and note
                    // labels decides the copy row's minimum width.
                    Text(
                        text = a11y,
                        modifier = modifier.padding(top = 2.dp, start = 5.dp),
                        fontSize = 16.sp,
                        color = colorResource(
                            id = theme?.textColor
                                ?: R.color.brisaBexTextColorLight
                        ),
                        onTextLayout = {
                            maxWidth = max(maxWidth, it.size.width.toFloat())
                        }
                    )
                }
            }
            // The copy row is at least 60dp wide and grows with the widest measured label
            Row(
                modifier = modifier
                    .widthIn(
                        min = maxOf(
                            60.dp,
                            with(LocalDensity.current) { (maxWidth * 1.5f).toDp() }
                        )
                    )
                    .padding(start = 15.dp, end = 15.dp, top = 7.dp, bottom = 7.dp)
                    .clickable {
                        // Sends COPY_CLIPBOARD. The copying itself is left to the handler behind
                        // onEvent, since this composable does nothing beyond emitting the event.
                        onEvent(
                            UiEvent.OnExportEvent(
                                exportCategory = ExportCategory.COPY_CLIPBOARD,
                                offsetXY = state.offsetXY,
                                state = state.state
                            )
                        )
                    },
            ) {
                Box {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_copy_menu),
                        contentDescription = stringResource(id = R.string.ai_tutor_a11y_copy),
                        tint =
                            colorResource(
                                id = theme?.iconTintColor
                                    ?: R.color.brisaBexIconTintColorLight
                            )
                    )
                }
                // This row's own label also feeds maxWidth, so even when it is the only row it can
                // widen itself. A 100px label at density 2 gives 150px, which is 75dp and above
                // the floor. A 60px label gives 90px, which is 45dp, so the 60dp floor applies
                // instead.
                Text(
                    text = stringResource(id = R.string.ai_tutor_copy),
                    modifier = modifier.padding(top = 2.dp, start = 5.dp),
                    fontSize = 16.sp,
                    color = colorResource(
                        id =
                            theme?.textColor
                                ?: R.color.brisaBexTextColorLight
                    ),
                    onTextLayout = {
                        maxWidth = max(maxWidth, it.size.width.toFloat())
                    }
                )
            }
        }
    }
}
