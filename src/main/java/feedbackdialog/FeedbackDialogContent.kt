/*
 * Renders the feedback dialog body: a heading and subheading picked by feedback category, a
 * checkbox list shown only for negative reports, a free-text field, and Cancel and Submit buttons.
 * All state is hoisted. The caller owns the selection map, the text state and the submit flag.
 * This composable reads them on each recomposition and writes the derived submit flag back.
 * Feedback can be submitted from the text field's keyboard action or from a click on the gradient
 * button, and both pass the same selection map, callback and UI state. Each color falls back to a
 * light resource when the theme is null or gives null.
 */
package feedbackdialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.BrisaBexFeedbackPopUpTheme
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.CheckboxNegativeFeedback
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackSubmitData

/**
 * The caller's modifier is applied to the inner rows and the text box, not to the outer column.
 * The buttonTextColor value is passed straight through to the gradient button as its text color.
 */
@Composable
internal fun FeedbackDialogContent(
    theme: BrisaBexFeedbackPopUpTheme?,
    feedbackUiState: FeedbackUiState,
    modifier: Modifier,
    selectedFeedbackState: SnapshotStateMap<CheckboxNegativeFeedback, Boolean>,
    textState: MutableState<TextFieldValue>,
    onClickSubmit: (data: FeedbackSubmitData) -> Unit,
    onCancel: () -> Unit,
    gradientColors: List<Color>,
    buttonTextColor: Int,
    submitBtnState: MutableState<Boolean>
) {
    // The outer column uses a fresh Modifier, so only the background color comes from here.
    Column(
        Modifier
            .background(
                color = colorResource(id = theme?.backgroundColor ?: R.color.brisaBexPopUpBackgroundColorLight)
            )
    ) {
        Text(
            text = when (feedbackUiState.feedBackCategory) {
                // Every category other than REPORT_AS_POSITIVE, including REPORT_AS_NEGATIVE, gets
                // the negative heading.
                FeedbackCategory.REPORT_AS_POSITIVE ->
                    stringResource(id = R.string.ai_tutor_feedback_great)
                else ->
                    stringResource(id = R.string.ai_tutor_feedback_negative)
            },
            modifier = Modifier
                .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 10.dp),
            style = MaterialTheme.typography.h4,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            color = colorResource(id = theme?.textColor ?: R.color.brisaBexPopUpTextColorLight)
        )
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 10.dp, end = 15.dp, bottom = 10.dp)
        ) {
            Text(
                text = when (feedbackUiState.feedBackCategory) {
                    // This follows the same split as the heading, so a category that is neither
                    // positive nor negative still shows the negative subheading.
                    FeedbackCategory.REPORT_AS_POSITIVE ->
                        stringResource(id = R.string.ai_tutor_positive_feedback)
                    else ->
                        stringResource(id = R.string.ai_tutor_negative_feedback)
                },
                modifier = modifier.padding(start = 7.dp),
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
                color = colorResource(id = theme?.textColor ?: R.color.brisaBexPopUpTextColorLight)
            )
        }
        // The if has no braces, so it guards only this Column. The text box and buttons below are
        // always shown.
        if (feedbackUiState.feedBackCategory == FeedbackCategory.REPORT_AS_NEGATIVE)
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 10.dp, end = 15.dp, bottom = 10.dp)
            ) {
                // One checkbox is drawn per enum constant, in declaration order. Each receives the
                // shared selection map that the submit check below reads.
                CheckboxNegativeFeedback.values().forEach { feedbackOption ->
                    checkboxWithText(
                        feedback = feedbackOption,
                        selectedFeedback = selectedFeedbackState
                    )

                }
            }
        Box(
            modifier = modifier
                .padding(top = 10.dp)
        ) {
            // The placeholder uses the same positive/else split as the headings.
            val placeHolderText: String = when (feedbackUiState.feedBackCategory) {
                FeedbackCategory.REPORT_AS_POSITIVE ->
                    stringResource(R.string.ai_tutor_feedback_type_reason)
                else -> {
                    stringResource(R.string.ai_tutor_feedback_please_explain)
                }

            }
            // Outside REPORT_AS_NEGATIVE the field is always enabled. For negative feedback it is
            // enabled only when SOMETHING_ELSE maps to true. A missing key reads as
            // null and keeps it disabled.
            checkboxTextField(
                value = textState.value,
                onTxtInputChange = { textState.value = it },
                keyboardActions = {
                    feedbackdialog.SubmitFeedbackSheetAction(
                        selectedFeedbackState,
                        onClickSubmit,
                        feedbackUiState
                    )
                },
                label = placeHolderText,
                isEnable = feedbackUiState.feedBackCategory != FeedbackCategory.REPORT_AS_NEGATIVE ||
                    selectedFeedbackState[CheckboxNegativeFeedback.SOMETHING_ELSE] == true
            )
        }
        // AbsoluteAlignment.Right pins the button row to the physical right edge even in
        // right-to-left layouts. Padding is applied twice, once before and once after the
        // alignment.
        Row(
            modifier = Modifier
                .padding(
                    start = AppSpacing.small,
                    top = AppSpacing.medium,
                    end = AppSpacing.small,
                    bottom = AppSpacing.medium
                )
                .align(AbsoluteAlignment.Right)
                .padding(AppSpacing.small),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Cancel only forwards to onCancel. Nothing in the selection map or text state is
            // reset here.
            OutlinedButton(
                onClick = onCancel,
                modifier = Modifier.padding(AppSpacing.medium),
                shape = RoundedCornerShape(24.dp),
                border = BorderStroke(
                    width = 1.dp,
                    color = Color.Gray
                ),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = colorResource(
                        id = theme?.cancelButtonBgColor ?: R.color.brisaBexPopUpBackgroundColorLight
                    )
                ),
                content = {
                    Text(
                        text = stringResource(id = R.string.ai_tutor_feedback_cancel_button),
                        style = TextStyle(
                            fontSize = 14.sp,
                            color = colorResource(
                                id = theme?.cancelButtonTextColor ?: R.color.brisaBexPopUpCancelTextColor
                            )
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                },
            )

            // Negative feedback needs at least one selected option, and a text when "something else" is selected
            val isSubmitEnabled = if (
                feedbackUiState.feedBackCategory == FeedbackCategory.REPORT_AS_NEGATIVE
            ) {

                // Because any() tests each entry's value, a key stored as false counts as
                // unselected, and an empty map gives false. For example, {SOMETHING_ELSE=false}
                // blocks submit.
                val atLeastOneActionSelected =
                    selectedFeedbackState.any { it.value }
                // Example: {WRONG_ANSWER=true} with empty text passes, because SOMETHING_ELSE is
                // absent. {SOMETHING_ELSE=true} with empty text fails until text is typed.
                if (!atLeastOneActionSelected)
                    false
                else
                    !(textState.value.text.isEmpty() && selectedFeedbackState[CheckboxNegativeFeedback.SOMETHING_ELSE] == true)
            } else {
                // Positive feedback has no checkboxes, so submit depends only on the text. An
                // empty string keeps it disabled.
                textState.value.text.isNotEmpty()
            }
            // This is written into the caller-owned state on every recomposition, so the button's
            // enabled look, its alpha and its click guard all read the value just computed.
            submitBtnState.value = isSubmitEnabled

            // The button is enabled by submitBtnState and clicks are routed through the clickable
            // modifier below.
            GradientButton(
                buttonText = stringResource(id = R.string.ai_tutor_feedback_submit_button),
                isEnabled = submitBtnState.value,
                gradientBrush = Brush.horizontalGradient(
                    colors = gradientColors
                ),
                modifier = Modifier
                    .padding(
                        start = AppSpacing.small,
                        top = AppSpacing.medium,
                        end = AppSpacing.small,
                        bottom = AppSpacing.medium
                    )
                    .clickable(enabled = submitBtnState.value) {
                        // This runs only when submitBtnState is true, because clickable is gated
                        // by the same flag. It passes the same map, callback and UI state as the
                        // keyboard action.
                        feedbackdialog.SubmitFeedbackPanelAction(
                            selectedFeedbackState,
                            onClickSubmit,
                            feedbackUiState
                        )
                    }
                    .alpha(if (submitBtnState.value) 1F else .8F),
                textColor = buttonTextColor
            )
        }
    }
}
