/*
 * Defines internal Compose color constants, with JvmName keeping the generated Java class named
 * ColorsKt. Color reads each hex literal as 0xAARRGGBB, so the first byte after 0x is alpha and FF
 * means fully opaque. A few values carry partial alpha so content beneath them shows through.
 */
@file:JvmName("ColorsKt")

package com.melvivik.sdk.channels.main.common.ui.compose.theme

import androidx.compose.ui.graphics.Color

internal val btnStartColor = Color(0xFFEE512E)
internal val btnMiddleColor = Color(0xFFDF006B)
internal val btnEndColor = Color(0xFFBD0071)

/**
 * Each of concept, example and practice has one background and one text color, matched by their
 * name prefix.
 */
internal val assetConceptBgColor = Color(0xFF032E5E)
internal val assetExampleBgColor = Color(0xFF4B0F3B)
internal val assetPracticeBgColor = Color(0xFF09414F)
internal val assetConceptTextColor = Color(0xFF479AE7)
internal val assetExampleTextColor = Color(0xFFA33685)
internal val assetPracticeTextColor = Color(0xFF12B2A6)

// Dark theme colors
internal val brandMainBackgroundDark = Color(0xFF122142)
internal val brandMainBackgroundAccentDark = Color(0xFF203B75)
internal val brandMainTextDark = Color(0xFFF7F9FD)
internal val brandBoldMainTextDark = Color(0xFFE6E6E6)
/**
 * Transparent has zero alpha, so this secondary background shows whatever is drawn behind it.
 */
internal val brandSecondaryBackgroundDark = Color.Transparent
internal val brandSecondaryTextDark = Color(0xFF9B81E2)
internal val brandSecondSelectionColorDark = Color(0xFFF5F7FD)
internal val brandTertiaryTextDark = Color(0xFF4F5561)
internal val brandSurfaceDark = Color(0xFF13203B)
internal val brandOnSurfaceSecondaryDark = Color(0xFF020917)

internal val brandOnSurface = Color(0xFF272D39)
internal val brandOnSurfaceDark = Color(0xFFF7F9FD)
internal val brandBoldOnSurfaceDark = Color(0xFFFFFFFF)
internal val brandCommonBackgroundDark = Color(0xFF05112A)
internal val brandCommonOnBackgroundDark = Color(0xFFDBDBDB)
internal val brandCommonBoldOnBackgroundDark = Color(0xFFFFFFFF)
internal val brandStateErrorDark = Color(0xFFFF375F)
internal val brandBorderColorLight = Color(0xFFE8EEFA)
/**
 * Same RGB as the light border, with alpha 0x4D (77/255, about 30%), so it is a faint version.
 */
internal val brandBorderColorDark = Color(0x4DE8EEFA)
internal val brandAccentPinkPrimary = Color(0xFFE5067C)

// Topic progress bar gradient
internal val topicProgressGradientStart = Color(0xFF37B0A7)
internal val topicProgressGradientEnd = Color(0xFF73D9D1)
/**
 * White at alpha 0x33 (51/255, about 20% opacity).
 */
internal val topicProgressBkgIndicator = Color(0x33FFFFFF)
internal val tocIncorrectCompletionProgress = Color(0xFFCD5427)

internal val brandCommonTintedBackgroundDark = Color(0xFF1C1C1E)

internal val brandSelectionColorDark = Color(0xFF8B8B8B)

internal val snackBarBackgroundColorLight = Color(0xFFFEFEFE)
internal val snackBarTextColorDark = Color(0xFF333333)
/**
 * 0xFF333333 appears both as the dark snackbar background here and as snackBarTextColorDark above.
 */
internal val snackBarBackgroundColorDark = Color(0xFF333333)
internal val snackBarTextColor = Color(0xFFFFFFFF)

internal val heroPanelStatsGrey = Color(0xFF989BA3)
internal val heroPanelStatsWhite = Color(0xFFFEFEFE)

internal val startColorGradient = Color(0xFF263555)
internal val endColorGradient = Color(0xFF0D1C39)

internal val brandColorGreenLight = Color(0xFF01CBB7)
internal val brandColorRed = Color(0xFFFF6767)

internal val socialButtonOnPrimaryColor = Color(0xFF495368)

/**
 * Alphas 0x3D (about 24%) and 0x99 (60%) leave both search colors partly transparent.
 */
internal val nativeSearchFieldBackgroundColor = Color(0x3D767680)
internal val nativeSearchPlaceholderColor = Color(0x99EBEBF5)
