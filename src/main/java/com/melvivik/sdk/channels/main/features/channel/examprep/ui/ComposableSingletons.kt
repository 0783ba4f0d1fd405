/*
 * Holds composable lambdas that render exam-prep UI pieces with fixed sample values and empty
 * callbacks. Each nested object groups the lambdas for one component. The lambdas keep no state of
 * their own and only call composables defined elsewhere, so they can run only inside a
 * composition.
 */
package com.melvivik.sdk.channels.main.features.channel.examprep.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentInGeneralActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.CompletionProgressBar
import com.melvivik.sdk.channels.main.features.channel.examprep.ExamPrepScreenArguments
import com.melvivik.sdk.channels.main.features.channel.examprep.ExamPrepViewModel
import com.melvivik.sdk.channels.main.features.channel.examprep.FilterOption
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelContentPreviewMockData

object ComposableSingletons {

    object ExamPrepProgressKt {

        /**
         * The bar always shows 100 percent completion, zero awards and the large logo, whatever
         * Modifier is passed in.
         */
        internal val lambda_1: @Composable (Modifier) -> Unit = {
            CompletionProgressBar(
                completedPercentage = 100,
                completedAwardsCount = 0,
                isLogoSmall = false
            )
        }
    }

    object ExamPrepScreenKt {

        internal val lambda_1: @Composable () -> Unit = {
            Box {
                // viewModel() looks up the ExamPrepViewModel from the nearest ViewModelStoreOwner,
                // so the same instance is returned across recompositions. The six empty lambdas
                // fill every action slot with a no-op.
                ExamPrepScreen(
                    viewModel = viewModel<ExamPrepViewModel>(),
                    arguments = ExamPrepScreenArguments(),
                    uiData = ChannelContentPreviewMockData.channelLoadedAsPracticeState,
                    actions = ChannelContentInGeneralActions({}, {}, {}, {}, {}, {}),
                    onNavigateBack = {},
                    onShowGeneralChannelToc = {},
                    onShowAppWebPage = {}
                )
            }
        }
    }

    object ExamPrepSkeletonLoadingKt {

        internal val lambda_1: @Composable () -> Unit = {
            ExamPrepSkeletonLoading()
        }
    }

    object PracticeItemCardKt {

        internal val lambda_1: @Composable () -> Unit = {
            Box {
                // The header is drawn with zero time spent, and its favorite click does nothing.
                PracticeItemHeader(
                    timeSpent = 0,
                    onFavoriteClick = {}
                )
            }
        }
    }

    object PracticeListHeaderKt {

        /**
         * Color.Unspecified leaves the drawable's own colors untinted. A null contentDescription
         * keeps the icon out of accessibility announcements.
         */
        internal val lambda_1: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.ic_filter),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.Unspecified
            )
        }

        internal val lambda_2: @Composable () -> Unit = {
            Box {
                // Shows unit 17 with 10 practices, 99 percent complete and the All filter; the
                // filter click does nothing.
                ExamPrepContentHeader(
                    unitNumber = 17,
                    totalPracticeAvailable = 10,
                    completionPercentage = 99,
                    filterOption = FilterOption.All,
                    onFilterClick = {}
                )
            }
        }
    }
}
