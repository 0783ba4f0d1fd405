/*
 * Declares the Hind font family from five bundled font resources, one per weight from Light to
 * Bold. Every style in PearsonchannelsTypography uses this family.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.melvivik.sdk.channels.main.R

val Hind = FontFamily(
    Font(R.font.hind_light, FontWeight.Light),
    Font(R.font.hind_regular, FontWeight.Normal),
    Font(R.font.hind_medium, FontWeight.Medium),
    Font(R.font.hind_semibold, FontWeight.SemiBold),
    Font(R.font.hind_bold, FontWeight.Bold),
)
