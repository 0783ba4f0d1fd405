/*
 * Draws the full-screen image viewer from the view model's state flow. It shows a spinner while
 * the state is Loading and a platform ImageView filled by Glide once it is Ready. A close button
 * is stacked on top in both states, and it only reports OnClose to the view model. The composable
 * never ends the screen itself.
 */
package com.melvivik.sdk.channels.main.features.fullScreenImageViewer.compose

import android.net.Uri
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.FullScreenImageViewerViewModel

/**
 * What the user does on the image viewer.
 */
internal sealed class FullScreenImageViewerAction {
    /**
     * The action carries no data, so one object instance serves every tap.
     */
    object OnClose : FullScreenImageViewerAction()
}

/**
 * One-time events the activity acts on.
 */
internal sealed class FullScreenImageViewerEvent {
    /**
     * Carries no data, so the single object is the whole event.
     */
    object Close : FullScreenImageViewerEvent()
}

/**
 * Only two states exist. The when in FullScreenImageViewerView handles both, so a new subclass
 * needs a branch there.
 */
internal sealed class FullScreenImageViewerState {
    object Loading : FullScreenImageViewerState()

    /**
     * A local [uri] wins over a remote [url].
     */
    data class Ready(
        val uri: Uri?,
        val url: String?,
    ) : FullScreenImageViewerState()
}

/**
 * The image fitted to the screen on black, with a close button at the top end.
 */
@Composable
internal fun FullScreenImageViewerView(viewModel: FullScreenImageViewerViewModel) {
    // Collecting as state makes the box recompose each time the view model publishes a new state.
    val state by viewModel.state.collectAsState()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        // Binding to current gives a local value that can be smart-cast to Ready, since state is a
        // delegated property. The AndroidView update block re-runs the Glide load with the uri, or
        // the url when uri is null, each time a new Ready state arrives.
        when (val current = state) {
            // While loading, only the centred white spinner and the close button are drawn.
            FullScreenImageViewerState.Loading -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
            )

            is FullScreenImageViewerState.Ready -> AndroidView(
                factory = { context ->
                    ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
                },
                update = { view ->
                    Glide.with(view).load(current.uri ?: current.url).into(view)
                },
                modifier = Modifier
                    .fillMaxSize()
                    .testTag(IMAGE_TAG),
            )
        }
        // Declared after the image so it draws above it in the Box and stays tappable.
        IconButton(
            onClick = { viewModel.onAction(FullScreenImageViewerAction.OnClose) },
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp),
        ) {
            // White tint so the icon shows on the black background; the content description comes
            // from a string resource.
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = stringResource(R.string.close),
                tint = Color.White,
            )
        }
    }
}

/**
 * Tag on the image view, so UI tests in the module can find the image once the state is Ready.
 */
internal const val IMAGE_TAG = "FullScreenImageViewerImage"
