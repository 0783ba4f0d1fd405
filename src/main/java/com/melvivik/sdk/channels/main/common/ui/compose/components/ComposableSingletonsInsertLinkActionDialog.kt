/*
 * Holds five fixed composable slot contents for the insert-link dialog: a title, an OK action
 * label, a clear icon and two field labels. Each is built once with the object, so every caller
 * receives the same lambda instance. All text is read through stringResource when the lambda
 * composes.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.melvivik.sdk.channels.main.R

object `ComposableSingletons$InsertLinkActionDialogKt` {

    /**
     * Title slot with h6 typography; the ColumnScope receiver means the caller must invoke it
     * inside a Column.
     */
    internal val lambda_1: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.dialog_title_insert_link),
            style = MaterialTheme.typography.h6
        )
    }

    /**
     * OK action label in the default text style, also with a ColumnScope receiver.
     */
    internal val lambda_2: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.dialog_action_ok)
        )
    }

    /**
     * Clear icon whose content description is the cancel string, so screen readers announce it as
     * cancel.
     */
    internal val lambda_3: @Composable () -> Unit = {
        Icon(
            modifier = Modifier,
            painter = painterResource(id = R.drawable.sdk_channels_ic_clear),
            contentDescription = stringResource(id = R.string.cd_cancel),
        )
    }

    /**
     * Link-title field label in body1, coloured with brandTertiaryText fetched from the theme
     * function on each composition.
     */
    internal val lambda_4: @Composable () -> Unit = {
        Text(
            text = androidx.compose.ui.res.stringResource(id = R.string.dialog_link_title_label),
            style = MaterialTheme.typography.body1,
            color = com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors().brandTertiaryText
        )
    }

    /**
     * URL field label, styled and coloured exactly like the link-title label above.
     */
    internal val lambda_5: @Composable () -> Unit = {
        Text(
            text = androidx.compose.ui.res.stringResource(id = R.string.dialog_url_label),
            style = MaterialTheme.typography.body1,
            color = com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors().brandTertiaryText
        )
    }
}
