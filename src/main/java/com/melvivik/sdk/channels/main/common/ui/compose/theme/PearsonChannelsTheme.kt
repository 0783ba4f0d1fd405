/*
 * Defines the channels' single dark theme. PearsonChannelsTheme installs the dark color set and
 * the dark drawable ids as static composition locals, then wraps the content in MaterialTheme with
 * the Material part of those colors and the Hind-based typography. Screens inside the theme read
 * brand colors through pearsonChannelsColors or getPearsonChannelsColors, and drawables through
 * LocalAppResources. Text styles come from MaterialTheme's typography, with extension aliases for
 * the channel-specific style names.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.main.R

/**
 * This has no usable default: reading it outside PearsonChannelsTheme, or another provider, throws
 * IllegalStateException from error(). Every composable that reads these drawables must therefore
 * sit under the theme.
 */
val LocalAppResources = staticCompositionLocalOf<AppResources> { error("error") }

/**
 * Drawable resource ids for the only resource set the theme supplies.
 */
val DarkAppResources = AppResources(
    sortBtn = R.drawable.sort_btn_dark,
    filterBtn = R.drawable.filter_btn_dark,
    closeBtn = R.drawable.ic_close_dark
)

/**
 * Unlike LocalAppResources, this falls back to the dark colors when no provider is present. The
 * lambda runs only on such a read, after the file's properties are initialized, so declaring
 * darkChannelsColors below it works.
 */
private val LocalPearsonChannelsColors = staticCompositionLocalOf<PearsonChannelsColors> {
    darkChannelsColors
}

/**
 * These are Material's own color slots. Only they reach MaterialTheme.colors; the other brand
 * colors exist only in PearsonChannelsColors.
 */
private val darkMaterialColors = darkColors(
    primary = brandMainBackgroundDark,
    secondary = brandSecondaryBackgroundDark,
    background = brandCommonBackgroundDark,
    surface = brandSurfaceDark,
    error = brandStateErrorDark,
    onPrimary = brandMainTextDark,
    onSecondary = brandSecondaryTextDark,
    onBackground = brandCommonOnBackgroundDark,
    onSurface = brandOnSurfaceDark,
)

/**
 * Bundles the Material colors with the brand-specific ones. Both the fallback and the theme
 * provide this same value.
 */
private val darkChannelsColors = PearsonChannelsColors(
    material = darkMaterialColors,
    brandCommonBackground = brandCommonBackgroundDark,
    brandCommonTintedBackground = brandCommonTintedBackgroundDark,
    brandBorderColorLight = brandBorderColorLight,
    brandBorderColorDark = brandBorderColorDark,
    brandMainText = brandMainTextDark,
    brandBoldMainText = brandBoldMainTextDark,
    brandTertiaryText = brandTertiaryTextDark,
    brandBoldOnBackground = brandCommonBoldOnBackgroundDark,
    brandSecondSelectionColor = brandSecondSelectionColorDark,
    brandSelectionColor = brandSelectionColorDark,
    brandSecondaryText = brandSecondaryTextDark,
    brandStateError = brandStateErrorDark,
    btnStartColor = btnStartColor,
    btnMiddleColor = btnMiddleColor,
    btnEndColor = btnEndColor,
    assetConceptBgColor = assetConceptBgColor,
    assetExampleBgColor = assetExampleBgColor,
    assetPracticeBgColor = assetPracticeBgColor,
    assetConceptTextColor = assetConceptTextColor,
    assetExampleTextColor = assetExampleTextColor,
    assetPracticeTextColor = assetPracticeTextColor,
    snackBarBackgroundColor = snackBarBackgroundColorLight,
    snackBarTextColor = snackBarTextColorDark,
)

/**
 * Gives the getter an explicit JVM name. It returns the same Typography object as
 * PearsonchannelsTypography.
 */
@get:JvmName("pearsonchannelsTypographyValue")
val pearsonchannelsTypography: Typography get() = PearsonchannelsTypography

/**
 * Only h4 fixes a color (white); the other styles take their color from the surrounding content.
 * body2 sets no weight, so it uses the default weight.
 */
val PearsonchannelsTypography = Typography(
    h3 = TextStyle(fontFamily = Hind, fontSize = 36.sp, fontWeight = FontWeight.Black),
    h4 = TextStyle(
        fontFamily = Hind, fontSize = 30.sp, fontWeight = FontWeight.ExtraBold, color = Color.White
    ),
    h5 = TextStyle(fontFamily = Hind, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold),
    h6 = TextStyle(fontFamily = Hind, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold),
    subtitle1 = TextStyle(fontFamily = Hind, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold),
    subtitle2 = TextStyle(fontFamily = Hind, fontSize = 14.sp, fontWeight = FontWeight.ExtraLight),
    body1 = TextStyle(fontFamily = Hind, fontSize = 16.sp, fontWeight = FontWeight.Normal),
    body2 = TextStyle(fontFamily = Hind, fontSize = 14.sp),
    button = TextStyle(fontFamily = Hind, fontSize = 14.sp, fontWeight = FontWeight.Bold),
    caption = TextStyle(fontFamily = Hind, fontSize = 12.sp, fontWeight = FontWeight.Normal),
    overline = TextStyle(fontFamily = Hind, fontSize = 12.sp, fontWeight = FontWeight.Black)
)

/** The channels' named text styles that the screens read beside Material's: the sub-header is the bold subtitle. */
val Typography.subHeaderThree: TextStyle get() = subtitle1

/** Light content text: the extra-light subtitle. */
val Typography.contentTextLight: TextStyle get() = subtitle2

/** Paragraph text: the body style. */
val Typography.p3: TextStyle get() = body1


/**
 * The locals are provided outside MaterialTheme so the content sees both. Because they are static
 * locals, changing a provided value recomposes the whole content instead of only the readers.
 */
@Composable
fun PearsonChannelsTheme(
    content: @Composable() () -> Unit
) {
    CompositionLocalProvider(
        LocalPearsonChannelsColors provides darkChannelsColors,
        LocalAppResources provides DarkAppResources
    ) {
        MaterialTheme(
            colors = darkChannelsColors.material,
            typography = PearsonchannelsTypography,
            content = content
        )
    }
}


/**
 * Readable only during composition. Outside PearsonChannelsTheme it yields the dark fallback
 * rather than failing.
 */
val pearsonChannelsColors: PearsonChannelsColors
    @Composable
    get() = LocalPearsonChannelsColors.current

/**
 * The call form of pearsonChannelsColors that most screens use.
 */
@Composable
@JvmName("currentPearsonChannelsColors")
fun getPearsonChannelsColors(): PearsonChannelsColors = pearsonChannelsColors
