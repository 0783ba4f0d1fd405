/*
 * Provides Compose Dp sizes for a home widget: its default, expected and tablet heights, and the
 * margins and spacing around its cards and grid cards.
 */
package com.melvivik.sdk.channels.base.providers.config

import androidx.compose.ui.unit.Dp

interface HomeWidgetMetricsProvider {
    val defaultHeight: Dp
    val expectedHeight: Dp
    val defaultTabletHeight: Dp
    val cardsSideMargin: Dp
    val cardsSpacing: Dp
    val gridCardsSpacing: Dp
    val gridLeftAndRightSpacing: Dp
}
