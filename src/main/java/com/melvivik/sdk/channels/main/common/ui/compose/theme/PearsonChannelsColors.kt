/*
 * Holds the whole color palette for the Compose UI as one immutable value. The constructor takes a
 * Material Colors set plus brand, button, practice-asset and snackbar colors. Every other color is
 * a read-only property: Material-named ones forward to the wrapped material object, some alias
 * other properties, and most return fixed ARGB literals. Only constructor values can differ
 * between instances, so a theme swap built with copy() changes just those and whatever forwards to
 * them.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/**
 * Every constructor parameter is a val, so each one takes part in the generated equals, hashCode,
 * toString, copy and componentN functions.
 */
data class PearsonChannelsColors(
    val material: Colors,
    val brandCommonBackground: Color,
    val brandCommonTintedBackground: Color,
    val brandBorderColorLight: Color,
    val brandBorderColorDark: Color,
    val brandMainText: Color,
    val brandBoldMainText: Color,
    val brandTertiaryText: Color,
    val brandBoldOnBackground: Color,
    val brandSecondSelectionColor: Color,
    val brandSelectionColor: Color,
    val brandSecondaryText: Color,
    val brandStateError: Color,
    val btnStartColor: Color,
    val btnMiddleColor: Color,
    val btnEndColor: Color,

    // Practice assets
    val assetConceptBgColor: Color,
    val assetExampleBgColor: Color,
    val assetPracticeBgColor: Color,
    val assetConceptTextColor: Color,
    val assetExampleTextColor: Color,
    val assetPracticeTextColor: Color,

    // SnackBar colors
    val snackBarBackgroundColor: Color,
    val snackBarTextColor: Color
) {

    // Stored outside the data class components, so not part of equals/hashCode/copy
    val brandTertiaryTextLight: Color = Color(0xFF6A7070)
    /**
     * Like brandTertiaryTextLight, this is set once per instance from a fixed literal, and neither
     * the constructor nor copy can change it.
     */
    val simpleButtonTextLight: Color = Color(0xff5384cd)

    // Material colors
    val primary: Color
        get() = material.primary
    /**
     * Each forwarding getter reads material on every access, so it always matches the Colors
     * object given to this instance.
     */
    val primaryVariant: Color
        get() = material.primaryVariant
    val secondary: Color
        get() = material.secondary
    val secondaryVariant: Color
        get() = material.secondaryVariant
    val background: Color
        get() = material.background
    val surface: Color
        get() = material.surface
    val error: Color
        get() = material.error
    val onPrimary: Color
        get() = material.onPrimary
    val onSecondary: Color
        get() = material.onSecondary
    val onBackground: Color
        get() = material.onBackground
    val onSurface: Color
        get() = material.onSurface

    // Brand colors
    val brandBackgroundColor: Color
        get() = Color(0xff05112a)
    // Text and icons drawn on brandSecondSelectionColor.
    val onSecondSelectionColorForeground: Color
        get() = Color(0xFF272D39)
    /**
     * A custom getter builds a new Color on each read. Color wraps a Long, so this is cheap, and
     * repeated reads compare equal.
     */
    val primaryButtonTextColor: Color
        get() = Color(0xFFFFFFFF)
    val brandTopicTitleColor: Color
        get() = Color(0xfffefefe)
    val brandChapterTitleColor: Color
        get() = Color(0xffe8eefa)
    val brandMainBackgroundAccent: Color
        get() = brandMainBackgroundAccentDark

    val brandIrrelevantOnSurfaceTitle: Color
        get() = Color(0xff8A8AA0)
    val brandTransparentButtonText: Color
        get() = Color(0xff9B81E2)
    /**
     * Compose reads the Long as ARGB, so a top byte below FF, as here and in the next property,
     * gives a partly see-through color.
     */
    val brandTransparentPlayButtonBackground: Color
        get() = Color(0x59000000)
    val brandTransparentAssetCannotBeShownBackground: Color
        get() = Color(0x8C000000)

    val assetNavigationPanelDividerColor: Color
        get() = Color(0xff393f4a)

    // Learn screen colors
    val tocSelectedBackgroundColor: Color
        get() = Color(0xff2b3d63)
    /**
     * Goes through the brandBackgroundColor getter, so editing that literal changes this color
     * too.
     */
    val tocTopicUnselectedBackgroundColor: Color
        get() = brandBackgroundColor
    val tocItemBorderColor: Color
        get() = Color(0x73000000)
    val tocItemRippleColor: Color
        get() = Color(0x33FFFFFF)
    val lightBorderColor: Color
        get() = Color(0x99E8EEFA)
    /**
     * Resolves through primary to material.primary, so it follows the injected Material palette
     * rather than a fixed value.
     */
    val tocChapterUnselectedColor: Color
        get() = primary

    // Practice screens
    val onPracticeAssetCard: Color
        get() = Color(0xfffefefe)
    val practiceAssetCardNotChosenBackground: Color
        get() = Color(0xff122142)
    /**
     * Uses the same literal as tocSelectedBackgroundColor but is defined separately, so editing
     * one leaves the other unchanged.
     */
    val practiceAssetCardChosenBackground: Color
        get() = Color(0xff2b3d63)
    val practiceAssetCardLiteralBackground: Color
        get() = Color(0xff212e47)
    val practiceAssetCardOnLiteralBackground: Color
        get() = onPracticeAssetCard
    /**
     * This and practiceAssetCardOnLiteralBackground both return onPracticeAssetCard, so editing
     * that one literal updates all three.
     */
    val practiceOnAssetCardBackground: Color
        get() = onPracticeAssetCard
    /**
     * Not a literal: the tint is read from brandColorGreenLight on every access.
     */
    val practiceCorrectAnswerIconTint: Color
        get() = brandColorGreenLight
    val practiceIncorrectAnswerIconTint: Color
        get() = Color(0xfff34a02)

    // Content text
    val contentTextColor: Color
        get() = Color(0xFFFFFFFF)

    val brisaBexBackgroundWhiteColor: Color
        get() = Color(0xFFFEFEFE)
    val brisaBexEntryPointBackgroundColor: Color
        get() = Color(0xFF13203B)
    /**
     * The light and dark subtitle variants are separate properties. Nothing here picks between
     * them, so each caller chooses one.
     */
    val brisaBexSubtitleLightColor: Color
        get() = Color(0xFF60646D)
    val brisaBexSubtitleDarkColor: Color
        get() = Color(0xFF989BA3)
    val brisaBexLightBorderColor: Color
        get() = Color(0xFFA1A5A5)

    // Course screen
    val courseTitleBackground: Color
        get() = primary
    val courseTitleOnBackgroundPrimary: Color
        get() = Color(0xfffefefe)
    val courseTitleOnBackgroundSecondary: Color
        get() = Color(0xFF989BA3)

    // Flashcards
    val flashcardsSetBorderColor: Color
        get() = Color(0xfff06261)

    // VotingView
    val votingArrowUntouchedColor: Color
        get() = Color(0xfffafafa)
    val votingDividerColor: Color
        get() = Color(0x33E8EEFA)

    // FindView
    val findFieldBorderColor: Color
        get() = Color(0xffdde3ee)

    // Enrollment Screen
    val enrollmentBackgroundColor: Color
        get() = Color(0xff13203B)
    val enrollmentCheckBgColor: Color
        get() = Color(0x993C3C43)
    val enrollmentInputDisabledColor: Color
        get() = Color(0xFFAFAFAF)
    val enrollmentSuggestionColor: Color
        get() = Color(0xffdbdbdb)
    /**
     * No type is declared here; Kotlin infers Color from the getter. These enrollment colors are
     * fixed, unlike the btnStartColor, btnMiddleColor and btnEndColor constructor values.
     */
    val enrollmentButtonStartColor
        get() = Color(0xffe49d2d)
    val enrollmentButtonCenterColor
        get() = Color(0xffea0b7e)
    val enrollmentButtonEndColor
        get() = Color(0xFF851B4A)

    // Native search
    val nativeSearchCursorBrush
        get() = Color(0xff0A84FF)

    // Tutor avatar
    val courseTutorAvatarBorder
        get() = Color(0xFF122142)

    // Social block
    val socialBlockIconColor
        get() = Color(0xFF989BA3)

    val lightGreyBorderColor
        get() = Color(0xFF535E74)
    val darkTextColor
        get() = Color(0xFF020917)
    val darkTextDeselectedColor
        get() = Color(0xFF161C29)
    val outlineButtonBorder
        get() = Color(0xFFE8EEFA)
    val outlineBorderColor
        get() = Color(0xFF232F49)
    /**
     * Uses the same literal as lightBorderColor, but the two are independent properties.
     */
    val outlineBorderColorDisabled
        get() = Color(0x99E8EEFA)
    val learnNavPanelBgColor
        get() = Color(0xFFF6F6F6)
    val learnNavPanelTextColor
        get() = Color(0xFF333333)
    val defaultButtonText
        get() = Color(0xFFFFFFFF)
    val defaultButtonTextMuted
        get() = Color(0xFF989BA3)
    val dialogBackgroundColor
        get() = Color(0xFFFFFFFF)
    val contentLinkColor
        get() = Color(0xFF22AAFF)
    val dialogTitleColor
        get() = Color(0xFF000000)
    /**
     * The title, subtitle and button text colors share one literal but stay separate, so each can
     * change alone.
     */
    val dialogSubtitleColor
        get() = Color(0xFF000000)
    val dialogButtonTextColor
        get() = Color(0xFF000000)
    val disclaimerTextColor
        get() = Color(0xFF60646D)
    val buttonBorderGrey
        get() = Color(0xFFEEEEEE)
    /**
     * Shares its literal with primaryButtonTextColor, contentTextColor, defaultButtonText and
     * dialogBackgroundColor. None of these aliases another, so a change must be made in each.
     */
    val whiteColor
        get() = Color(0xFFFFFFFF)
}
