/*
 * Shows a pop-up that reports a finished voice session and asks for thumbs-up or thumbs-down
 * feedback, built with Jetpack Compose. A full-size outer box hosts a card pinned to the top
 * centre. The card holds a headphone icon, a title, the session time from state and two feedback
 * buttons. Colours come from the current app theme's voice feedback pop-up theme. The pop-up is
 * closed through onDismissRequest, either by a ten-second timer or by a tap on the outer box. Each
 * feedback button only calls onEvent with its category and does not dismiss anything itself.
 */
package feedbackdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.LocalAppTheme
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.VoiceInteractionFeedbackSubmitData
import kotlinx.coroutines.delay
import unnamed.VoiceInteractionFeedbackUiState

@Composable
public fun VoiceInteractionFeedbackPopUp(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    onEvent: (VoiceInteractionFeedbackSubmitData) -> Unit,
    state: VoiceInteractionFeedbackUiState,
) {
    // Dismisses the pop-up automatically after ten seconds.
    LaunchedEffect(key1 = Unit) {
        // The effect is keyed on Unit, so it starts once when the pop-up enters composition and
        // recompositions do not restart the countdown. If the pop-up leaves composition before the
        // 10000 ms pass, the coroutine is cancelled and onDismissRequest is not called from here.
        delay(10000)
        onDismissRequest()
    }
    // The pop-up theme may be null. Each colour below then falls back to its own light-palette
    // resource, one property at a time.
    val popUpTheme = LocalAppTheme.current.brisaBexVoiceFeedbackPopupTheme
    val borderColor =
        colorResource(id = popUpTheme?.borderColor ?: R.color.brisaBexPopOverBorderColorLight)
    val backgroundColor =
        colorResource(id = popUpTheme?.backgroundColor ?: R.color.brisaBexPopUpBackgroundColorLight)
    val textColorTitle =
        colorResource(id = popUpTheme?.titleTextColor ?: R.color.brisaBexTextColorLight)
    val textColorSubTitle =
        colorResource(id = popUpTheme?.subTitleTextColor ?: R.color.brisaBexTextColorLight)
    val headphoneIconColor =
        colorResource(id = popUpTheme?.iconTintColor ?: R.color.brisaBexIconTintColorLight)
    val feedbackIconColor =
        colorResource(id = popUpTheme?.feedbackIconTintColor ?: R.color.brisaBexPopUpIconTintColorLight)
    // The outer box fills the space left after 20.dp of padding. It catches taps across that area
    // and treats them as a dismiss request.
    Box(
        modifier = modifier
            .padding(20.dp)
            .fillMaxSize()
            .clickable(
                interactionSource = remember {
                    // The interaction source is remembered so one instance survives
                    // recompositions. Together with indication = null, tapping the backdrop shows
                    // no ripple or press effect.
                    MutableInteractionSource()
                },
                indication = null,
                onClick = { onDismissRequest() }
            ),
        contentAlignment = Alignment.TopCenter
    ) {
        // The border, the shadow and the card itself all use the same 10.dp rounded shape, so the
        // outline and the shadow follow the card's corners. The shadow has clip = false, so
        // content is not cut to the shadow's outline.
        Card(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .border(
                    width = 0.5.dp,
                    color = borderColor,
                    shape = RoundedCornerShape(10.dp)
                )
                .shadow(
                    elevation = 10.dp,
                    shape = RoundedCornerShape(10.dp),
                    clip = false
                ),
            shape = RoundedCornerShape(10.dp),
            elevation = 10.dp
        ) {
            // The background is set before the padding, so the 10.dp inset is drawn inside the
            // coloured area rather than around it.
            Row(
                modifier = modifier
                    .background(backgroundColor)
                    .padding(10.dp)
                    .wrapContentHeight()
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_headphone),
                    contentDescription = stringResource(R.string.ai_tutor_a11y_voice_icon),
                    modifier = modifier.size(24.dp),
                    tint = headphoneIconColor
                )
                Column(
                    modifier = modifier.padding(horizontal = 7.dp),
                ) {
                    Text(
                        text = stringResource(R.string.ai_tutor_chat_voice_ended),
                        color = textColorTitle,
                        fontWeight = FontWeight.W700,
                        fontSize = 18.sp,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.caption,
                        modifier = modifier.padding(bottom = 2.dp)
                    )
                    // When state.time is null, an empty string is shown. The subtitle line and its
                    // padding are still laid out in that case.
                    Text(
                        text = (state.time ?: ""),
                        color = textColorSubTitle,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.caption,
                        modifier = modifier.padding(top = 2.dp)
                    )
                }
                // The weighted spacer takes all the width left in the row. This pushes both
                // feedback buttons to the far end, whatever the length of the title.
                Spacer(modifier = modifier.weight(1f))
                Box {
                    // The thumbs-down button sits in its own box with 6.dp start padding and loads
                    // its icon as a vector resource. Its click sends REPORT_AS_NEGATIVE.
                    IconButton(
                        onClick = {
                            onEvent(
                                VoiceInteractionFeedbackSubmitData(
                                    FeedbackCategory.REPORT_AS_NEGATIVE
                                )
                            )
                        }, modifier = modifier.padding(start = 6.dp)
                    ) {
                        Icon(
                            imageVector = ImageVector.vectorResource(id = R.drawable.feedback_thumbs_down_unselected),
                            contentDescription = stringResource(R.string.ai_tutor_a11y_negative_feedback_title),
                            modifier = modifier.size(24.dp),
                            tint = feedbackIconColor
                        )
                    }
                }
                // The thumbs-up button is fixed at 44.dp, which gives a larger touch target than
                // its 24.dp icon. Its click sends REPORT_AS_POSITIVE.
                IconButton(
                    onClick = {
                        onEvent(
                            VoiceInteractionFeedbackSubmitData(
                                FeedbackCategory.REPORT_AS_POSITIVE
                            )
                        )
                    }, modifier = modifier.size(44.dp)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.feedback_thumbs_up_unselected),
                        contentDescription = stringResource(R.string.ai_tutor_a11y_positive_feedback_title),
                        modifier = modifier.size(24.dp),
                        tint = feedbackIconColor
                    )
                }
            }
        }
    }
}
