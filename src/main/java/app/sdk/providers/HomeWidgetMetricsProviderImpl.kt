/*
 * Gives the channels SDK fixed home widget sizes, with larger side margins and grid spacing on
 * tablets as determined by isTablet.
 */
package app.sdk.providers

import android.content.Context
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.dratetia.aqua.utils.isTablet

class HomeWidgetMetricsProviderImpl(
    private val context: Context
) : HomeWidgetMetricsProvider {
    override val defaultHeight: Dp get() = 204.dp

    override val defaultTabletHeight: Dp get() = 248.dp

    override val expectedHeight: Dp get() = 204.dp

    /**
     * isTablet is checked again on every read: 32 dp on tablets, 16 dp otherwise.
     */
    override val cardsSideMargin: Dp get() = if (isTablet(context)) 32.dp else 16.dp

    override val cardsSpacing: Dp get() = 8.dp

    override val gridLeftAndRightSpacing: Dp get() = if (isTablet(context)) 32.dp else 16.dp

    override val gridCardsSpacing: Dp get() = if (isTablet(context)) 16.dp else 8.dp
}
