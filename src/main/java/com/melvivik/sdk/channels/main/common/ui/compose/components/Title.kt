/*
 * Shows a full-width subtitle text read from a string resource, in the bold main brand colour,
 * with spacing below it.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors

@Composable
fun Title(@StringRes textId: Int) {
    // stringResource resolves the resource id during composition, so the text follows the current
    // configuration. Bottom padding of Padding.dp8 separates it from whatever comes next.
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = Padding.dp8),
        text = stringResource(textId),
        style = MaterialTheme.typography.subtitle1,
        color = pearsonChannelsColors.brandBoldMainText,
    )
}

@Preview
@Composable
private fun PreviewPostSelectionTitle() {
    Title(R.string.post_selection_label)
}
