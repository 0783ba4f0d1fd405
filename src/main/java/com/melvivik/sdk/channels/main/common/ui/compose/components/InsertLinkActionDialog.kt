/*
 * Shows a dialog for inserting a link and hands the result to callbacks on an
 * InsertAlertDialogState. When opened, it fills a title field from the state's linkTitle and a URL
 * field from the link that getLink finds in that same text. On every URL edit, checkUrl checks the
 * text against URL_REGEX. On insert, createHtmlLink builds an HTML anchor from the URL and title
 * and parses it into a Spanned, which is passed to onAction together with the last validity
 * result. Cancel and dismiss only invoke their own callbacks.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.URLSpan
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.core.text.HtmlCompat
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.checkSpanContains
import com.melvivik.sdk.channels.main.common.ui.state.InsertAlertDialogState
import java.util.regex.Pattern

private const val URL_REGEX = "^((https?|http|HTTPS|HTTP)://|(www)\\.)?[a-zA-Z0-9]+(\\.[a-zA-Z0-9]+)+([/?].*)?\$"

@Composable
fun InsertLinkActionDialog(
    state: InsertAlertDialogState,
) {
    // remember has no key, so these three values are computed once when the dialog enters
    // composition; later changes to state do not reset them. Newlines become spaces because the
    // title field is single-line.
    val linkTitle: MutableState<String> = remember { mutableStateOf(state.linkTitle?.toString()?.replace("\n", " ") ?: "") }
    // Falls back to an empty URL when there is no linkTitle, or when getLink finds neither a
    // URLSpan nor a plain URL.
    val url = remember { mutableStateOf(state.linkTitle?.let { getLink(it) } ?: "") }
    // An empty URL starts as incorrect, because the pattern needs at least one dotted label.
    val isLinkCorrect = remember { mutableStateOf(checkUrl(url.value)) }

    AlertDialog(
        onDismissRequest = { state.onDismiss?.invoke() },
        buttons = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Cancel and dismiss are separate callbacks, so a caller can treat a tap outside
                // the dialog differently from the button.
                Button(
                    onClick = { state.onCancel?.invoke() },
                    modifier = Modifier.fillMaxWidth().weight(1f),
                ) {
                    Text(text = stringResource(R.string.dialog_button_cancel))
                }
                // Insert is not blocked by an invalid URL; isLinkCorrect is forwarded so onAction
                // decides what to do with it.
                Button(
                    onClick = {
                        // Without a title the link itself is shown as the text
                        if (linkTitle.value.isEmpty()) {
                            // This writes to state, so the title field also shows the URL if the
                            // dialog stays open after insert. Example: title "" and URL
                            // "example.com" give the anchor text "example.com".
                            linkTitle.value = url.value
                        }
                        val spannable = SpannableStringBuilder(url.value).checkSpanContains()
                        state.onAction?.invoke(
                            createHtmlLink(spannable, linkTitle.value),
                            isLinkCorrect.value
                        )
                    },
                    modifier = Modifier.fillMaxWidth().weight(1f),
                ) {
                    Text(
                        text = stringResource(R.string.dialog_button_insert),
                        maxLines = 1,
                    )
                }
            }
        },
        modifier = Modifier,
        title = {
            Text(text = stringResource(R.string.dialog_title_add_link))
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center
            ) {
                // Title field; an empty value is allowed here because insert substitutes the URL.
                OutlinedTextField(
                    value = linkTitle.value,
                    onValueChange = { linkTitle.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(Radius.small))
                        .background(pearsonChannelsColors.brandCommonBackground)
                        .border(
                            Border.tiny,
                            pearsonChannelsColors.brandBorderColorDark,
                            RoundedCornerShape(Radius.small)
                        ),
                    placeholder = {
                        Text(text = stringResource(R.string.text_field_hint_add_link_title))
                    },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        textColor = pearsonChannelsColors.brandMainText,
                        backgroundColor = pearsonChannelsColors.brandCommonBackground,
                        cursorColor = MaterialTheme.colors.primary,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent,
                        disabledBorderColor = Color.Transparent,
                        unfocusedLabelColor = MaterialTheme.colors.onSurface,
                        placeholderColor = pearsonChannelsColors.brandMainText.copy(alpha = ContentAlpha.medium),
                    ),
                )

                // Revalidating on every keystroke keeps isLinkCorrect in step with the text that
                // insert will send.
                OutlinedTextField(
                    value = url.value,
                    onValueChange = {
                        url.value = it
                        isLinkCorrect.value = checkUrl(url.value)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Padding.dp8)
                        .clip(RoundedCornerShape(Radius.small))
                        .background(pearsonChannelsColors.brandCommonBackground)
                        .border(
                            Border.tiny,
                            pearsonChannelsColors.brandBorderColorDark,
                            RoundedCornerShape(Radius.small)
                        ),
                    placeholder = {
                        Text(text = stringResource(R.string.text_field_hint_add_link_link))
                    },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        textColor = pearsonChannelsColors.brandMainText,
                        backgroundColor = pearsonChannelsColors.brandCommonBackground,
                        cursorColor = MaterialTheme.colors.primary,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent,
                        disabledBorderColor = Color.Transparent,
                        unfocusedLabelColor = MaterialTheme.colors.onSurface,
                        placeholderColor = pearsonChannelsColors.brandMainText.copy(alpha = ContentAlpha.medium),
                    ),
                )
            }
        },
        backgroundColor = pearsonChannelsColors.brandCommonBackground,
    )
}

fun checkUrl(url: String): Boolean {
    val pattern = Pattern.compile(URL_REGEX)
    val matcher = pattern.matcher(url)
    return matcher.find()
}

/**
 * Both parts are HTML-escaped before parsing, so a title such as a<b is shown literally instead of
 * being read as markup. Only link.toString() reaches the href, so any spans on link are dropped.
 * The parsed result carries a URLSpan, which getLink can read back as the href.
 */
fun createHtmlLink(link: Spannable, linkTitle: String) : Spanned =
    HtmlCompat.fromHtml(
        "<a href=\"${TextUtils.htmlEncode(link.toString())}\">${TextUtils.htmlEncode(linkTitle)}</a>",
        HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
    ) as Spannable

// Returns the URL of the last URLSpan in the text, or the text itself when it is a plain URL
fun getLink(text: Spannable): String {
    // forEach overwrites on each span, so when several URLSpans exist the last one returned by
    // getSpans wins; with no spans the result stays empty.
    var linkStr = ""
    text.getSpans<URLSpan>(0, text.length, URLSpan::class.java).forEach { url ->
        linkStr = url.url
    }

    // A span whose url is an empty string also falls through to the plain-text check below.
    val linkSpan = linkStr
    // Example: unspanned "example.com" returns "example.com"; unspanned "hello world" fails
    // checkUrl and returns "".
    if (linkSpan.isEmpty() && checkUrl(text.toString())) {
        linkStr = text.toString()
    }
    return linkStr
}
