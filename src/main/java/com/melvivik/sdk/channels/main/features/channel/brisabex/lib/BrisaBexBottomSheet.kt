package com.melvivik.sdk.channels.main.features.channel.brisabex.lib

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.models.channels.pojo.VideoAssetData
import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData
import com.melvivik.sdk.channels.main.R
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.LaunchMode

/**
 * What the AI tutor sheet opens on: the sheet type, the topic in focus, the table of contents it
 * was inferred from, the channel and its active tab, and the view model that keeps the sheet's
 * state.
 */
data class BrisaBexViewInitState(
    val sheetType: BrisaBexSheetType,
    val topicId: String,
    val tocId: String,
    val channel: PearsonChannel,
    val channelType: ChannelType,
    val viewModel: BrisaBexViewModel,
)

fun BrisaBexSheetType.toViewInitState(
    topicId: String,
    tocId: String,
    channel: PearsonChannel,
    channelType: ChannelType,
    viewModel: BrisaBexViewModel,
): BrisaBexViewInitState {
    // A popular question is handed to the sheet as the question it starts with.
    viewModel.setQuestion((this as? BrisaBexSheetType.PopularQuestion)?.question)
    return BrisaBexViewInitState(this, topicId, tocId, channel, channelType, viewModel)
}

/**
 * The AI tutor sheet over the channel screen. The tutor's chat itself is the host's AI service,
 * which this SDK does not hold: this plain sheet names what was asked for (chat, history, a
 * popular question, a photo from the camera or the gallery) and closes through [hideBottomSheet].
 * The other callbacks are the hand-offs the tutor's answers use (solution video, image, topic
 * link, MCQ).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrisaBexBottomSheet(
    viewState: BrisaBexViewInitState,
    openFullScreenStudyReady: (VideoAssetData, String, String) -> Unit,
    openImageViewer: (Uri?, String?) -> Unit,
    onTopicLinkClicked: (TopicParams) -> Unit,
    onMcqAttempt: (AiMcqData, String) -> Unit,
    hideBottomSheet: () -> Unit,
) {
    ModalBottomSheet(onDismissRequest = hideBottomSheet) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(stringResource(R.string.ai_tutor))
            Text(
                when (val type = viewState.sheetType) {
                    BrisaBexSheetType.Chat -> stringResource(R.string.ai_tutor_entry_type_question)
                    is BrisaBexSheetType.History -> stringResource(R.string.ai_tutor_chat_history_text)
                    is BrisaBexSheetType.PopularQuestion -> type.question
                    is BrisaBexSheetType.SnapPhoto -> stringResource(
                        if (type.mode == LaunchMode.CAMERA) R.string.ai_tutor_entry_snap_photo
                        else R.string.ai_tutor_entry_upload_gallery
                    )
                }
            )
            TextButton(onClick = hideBottomSheet) {
                Text(stringResource(R.string.ai_tutor_a11y_close))
            }
        }
    }
}
