/*
 * Pairs each theme with its four colours, which the entry point view reads through colors.
 */
package com.melvivik.sdk.channels.main.features.channel.brisabex

import androidx.compose.ui.graphics.Color

/**
 * Colours of [BrisaBexEntryPointView] on a light or a dark screen.
 */
enum class EntryPointViewTheme(val colors: Colors) {
    LIGHT(Colors(textColor = Color(0xFF1B1B1B), subtitleColor = Color(0xFF505559), background = Color.White, borderColor = Color(0xFFC7CBCF))),
    DARK(Colors(textColor = Color.White, subtitleColor = Color(0xFFC7CBCF), background = Color(0xFF1F2A36), borderColor = Color(0xFF505A66)));

    /**
     * A plain class rather than a data class, so two Colors compare by identity.
     */
    class Colors(
        val textColor: Color,
        val subtitleColor: Color,
        val background: Color,
        val borderColor: Color,
    )
}
