/*
 * Holds seven shared composable lambdas, each created once on this object and reused by every
 * caller. Each one draws a single icon tinted with the theme's brand main text colour. The first
 * five wrap their icon in a full-height IconButton whose click handler does nothing: image,
 * camera, video, camera again and audio. The last two draw a bare attachment or link icon with no
 * button around it.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

internal object ComposableSingletonsRichTextPanelKt {
    /**
     * Because onClick is an empty lambda, tapping this button has no effect. The empty
     * contentDescription string gives it no spoken label.
     */
    val lambda1: @Composable () -> Unit = {

        IconButton(modifier = Modifier.fillMaxHeight(), onClick = {}) {
            Icon(
                painterResource(id = R.drawable.ic_image),
                contentDescription = "",
                tint = getPearsonChannelsColors().brandMainText
            )
        }
    }

    val lambda2: @Composable () -> Unit = {

        IconButton(modifier = Modifier.fillMaxHeight(), onClick = {}) {
            Icon(
                painterResource(id = R.drawable.ic_camera),
                contentDescription = "",
                tint = getPearsonChannelsColors().brandMainText
            )
        }
    }

    val lambda3: @Composable () -> Unit = {

        IconButton(modifier = Modifier.fillMaxHeight(), onClick = {}) {
            Icon(
                painterResource(id = R.drawable.ic_video),
                contentDescription = "",
                tint = getPearsonChannelsColors().brandMainText
            )
        }
    }

    /**
     * This uses the same camera drawable as lambda2, so the two render identically.
     */
    val lambda4: @Composable () -> Unit = {

        IconButton(modifier = Modifier.fillMaxHeight(), onClick = {}) {
            Icon(
                painterResource(id = R.drawable.ic_camera),
                contentDescription = "",
                tint = getPearsonChannelsColors().brandMainText
            )
        }
    }

    val lambda5: @Composable () -> Unit = {

        IconButton(modifier = Modifier.fillMaxHeight(), onClick = {}) {
            Icon(
                painterResource(id = R.drawable.ic_audio),
                contentDescription = "",
                tint = getPearsonChannelsColors().brandMainText
            )
        }
    }

    /**
     * This draws no IconButton, so it has no touch handling of its own and takes whatever size its
     * caller gives. A null description treats it as decorative.
     */
    val lambda6: @Composable () -> Unit = {

        Icon(
            painterResource(id = R.drawable.ic_attachment),
            contentDescription = null,
            tint = getPearsonChannelsColors().brandMainText
        )
    }

    val lambda7: @Composable () -> Unit = {

        Icon(
            painterResource(id = R.drawable.ic_link),
            contentDescription = null,
            tint = getPearsonChannelsColors().brandMainText
        )
    }
}
