/*
 * Draws a single-line search input with a rounded border, built on BasicTextField, that keeps its
 * own query state and reports each edit to the caller. The text and a focus flag live in
 * remembered state. Each edit has its line breaks removed, is stored, and is then passed on
 * through onQueryChanged. The focus flag and the text together decide whether the decoration shows
 * the placeholder or the live field. A shared textStyle gives the placeholder and the typed text
 * the same look.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors

/**
 * Callers never supply the text. They only receive each cleaned value through onQueryChanged, so
 * any outside copy of the query must be updated from that callback.
 */
@Composable
fun ChannelsOutlinedSearchField(
    onQueryChanged: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
) {

    // Starts empty and is held only inside this composable. The onValueChange handler stores the
    // cleaned value here before forwarding it, so the field and the callback always see the same
    // text.
    var query: TextFieldValue by remember { mutableStateOf(TextFieldValue("")) }
    // Updated by onFocusChanged on the text field. The decoration box reads it to choose between
    // the placeholder and the live field.
    var isFocused by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    BasicTextField(modifier = modifier
        .focusRequester(focusRequester)
        .onFocusChanged { isFocused = it.isFocused },
        value = query,
        onValueChange = { it ->
            val text = it.text
            // Line breaks are stripped to keep the query on a single line
            query = it.copy(text = text.replace("\n", ""))
            onQueryChanged(query)
        },
        textStyle = textStyle(),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Default,
        ),
        keyboardActions = KeyboardActions(
            onSearch = {
                keyboardController?.hide()
            }
        ),
        singleLine = true,
        cursorBrush = SolidColor(pearsonChannelsColors.brandBorderColorLight),
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier.border(
                    width = 1.dp,
                    color = pearsonChannelsColors.brandBorderColorLight,
                    shape = RoundedCornerShape(40.dp),
                ),
                contentAlignment = Alignment.CenterStart,
            ) {
                // Horizontal padding keeps the icon and text inside the rounded border. The Row
                // fills the width so the text area stretches across the field.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Image(
                        painter = painterResource(R.drawable.ic_search),
                        contentDescription = null,
                        modifier = Modifier.padding(end = 10.dp)
                    )

                    // The placeholder appears only when both conditions hold. For example, an
                    // unfocused field holding "math" still shows "math", and a focused empty field
                    // shows the cursor instead of the placeholder.
                    if (!isFocused && query.text.isEmpty()) {
                        Text(
                            text = placeholder,
                            style = textStyle(),
                        )
                    } else {
                        // Composed only when the placeholder is not shown, so typed text and
                        // placeholder never overlap.
                        innerTextField()
                    }
                }
            }
        })
}

@Preview(showBackground = true)
@Composable
private fun ChannelsOutlinedSearchFieldPreview() {
    // At 44dp tall, the 40dp corner radius is more than half the height, so the border's ends are
    // drawn fully rounded.
    ChannelsOutlinedSearchField(
        onQueryChanged = {},
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .fillMaxWidth()
            .height(44.dp),
        placeholder = "Search courses"
    )
}

/**
 * Used by both the placeholder and the typed text, so switching between them does not change the
 * font size, colour or line height.
 */
@Composable
private fun textStyle() = TextStyle(
    color = pearsonChannelsColors.defaultButtonTextMuted,
    fontSize = 16.sp,
    fontWeight = FontWeight.Normal,
    lineHeight = 24.sp,
)
