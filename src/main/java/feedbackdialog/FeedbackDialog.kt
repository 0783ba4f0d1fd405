/*
 * Shows a feedback form for a positive or negative report, either in place on tablets or inside a
 * dialog window, and passes the user's choices to the caller as a FeedbackSubmitData.
 * showFeedbackDialog owns the state: a saveable map from each negative-reason option to its
 * checked flag, and the current input text. It hands both to FeedbackDialogContent, which draws
 * the titles, the reason checkboxes (negative reports only), the text field and the buttons.
 * FeedbackDialogContent also decides whether submitting is allowed. Submitting is possible from
 * the submit button or the keyboard's Send action, and both paths build the same
 * FeedbackSubmitData from the map and the text.
 */
package feedbackdialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.BrisaBexFeedbackPopUpTheme
import com.dratetia.brisabex.core.LocalAppTheme
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.CheckboxNegativeFeedback
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackSubmitData
import dimensions.Dimensions
import unnamed.FeedbackUiState
import unnamed.GradientButton

/**
 * Draws one negative-reason option as a tappable row with a checkbox and its label. The row and
 * the checkbox both write the same entry in checkedStateMap. The row flips the current value, and
 * the checkbox stores the value it reports, so the two stay in step. An option with no entry in
 * the map counts as unchecked, which is why every read falls back to false.
 */
@Composable
fun checkboxWithText(
    modifier: Modifier = Modifier,
    option: CheckboxNegativeFeedback,
    checkedStateMap: SnapshotStateMap<CheckboxNegativeFeedback, Boolean>
) {
    // Each colour falls back to a fixed light-theme resource when the app theme has no feedback
    // popup theme.
    val brisaBexTheme = LocalAppTheme.current
    val checkedColor = brisaBexTheme.brisaBexFeedbackPopupTheme?.checkBoxCheckedColor
        ?: R.color.brisaBexCheckboxCheckedColorLight
    val uncheckedColor = brisaBexTheme.brisaBexFeedbackPopupTheme?.checkBoxUnCheckedColor
        ?: R.color.brisaBexCheckboxUnCheckedLight
    val checkmarkColor = brisaBexTheme.brisaBexFeedbackPopupTheme?.checkBoxCheckmarkColor
        ?: R.color.brisaBexCheckboxTickColorLight

    Row(
        modifier = modifier
            .clickable { checkedStateMap[option] = !(checkedStateMap[option] ?: false) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(
            checked = checkedStateMap[option] ?: false,
            onCheckedChange = { checkedStateMap[option] = it },
            colors = CheckboxDefaults.colors(
                checkedColor = colorResource(id = checkedColor),
                uncheckedColor = colorResource(id = uncheckedColor),
                checkmarkColor = colorResource(id = checkmarkColor)
            ),
        )


        // The label is looked up from the option's text through getNegativeOptionText, not from a
        // resource bound to the option itself.
        Text(
            text = getNegativeOptionText(option.text),
            color = colorResource(id = brisaBexTheme.brisaBexFeedbackPopupTheme?.textColor ?: R.color.brisaBexPopUpTextColorLight),
        )
    }
}

/**
 * Entry point for the feedback form. It resolves the button colours, holds the checkbox map and
 * the input text across recompositions, and chooses between in-place and dialog presentation from
 * the is_tablet boolean resource. Both presentations render FeedbackDialogContent with identical
 * arguments. The modifier parameter goes to the content, not to the surrounding Surface.
 */
@Composable
fun showFeedbackDialog(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    onEvent: (FeedbackSubmitData) -> Unit,
    state: FeedbackUiState
) {
    val brisaBexTheme = LocalAppTheme.current
    val buttonGradientColor = brisaBexTheme.brisaBexFeedbackPopupTheme?.buttonBackgroundGradientColor;
    // A theme-supplied list of colour resource ids becomes the gradient stops in its given order.
    // Without a popup theme, a fixed three-stop gradient (start, middle, end) is used.
    val buttonColors = buttonGradientColor?.map { color -> colorResource(color) } ?: listOf(
        colorResource(id = R.color.brisaBexBtnStartColor),
        colorResource(id = R.color.brisaBexBtnMiddleColor),
        colorResource(id = R.color.brisaBexBtnEndColor)
    )
    val buttonTextColor = brisaBexTheme.brisaBexFeedbackPopupTheme?.sendButtonTextColor ?: R.color.brisaBexSendButtonTextColorLight;

    val isTablet = booleanResource(id = R.bool.is_tablet)
    // The map is saved as option name to Boolean, so it survives recreation of the host. On
    // restore, each name goes back through valueOf, and valueOf throws IllegalArgumentException
    // for a name that no longer matches an enum constant. It starts empty, so every option begins
    // unchecked.
    val checkedStateMap = rememberSaveable(
        saver = Saver(
            save = { map ->
                map.entries.associate { it.key.name to it.value }
            },
            restore = { restored ->
                val map = mutableStateMapOf<CheckboxNegativeFeedback, Boolean>()
                restored.forEach { (key, value) ->
                    map[CheckboxNegativeFeedback.valueOf(key)] = value
                }
                map
            }
        ),
        init = {
            mutableStateMapOf<CheckboxNegativeFeedback, Boolean>()
        }
    )

    // Receives the enablement value that FeedbackDialogContent reports through
    // onSubmitEnabledChange each time it composes.
    var submitEnabled by remember { mutableStateOf(false) }

    // The text is held with plain remember, so unlike the checkbox map it is not saved across
    // recreation and comes back empty.
    var inputText by remember { mutableStateOf(TextFieldValue("")) }

    // The tablet Surface carries a clickable with no indication and an empty onClick. It takes
    // taps on the surface without showing a ripple and without any action.
    if (isTablet) {
        // On tablets the content is shown in place, without a dialog window
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 25.dp, top = 5.dp, end = 25.dp, bottom = 5.dp)
                .verticalScroll(rememberScrollState())
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                ),
            shape = RoundedCornerShape(16.dp)
        )
        {
            FeedbackDialogContent(
                modifier = modifier,
                popupTheme = brisaBexTheme.brisaBexFeedbackPopupTheme,
                state = state,
                checkedStateMap = checkedStateMap,
                onEvent = onEvent,
                onDismissRequest = onDismissRequest,
                inputText = inputText,
                onInputTextChange = { inputText = it },
                onSubmitEnabledChange = { submitEnabled = it },
                buttonColors = buttonColors,
                buttonTextColor = buttonTextColor
            )
        }
    } else {
        // The platform Dialog calls onDismissRequest on a back press or a tap outside the window.
        // The Cancel button calls the same callback.
        Dialog(
            onDismissRequest = onDismissRequest
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(5.dp)
                    .verticalScroll(rememberScrollState()),
                shape = RoundedCornerShape(16.dp)
            ) {
                FeedbackDialogContent(
                    modifier = modifier,
                    popupTheme = brisaBexTheme.brisaBexFeedbackPopupTheme,
                    state = state,
                    checkedStateMap = checkedStateMap,
                    onEvent = onEvent,
                    onDismissRequest = onDismissRequest,
                    inputText = inputText,
                    onInputTextChange = { inputText = it },
                    onSubmitEnabledChange = { submitEnabled = it },
                    buttonColors = buttonColors,
                    buttonTextColor = buttonTextColor
                )
            }
        }
    }
}

