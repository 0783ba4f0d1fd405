/*
 * Holds three reusable composable lambdas: an empty lazy-list item, a lazy-list loading
 * placeholder, and a sample render of BrisaBexScreen built from mock state with do-nothing
 * actions. The fields are vars exposed with @JvmField, so other code in the module can reassign
 * them, and callers get whichever lambda is stored at the time.
 */
package com.melvivik.sdk.channels.main.features.channel.brisabex

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelContentLoading
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentBrisaBexSectionActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentInGeneralActions
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelContentPreviewMockData

/**
 * Static object for getting singleton @Composable functions
 */
object `ComposableSingletons$BrisaBexScreenKt` {
    /**
     * Draws nothing, so as a lazy-list item it shows no content.
     */
    @JvmField
    internal var lambda1: @Composable LazyItemScope.() -> Unit = {
    }

    /**
     * Lazy item that shows ChannelContentLoading with 16 dp padding above and below, drawn on the
     * brisaBex white background from the channel colors.
     */
    @JvmField
    internal var lambda2: @Composable LazyItemScope.() -> Unit = {
        ChannelContentLoading(
            modifier = Modifier
                .padding(
                    vertical = Padding.dp16,
                ),
            backgroundColor = getPearsonChannelsColors().brisaBexBackgroundWhiteColor,
        )
    }

    /**
     * Unlike the two item lambdas, this one takes no receiver, so it can run outside a lazy list.
     */
    @JvmField
    internal var lambda3: @Composable () -> Unit = {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            // viewModel() needs a ViewModelStoreOwner in the composition. Both action bundles get
            // six empty lambdas, so taps on this render do nothing.
            BrisaBexScreen(
                state = ChannelContentPreviewMockData.channelContentAsBrisaBexState,
                viewModel = viewModel<BrisaBexScreenViewModel>(),
                channelActions = ChannelContentInGeneralActions(
                    { },
                    { },
                    { },
                    { },
                    { },
                    { },
                ),
                channelBrisaBexSectionActions = ChannelContentBrisaBexSectionActions(
                    { },
                    { },
                    { },
                    { },
                    { },
                    { },
                ),
            )
        }
    }
}
