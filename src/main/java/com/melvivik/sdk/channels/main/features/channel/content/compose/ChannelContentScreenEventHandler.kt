/*
 * Turns one-time events from the channel content view model into snackbars in the screen's
 * scaffold. The handler is itself a function of the event, so it can be passed straight to
 * whatever collects those events. Each handled event calls dispatch on itself first and then
 * launchSnackBar with a message from resources. The two worksheet cases also close the drawer, and
 * action taps either send an intent back to the view model or open the downloaded file.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.content.Context
import android.webkit.MimeTypeMap
import androidx.compose.material.DrawerState
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.MutableState
import com.melvivik.sdk.channels.base.managers.file.FileType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.SnackbarStyle
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Snackbars and drawer closes all run in the given coroutineScope, so they end when that scope is
 * cancelled.
 */
internal class ChannelContentScreenEventHandler constructor(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val snackbarStyleState: MutableState<SnackbarStyle>,
    private val scaffoldState: ScaffoldState,
    private val viewModel: ChannelContentViewModel,
    private val drawerState: DrawerState
) : (ChannelContentScreenOneTimeEvent) -> Unit {
    override fun invoke(event: ChannelContentScreenOneTimeEvent) {
        // Event types not listed here reach the else branch and are ignored.
        when (event) {
            is ChannelContentScreenOneTimeEvent.ShowCompletionSnackBar -> {
                event.dispatch()
                launchSnackBar(
                    snackbarStyleState, coroutineScope, scaffoldState,
                    message = context.resources.getString(R.string.snack_bar_mark_as_complete)
                )
            }
            is ChannelContentScreenOneTimeEvent.ShowAutoEnrollmentSnackBar -> {
                event.dispatch()
                // A tap on the action sends ManageEnrollmentPanel(true) to the view model; a
                // timeout or dismissal sends nothing.
                launchSnackBar(
                    snackbarStyleState, coroutineScope, scaffoldState,
                    message = context.getString(R.string.textBook_applied, event.textBook),
                    actionLabel = context.getString(R.string.change),
                    duration = SnackbarDuration.Short,
                    onAction = {
                        viewModel.dispatchIntent(
                            ChannelContentIntent.ManageEnrollmentPanel(true)
                        )
                    }
                )
            }
            is ChannelContentScreenOneTimeEvent.ShowEnrollmentSubmittedSnackBar -> {
                event.dispatch()
                launchSnackBar(
                    snackbarStyleState, coroutineScope, scaffoldState,
                    message = context.resources.getString(R.string.details_added_successfully)
                )
            }
            is ChannelContentScreenOneTimeEvent.ShowWorksheetFailureSnackBar -> {
                event.dispatch()
                // The drawer closes in its own coroutine because close suspends until its
                // animation ends, so the snackbar below is launched without waiting for it.
                coroutineScope.launch {
                    drawerState.close()
                }
                launchSnackBar(
                    snackbarStyleState, coroutineScope, scaffoldState,
                    message = context.getString(R.string.toc_download_failure),
                    duration = SnackbarDuration.Short,
                    style = SnackbarStyle.WORKSHEET
                )
            }
            is ChannelContentScreenOneTimeEvent.ShowWorksheetSuccessSnackBar -> {
                event.dispatch()
                // As in the failure case, the drawer closes alongside the snackbar rather than
                // before it.
                coroutineScope.launch {
                    drawerState.close()
                }
                // The file at event.uri is opened with the PDF MIME type, and only if the user
                // taps the action before the short duration ends.
                launchSnackBar(
                    snackbarStyleState, coroutineScope, scaffoldState,
                    message = context.getString(R.string.toc_download_success),
                    actionLabel = context.getString(R.string.toc_download_action),
                    duration = SnackbarDuration.Short,
                    style = SnackbarStyle.WORKSHEET,
                    onAction = { openFile(context, event.uri, FileType.PDF.mime) }
                )
            }
            else -> Unit
        }
    }
}

/**
 * Shows a snackbar in the screen's scaffold with the given style; the action runs only when the
 * user taps it.
 */
internal fun launchSnackBar(
    snackbarStyleState: MutableState<SnackbarStyle>,
    coroutineScope: CoroutineScope,
    scaffoldState: ScaffoldState,
    message: String,
    actionLabel: String? = null,
    duration: SnackbarDuration = SnackbarDuration.Short,
    style: SnackbarStyle = SnackbarStyle.DEFAULT,
    onAction: () -> Unit = {},
) {
    // The style is set before launching so the host already has it when the snackbar appears. It
    // is one shared value, so it always holds the style of the most recent call.
    snackbarStyleState.value = style
    coroutineScope.launch {
        // showSnackbar waits while another snackbar is showing, then suspends until this one is
        // dismissed or acted on. Only an ActionPerformed result runs onAction, so a timeout or
        // swipe skips it.
        if (scaffoldState.snackbarHostState.showSnackbar(message, actionLabel, duration) == SnackbarResult.ActionPerformed) {
            onAction()
        }
    }
}

/** The MIME type of the file type's extension, as the system knows it. */
private val FileType.mime: String
    get() = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "application/$extension"