/**
 * Lays out the form for state.feedBackCategory and wires both submit paths. Each composition
 * recomputes whether submitting is allowed from the checkbox map and inputText, reports it upward,
 * and uses it to enable and dim the submit button. The keyboard Send action repeats the same rule
 * inline, so a change to the rule has to be made in both places.
 */
@Composable
private fun FeedbackDialogContent(
    modifier: Modifier,
    popupTheme: BrisaBexFeedbackPopUpTheme?,
    state: FeedbackUiState,
    checkedStateMap: SnapshotStateMap<CheckboxNegativeFeedback, Boolean>,
    onEvent: (FeedbackSubmitData) -> Unit,
    onDismissRequest: () -> Unit,
    inputText: TextFieldValue,
    onInputTextChange: (TextFieldValue) -> Unit,
    onSubmitEnabledChange: (Boolean) -> Unit,
    buttonColors: List<Color>,
    buttonTextColor: Int
) {

    Column(
        modifier = Modifier
            .background(
                colorResource(id = popupTheme?.backgroundColor ?: R.color.brisaBexPopUpBackgroundColorLight)
            )
    ) {
        // Only REPORT_AS_POSITIVE picks the positive wording. Every other category, not just
        // REPORT_AS_NEGATIVE, gets the negative title and subtitle.
        val titleTextId =
            if (state.feedBackCategory == FeedbackCategory.REPORT_AS_POSITIVE)
                R.string.ai_tutor_feedback_great
            else
                R.string.ai_tutor_feedback_negative

        Text(
            text = stringResource(titleTextId),
            modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 10.dp),
            color = colorResource(id = popupTheme?.textColor ?: R.color.brisaBexPopUpTextColorLight),
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.h4
        )


        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 10.dp, end = 15.dp, bottom = 10.dp)
        ) {
            val dialogTitleId =
                if (state.feedBackCategory == FeedbackCategory.REPORT_AS_POSITIVE)
                    R.string.ai_tutor_positive_feedback
                else
                    R.string.ai_tutor_negative_feedback
            Text(
                text = stringResource(dialogTitleId),
                modifier = modifier.padding(start = 7.dp),
                color = colorResource(id = popupTheme?.textColor ?: R.color.brisaBexPopUpTextColorLight),
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp
            )
        }

        // The checkboxes appear only for REPORT_AS_NEGATIVE, one per enum constant in declaration
        // order. For any other category the map stays as it is, but nothing is drawn for it.
        if (state.feedBackCategory == FeedbackCategory.REPORT_AS_NEGATIVE) {
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 10.dp, end = 15.dp, bottom = 10.dp)
            ) {
                CheckboxNegativeFeedback.values().forEach {
                    checkboxWithText(
                        option = it,
                        checkedStateMap = checkedStateMap
                    )
                }
            }
        }
        Box(
            modifier = modifier.padding(top = 10.dp)
        ) {


            // Hint shown as the text field's placeholder: a "type a reason" prompt for positive
            // reports, and a "please explain" prompt for all other categories.
            var hintId =
                if (state.feedBackCategory == FeedbackCategory.REPORT_AS_POSITIVE)
                    R.string.ai_tutor_feedback_type_reason
                else
                    R.string.ai_tutor_feedback_please_explain

            inputTextFieldForPopUp(
                text = inputText,
                onTextChange = onInputTextChange,
                onSendClick = {
                    val sendEnabled =
                        if (state.feedBackCategory == FeedbackCategory.REPORT_AS_NEGATIVE)
                            checkedStateMap.any { it.value } &&
                                !(inputText.text.isEmpty() && checkedStateMap[CheckboxNegativeFeedback.SOMETHING_ELSE] == true)
                        else
                            inputText.text.isNotEmpty()
                    if (sendEnabled) onEvent(
                        FeedbackSubmitData(
                            feedbackCategory = state.feedBackCategory,
                            comment = inputText.text,
                            reasonForDislike = checkedStateMap.filter { it.value }.keys.map { it.text }
                        )
                    )
                },
                label = stringResource(hintId),
                isFocused = checkedStateMap[CheckboxNegativeFeedback.SOMETHING_ELSE] == true
            );
        }


        // Puts Cancel and Submit at the right edge. Dimensions.horizontalPadding is applied both
        // in the padding list and again after the alignment, so the row gets extra inset on every
        // side.
        Row(
            modifier = Modifier
                .padding(
                    start = Dimensions.horizontalPadding,
                    top = Dimensions.verticalPadding,
                    end = Dimensions.horizontalPadding,
                    bottom = Dimensions.verticalPadding
                )
                .align(AbsoluteAlignment.Right)
                .padding(Dimensions.horizontalPadding),

            horizontalArrangement = Arrangement.Absolute.Right,
            verticalAlignment = Alignment.Bottom
        ) {
            TextButton(
                onClick = onDismissRequest,
                modifier = Modifier.padding(Dimensions.verticalPadding),
                shape = RoundedCornerShape(24.dp),
                border = BorderStroke(1.dp, Color.Gray),
                colors = ButtonDefaults.textButtonColors(
                    backgroundColor = colorResource(id = popupTheme?.cancelButtonBgColor ?: R.color.brisaBexPopUpBackgroundColorLight)
                )
            ) {
                Text(
                    text = stringResource(android.R.string.cancel),
                    color = colorResource(id = popupTheme?.textColor ?: R.color.brisaBexPopUpTextColorLight)
                )
            }

            // Negative feedback needs a checked reason, and a text when "something else" is checked
            val submitEnabled =
                if (state.feedBackCategory == FeedbackCategory.REPORT_AS_NEGATIVE) {
                    // Worked cases: negative with nothing checked gives false; NOT_HELPFUL checked
                    // and empty text gives true; SOMETHING_ELSE checked and empty text gives false
                    // until text is typed. Any non-negative category needs only non-empty text.
                    if (checkedStateMap.none { it.value }) {
                        false
                    } else {
                        !(inputText.text.isEmpty() && checkedStateMap[CheckboxNegativeFeedback.SOMETHING_ELSE] == true)
                    }
                } else {
                    inputText.text.isNotEmpty()
                }
            // Called during composition, so the caller's copy is updated on every recomposition,
            // not only when the value changes.
            onSubmitEnabledChange(submitEnabled)

            // Submitting is wired through the clickable modifier, which is enabled only while
            // submitEnabled holds. The button is drawn at 0.8 alpha when disabled.
            GradientButton(
                text = stringResource(R.string.ai_tutor_feedback_submit_button),
                enabled = submitEnabled,
                gradient = Brush.horizontalGradient(buttonColors),
                modifier = Modifier
                    .padding(
                        start = Dimensions.horizontalPadding,
                        top = Dimensions.verticalPadding,
                        end = Dimensions.horizontalPadding,
                        bottom = Dimensions.verticalPadding
                    )
                    .clickable(enabled = submitEnabled) {
                        onEvent(
                            FeedbackSubmitData(
                                feedbackCategory = state.feedBackCategory,
                                comment = inputText.text,
                                reasonForDislike = checkedStateMap.filter { it.value }.keys.map { it.text }
                            )
                        )
                    }
                    .alpha(if (submitEnabled) 1.0f else 0.8f),
                txtColor = buttonTextColor
            )
        }
    }
}

