/*
 * Wraps the bold-format icon as a singleton Function2<Composer, Int, Unit>, so code that expects
 * the raw composer-and-flags form can call it directly. invoke passes both arguments unchanged to
 * the stored content lambda.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.painterResource
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

internal object `ComposableSingletons$RichTextPanelKt$1` : Function2<Composer, Int, Unit> {

    /**
     * A null contentDescription leaves the icon unlabelled for accessibility. The tint is
     * brandMainText, read from the theme function each time the icon composes.
     */
    private val content: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.sdk_channels_ic_format_bold),
            contentDescription = null,
            tint = getPearsonChannelsColors().brandMainText,
        )
    }

    // A composable lambda is compiled to a function of the composer and its change flags.
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(composer: Composer, changed: Int) {
        (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }

}
