/*
 * Shows a modal dialog with a rounded card holding one text block, in which the FAQ name appears
 * as a clickable link. The FAQ name string is put into the info sentence and also passed as the
 * link text. Link clicks go to the optional onLinkClick and do nothing when it is null.
 */
package chatbot.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.dratetia.brisabex.R
import unnamed.HyperlinkText

/**
 * Shows a dialog with the FAQ info text, in which the FAQ name is a link.
 * Clicking that link calls [onLinkClick].
 */
@Composable
fun DialogFAQ(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    onLinkClick: (() -> Unit)? = null,
) {
    // Compose keeps the dialog shown while it stays in composition, so it closes only if the
    // caller removes it in onDismissRequest.
    Dialog(onDismissRequest = { onDismissRequest() }) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(5.dp),
            shape = RoundedCornerShape(16.dp),
        ) {
            Column(
                modifier = Modifier.wrapContentHeight(),
            ) {
                // Passed as the format argument, so the inserted text equals the link text from
                // the same resource.
                val faqs = stringResource(R.string.ai_tutor_faqs)
                // The caller's modifier goes to this text, not to the card, with padding added
                // after it.
                HyperlinkText(
                    fullText = stringResource(R.string.ai_tutor_faq_info, faqs),
                    linkText = stringResource(R.string.ai_tutor_faqs),
                    onClick = { onLinkClick?.invoke() },
                    modifier = modifier.padding(5.dp),
                    fontSize = 18.sp,
                    linkTextStyle = TextStyle.Default.copy(
                        textDecoration = TextDecoration.Underline,
                    ),
                )
            }
        }
    }
}
