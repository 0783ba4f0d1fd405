/*
 * Renders a multiple-choice solution view from a McqSolutionState: a centered spinner while
 * loading, a plain error label when an error is set, and otherwise a column with a close icon and
 * titled sections for the question, the answer and an optional explanation. The caller owns both
 * the state and the close action, and the screen only reads them. Each section goes through
 * McqSection, which pairs a caption-styled title with the content rendered as HTML by
 * SpannableHtmlContent with space trimming. A private function wraps the screen in
 * PearsonChannelsTheme with sample loaded data.
 */
package com.melvivik.sdk.channels.main.features.asset.mcqSolution

import android.annotation.SuppressLint

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions

/**
 * Picks exactly one branch on each recomposition. isLoading is checked before error, so a state
 * with isLoading true and an error set still shows the spinner. The default McqSolutionState()
 * also lands in the loading branch, because isLoading defaults to true.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun McqSolutionAssetScreen(
    state: McqSolutionState,
    onClose: () -> Unit
) {
    // The Surface fills the width in every branch, so the spinner, the error label and the content
    // all span the available width.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        content = {
            if (state.isLoading) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            } else if (state.error != null) {
                // Any non-null error shows this fixed label. The throwable's message is not
                // displayed, and this branch has no close control because onClose is wired only in
                // the content branch.
                Text("Error")
            } else {
                // The 42dp top padding is larger than the other sides and sits above the close
                // icon. The background comes from the channel color palette, not from the Surface.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = getPearsonChannelsColors().background)
                        .padding(
                            start = 18.dp,
                            top = 42.dp,
                            end = 16.dp,
                            bottom = 18.dp
                        )
                ) {
                    // clickable is applied before padding, so the 4dp start padding lies inside
                    // the touch area that triggers onClose.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = null,
                        modifier = Modifier
                            .clickable(onClick = onClose)
                            .padding(start = 4.dp),
                        tint = getPearsonChannelsColors().brandMainText
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // The question and answer sections are always drawn in this branch. If data is
                    // null, both fall back to empty strings through orEmpty, so their titles
                    // appear above empty bodies.
                    McqSection(title = stringResource(R.string.question), content = state.data?.question.orEmpty())
                    McqSection(title = stringResource(R.string.mcq_answer), content = state.data?.answer.orEmpty())
                    // The explanation section is skipped only when the explanation is null, so an
                    // empty string still produces a titled but empty section.
                    state.data?.explanation?.let {
                        McqSection(title = stringResource(R.string.mcq_solution), content = it)
                    }
                }
            }

        }
    )

}

/**
 * Lays out one titled block. The title and the content each get 12dp of top padding, so
 * consecutive sections stay spaced without extra spacers.
 */
@Composable
private fun McqSection(
    title: String,
    content: String
) {
    Text(
        modifier = Modifier
            .padding(top = Padding.dp12),
        text = title,
        color = getPearsonChannelsColors().defaultButtonTextMuted,
        style = MaterialTheme.typography.caption.copy(fontSize = 16.sp, fontWeight = FontWeight.Medium, lineHeight = 24.sp)
    )
    // The content is passed as HTML markup, and the link text and body text share the onPrimary
    // color.
    SpannableHtmlContent(
        modifier = Modifier
            .padding(top = Padding.dp12),
        rText = content,
        textColor = getPearsonChannelsColors().onPrimary,
        linkTextColor = getPearsonChannelsColors().onPrimary,
        null,
        textSize = 18.sp,
        contentOptions = SpannableHtmlContentOptions(trimSpaces = true),
    )
}

/**
 * Renders the screen inside the theme with isLoading false and data set, so the content branch
 * shows all three sections. The explanation is multi-paragraph HTML passed through trimIndent.
 */
@Composable
private fun McqSolutionAssetScreen_Preview() {
    PearsonChannelsTheme {
        McqSolutionAssetScreen(
            state = McqSolutionState(
                isLoading = false,
                data = AiMcqData(
                    assetId = "",
                    question = "What is the primary function of a global VPN?",
                    answer = "The primary function of a global VPN is to enhance online security and privacy by creating a secure, always-on connection. It protects sensitive data by using end-to-end encryption and robust privacy practices including no-log policies and a kill switch feature to safeguard user information. The VPN also helps circumvent geographical restrictions by hiding your real IP address and allowing you to unblock content such as streaming services like Netflix, Disney+, Hulu, and Max. Additionally, think global VPNs offer fast and stable connections, security updates, compatibility across multiple devices including routers, and coverage across numerous server locations worldwide to improve user experience.",
                    explanation = """
                        <p>The primary function of a global VPN is to enhance online security and privacy by creating a secure, always-on connection that protects sensitive data using end-to-end encryption and comprehensive privacy protections.</p>
                        <p>It hides the user’s real IP address, making it difficult for governments, hackers, or third parties to monitor or steal data.</p>
                        <p>Global VPNs also help circumvent geographical restrictions by masking the IP address, which allows users to unblock country-specific content such as streaming services like Netflix, Disney+, Hulu, and Max.</p>
                        <p>VPNs also offer zero-logging policies to ensure no user activity is monitored and include features like a kill switch for enhanced protection.</p>
                        <p>Additionally, these VPNs provide fast and reliable connections, compatibility across all devices including routers, and cover multiple server locations worldwide for enhanced user experience.</p>
                    """.trimIndent(),
                )
            ),
            onClose = {}
        )
    }
}
