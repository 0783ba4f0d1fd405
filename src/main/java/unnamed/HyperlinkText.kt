/*
 * Renders a paragraph where the first occurrence of one substring is styled as a link and is the
 * only part that responds to taps. The annotated string carries base styling over the whole text,
 * then link styling and a tagged annotation over the substring, and ClickableText looks for that
 * tag at the tapped offset before calling back.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun HyperlinkText(
    fullText: String,
    linkText: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    textColor: Color = Color.Black,
    linkColor: Color = Color.Blue,
    fontSize: TextUnit = 16.sp,
    fontStyle: FontStyle = FontStyle.Normal,
    fontWeight: FontWeight = FontWeight.Normal,
    textStyle: TextStyle = LocalTextStyle.current,
    linkTextStyle: TextStyle = LocalTextStyle.current,
) {
    val annotatedString = buildAnnotatedString {
        // Find position of link in fullText
        val linkStartIndex = fullText.indexOf(linkText)

        append(fullText)

        // Apply style to the entire text
        val mainStart = 0
        val mainEnd = fullText.length
        addStyle(
            style = SpanStyle(
                color = textColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontStyle = fontStyle,
                textDecoration = textStyle.textDecoration
            ), start = mainStart, end = mainEnd
        )

        // indexOf gives -1 when linkText is absent, which leaves plain styled text with no
        // annotation, so taps do nothing; only the first match is ever linked.
        if (linkStartIndex >= 0) {
            // The end is exclusive: in "Read our terms" with link "terms", the start is 9 and the
            // end is 14.
            val linkEndIndex = linkStartIndex + linkText.length
            // This span is added after the whole-text span, so within the link range its color and
            // decoration take precedence over the base style.
            addStyle(
                style = SpanStyle(
                    color = linkColor,
                    fontSize = fontSize,
                    fontWeight = fontWeight,
                    fontStyle = fontStyle,
                    textDecoration = linkTextStyle.textDecoration
                ), start = linkStartIndex, end = linkEndIndex
            )
            addStringAnnotation(
                tag = "URL",
                annotation = "hyperlink",
                start = linkStartIndex,
                end = linkEndIndex
            )
        }
    }

    ClickableText(text = annotatedString,
        modifier = modifier.padding(16.dp),
        onClick = { offset ->
            annotatedString.getStringAnnotations("URL", offset, offset).firstOrNull()?.let {
                // The annotation value is never read. Any tap inside the tagged range calls
                // onClick, and taps elsewhere find no annotation and are ignored.
                onClick()
            }
        })
}
