package app.sdk.providers

import android.content.Context
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.dratetia.aqua.utils.isTablet

/**
 * Gives fixed sizes for the SDK home widget. On tablets, side margins and grid edges double from
 * 16dp to 32dp, and grid gaps double from 8dp to 16dp.
 */
class HomeWidgetMetricsProviderImpl(
    private val context: Context
) : HomeWidgetMetricsProvider {
    override fun getDefaultHeight(): Dp = 204.dp

    override fun getDefaultTabletHeight(): Dp = 248.dp

    /**
     * Stays at the phone default of 204dp on tablets too.
     */
    override fun getExpectedHeight(): Dp = 204.dp

    override fun getCardsSideMargin(): Dp = if (isTablet(context)) 32.dp else 16.dp

    override fun getCardsSpacing(): Dp = 8.dp

    override fun getGridLeftAndRightSpacing(): Dp = if (isTablet(context)) 32.dp else 16.dp

    override fun getGridCardsSpacing(): Dp = if (isTablet(context)) 16.dp else 8.dp
}
