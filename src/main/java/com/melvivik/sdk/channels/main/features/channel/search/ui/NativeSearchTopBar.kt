/*
 * Draws a search bar: a rounded field with a search glyph, placeholder and clear button, followed
 * by a transparent Cancel button. NativeSearchTopBar owns the TextFieldValue and passes it down to
 * NativeSearchFieldView. The field view reports edits and clear taps back up, and the bar stores
 * each new value before forwarding that same value to onTextChange. The field takes focus once
 * when it first appears. The keyboard's Done action clears focus and then calls onPerformSearch,
 * while Cancel only calls onCancel and leaves the text as it is.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.nativeSearchFieldBackgroundColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.nativeSearchPlaceholderColor
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography

@Composable
fun NativeSearchTopBar(
    modifier: Modifier = Modifier,
    initText: String,
    onTextChange: (TextFieldValue) -> Unit,
    onPerformSearch: () -> Unit,
    onCancel: () -> Unit
) {
    // rememberSaveable has no keys here, so initText is read only when no saved value exists; a
    // later change to initText does not replace the text already shown. TextRange.Zero puts the
    // caret at offset 0, so with initText "abc" the caret sits before "a".
    val (textState, setTextState) = rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(
            TextFieldValue(text = initText, selection = TextRange.Zero)
        )
    }
    
    // The Button has no weight, so the Row measures it first; the field is the only weighted child
    // and takes all the width left over, whatever its 0.9f factor.
    Row(
        modifier = modifier
    ) {
        // Both callbacks set local state before notifying the caller, so onTextChange always
        // receives exactly the value the field now shows. Clearing uses copy, so only the text
        // changes.
        NativeSearchFieldView(
            modifier = Modifier.weight(0.9f).padding(end = Padding.dp8),
            textState = textState,
            onValueChange = {
                setTextState(it)
                onTextChange.invoke(it)
            },
            onClearText = {
                val clearedState = textState.copy(text = "")
                setTextState(clearedState)
                onTextChange.invoke(clearedState)
            },
            onPerformSearch = onPerformSearch
        )
        // IntrinsicSize.Max sizes the button to its label. Zero elevation, a transparent
        // background and zero padding make it render as plain tinted text.
        Button(
            onClick = onCancel,
            modifier = Modifier.width(IntrinsicSize.Max),
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = pearsonChannelsColors.nativeSearchCursorBrush
            ),
            contentPadding = PaddingValues(Padding.dp0),
            content = { Text(text = stringResource(id = R.string.cancel)) }
        )
    }
}

@Composable
private fun NativeSearchFieldView(
    modifier: Modifier = Modifier,
    textState: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    onClearText: () -> Unit,
    onPerformSearch: () -> Unit
) {
    // remember keeps one FocusRequester across recompositions. That same instance must be attached
    // to the text field below for requestFocus to reach it.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // With a Unit key the effect runs only when the view enters composition, so focus is requested
    // once and is not taken back after the user moves away.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // The handles use the cursor color. The transparent background means selected text gets no
    // highlight.
    val customTextSelectionColors = TextSelectionColors(
        handleColor = pearsonChannelsColors.nativeSearchCursorBrush,
        backgroundColor = Color.Transparent
    )

    // Children run spacer, icon, field, spacer, clear button, spacer. The icon and clear button
    // carry equal 0.1f weights, so they share whatever width the unweighted children leave.
    Row(
        modifier = modifier
            .background(
                color = nativeSearchFieldBackgroundColor,
                shape = RoundedCornerShape(size = 10.dp)
            )
            .padding(top = 10.dp, bottom = 10.dp)
    ) {
        Spacer(modifier = Modifier.width(Padding.dp8))
        Icon(
            painter = painterResource(id = R.drawable.ic_search_glyph),
            contentDescription = stringResource(id = R.string.leading_icon),
            modifier = Modifier
                .weight(0.1f)
                .width(20.dp),
            tint = nativeSearchPlaceholderColor
        )
        // The custom selection colors apply only to the text field
        CompositionLocalProvider(
            LocalTextSelectionColors provides customTextSelectionColors
        ) {
            // singleLine together with ImeAction.Done makes the keyboard show a Done key in place
            // of Enter. Pressing it clears focus, which hides the cursor, before the search
            // callback runs.
            BasicTextField(
                modifier = Modifier
                    .fillMaxWidth(fraction = 0.8f)
                    .padding(start = 6.dp)
                    .focusRequester(focusRequester),
                value = textState,
                onValueChange = onValueChange,
                textStyle = pearsonchannelsTypography.body1.copy(
                    color = Color.White,
                    lineHeight = 20.sp
                ),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    focusManager.clearFocus()
                    onPerformSearch.invoke()
                }),
                singleLine = true,
                cursorBrush = SolidColor(pearsonChannelsColors.nativeSearchCursorBrush),
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        innerTextField()
                        // The placeholder is drawn after innerTextField in the same Box, so it
                        // lies over the empty field. It disappears as soon as the text has any
                        // character.
                        if (textState.text.toCharArray().isEmpty())
                            Text(
                                text = stringResource(id = R.string.search),
                                style = pearsonchannelsTypography.body1.copy(
                                    color = nativeSearchPlaceholderColor,
                                    lineHeight = 20.sp
                                )
                            )
                    }
                }
            )
        }
        // Spacing between the field and the clear button.
        Spacer(modifier = Modifier.width(Padding.dp8))
        // The tap only calls onClearText, which empties the text in NativeSearchTopBar. It does
        // not change focus or start a search.
        IconButton(
            modifier = Modifier
                .weight(0.1f)
                .width(24.dp),
            onClick = onClearText,
            content = {
                Icon(
                    imageVector = Icons.Filled.Close,
                    tint = nativeSearchPlaceholderColor,
                    contentDescription = stringResource(id = R.string.clear_ic_button)
                )
            }
        )
        // Trailing spacer, matching the leading one, so the clear icon keeps the same gap from the
        // rounded edge.
        Spacer(modifier = Modifier.width(Padding.dp8))
    }
}