/**
 * Text field that serves both as the feedback input and as a second way to submit. It is fully
 * controlled: the caller owns text and gets every edit through onTextChange. The IME action is
 * Send, and pressing it only calls onSendClick; any check on whether sending is allowed is up to
 * the caller's lambda.
 */
@Composable
fun inputTextFieldForPopUp(
    text: TextFieldValue,
    onTextChange: (TextFieldValue) -> Unit,
    onSendClick: () -> Unit,
    enabled: Boolean = true,
    label: String? = "",
    isFocused: Boolean = false
) {
    val brisaBexTheme = LocalAppTheme.current
    val scrollState = rememberScrollState()
    // Both border colours fall back to light-theme resources when no popup theme is set.
    val borderFocusedColor = brisaBexTheme.brisaBexFeedbackPopupTheme?.inputTextBorderFocusedColor
        ?: R.color.brisaBexBtnMiddleColor
    val borderUnFocusedColor = brisaBexTheme.brisaBexFeedbackPopupTheme?.inputTextBorderUnFocusedColor
        ?: R.color.brisaBexUnFocusedBorderColorLight
    // The same colour is passed as both the focused and the unfocused border, so the border
    // depends only on isFocused and never changes when the field actually gains or loses focus.
    val borderColor = if (isFocused) borderFocusedColor else borderUnFocusedColor
    Row {
        OutlinedTextField(
            value = text,
            onValueChange = onTextChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(140.dp)
                .verticalScroll(scrollState)
                .padding(start = (18.dp), top = 0.dp, end = (18.dp), bottom = 0.dp),
            enabled = enabled,
            placeholder = {
                Text(
                    text = label ?: "",
                    color = Color.Gray,
                    fontSize = 16.sp
                )
            },
            textStyle = TextStyle(
                color = colorResource(
                    id = brisaBexTheme.brisaBexFeedbackPopupTheme?.inputTextColor
                        ?: R.color.brisaBexPopUpInputTextColorLight
                ),
                fontSize = 18.sp
            ),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = colorResource(id = brisaBexTheme.brisaBexFeedbackPopupTheme?.textColor ?: R.color.brisaBexPopUpTextColorLight),
                backgroundColor = colorResource(id = brisaBexTheme.brisaBexFeedbackPopupTheme?.inputTextBackgroundColor ?: R.color.brisaBexFeedbackInputTextBgColorLight),
                cursorColor = colorResource(id = brisaBexTheme.brisaBexFeedbackPopupTheme?.textColor ?: R.color.brisaBexPopUpTextColorLight),
                focusedBorderColor = colorResource(
                    id = borderColor
                ),
                unfocusedBorderColor = colorResource(id = borderColor)
            ),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Send
            ),
            keyboardActions = KeyboardActions(
                onSend = {
                    onSendClick()
                }
            ),
            maxLines = 5,
            shape = RoundedCornerShape(7.dp)
        )
    }
}

