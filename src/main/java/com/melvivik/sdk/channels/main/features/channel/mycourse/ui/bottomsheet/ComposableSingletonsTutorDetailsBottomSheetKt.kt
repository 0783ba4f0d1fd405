/*
 * Holds two composable lambdas as object fields, so each is built once and reused: the first draws
 * the close icon tinted near-white with no content description, the second renders
 * TutorDetailsBottomSheet with mock tutor data and an empty callback.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.bottomsheet

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelContentPreviewMockData

internal object ComposableSingletonsTutorDetailsBottomSheetKt {

    internal val lambda1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close_toc),
            contentDescription = null,
            tint = Color(0xFFFEFEFE),
        )
    }

    internal val lambda2: @Composable () -> Unit = {
        TutorDetailsBottomSheet(
            ChannelContentPreviewMockData.mockChannelTutor,
            {},
        )
    }
}