/**
 * Maps an option's text to its localised label by comparing against the text of three known
 * constants. Any text that matches none of them, including SOMETHING_ELSE's own text, falls
 * through to the "something else" string. A new enum constant would therefore be labelled
 * "something else" until it gets its own branch here.
 */
@Composable
fun getNegativeOptionText(reason: String): String {
    return when (reason) {
        CheckboxNegativeFeedback.NOT_HELPFUL.text -> stringResource(id = R.string.ai_tutor_feedback_not_helpful)
        CheckboxNegativeFeedback.NOT_CORRECT.text -> stringResource(id = R.string.ai_tutor_feedback_not_correct)
        CheckboxNegativeFeedback.UNSAFE_HARMFUL.text -> stringResource(id = R.string.ai_tutor_feedback_unsafe_harmful)
        else -> stringResource(id = R.string.ai_tutor_feedback_something_else)
    }
}

/** The feedback text's state, which the dialog's submit and text-change actions read and write. */
internal object FeedbackDialog {
    /**
     * Reads the current value from the state holder. Called inside composition, this read
     * subscribes the caller to later changes.
     */
    fun getInputText(state: MutableState<TextFieldValue>): TextFieldValue = state.value

    /**
     * Writes through the MutableState, so composables that read this state are scheduled to
     * recompose with the new value.
     */
    fun setInputText(state: MutableState<TextFieldValue>, value: TextFieldValue) {
        state.value = value
    }
}
