package com.melvivik.sdk.channels.main.features.channel.brisabex

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.isLandscape
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen

/**
 * A reusable composable for the AI tutor entry point with two variants:
 * - LEGACY: Title, optional subtitle and a single "ask for help" button
 * - MULTI_CTA: Three buttons for Type Question, Snap Photo, and Upload Gallery
 *
 * Responsive layout for MULTI_CTA (single row, unused slots stay empty):
 * - Phone: 3 slots
 * - Tablet Portrait: 4 slots
 * - Tablet Landscape: 6 slots
 *
 * @param modifier The [Modifier] chain of modifiers to decorate or add behavior to this composable.
 * @param theme The [EntryPointViewTheme] used to configure the colors when drawing this composable.
 * @param variant The [BrisaBexEntryPointVariant] to use for the UI layout.
 * @param subtitle The subtitle text (required for MULTI_CTA, optional for LEGACY).
 * @param onClickAsk Invoked when the user selects the "Type Question" button, or the main button in LEGACY mode.
 * @param onClickSnapPhoto Invoked when the user selects the "Snap Photo" button (MULTI_CTA only); falls back to [onClickAsk] when null.
 * @param onClickUpload Invoked when the user selects the "Upload Gallery" button (MULTI_CTA only); falls back to [onClickAsk] when null.
 */
@Composable
fun BrisaBexEntryPointView(
    modifier: Modifier = Modifier,
    theme: EntryPointViewTheme,
    variant: BrisaBexEntryPointVariant,
    subtitle: String? = null,
    onClickAsk: () -> Unit,
    onClickSnapPhoto: (() -> Unit)? = null,
    onClickUpload: (() -> Unit)? = null
) {
    // Resolve colors and responsive parameters
    val colors = theme.colors
    // A screen counts as a tablet whenever it is not compact. This one flag decides both whether
    // labels are joined onto one line and how many slots there are.
    val isTablet = !LocalContext.current.isCompactScreen()
    // This only matters when isTablet is true. On phones the slot count ignores orientation.
    val isLandscape = isLandscape(LocalConfiguration.current)

    // The when covers every variant, so a new variant must be given a branch here before this
    // compiles.
    when (variant) {
        BrisaBexEntryPointVariant.LEGACY -> {
            LegacyEntryPointContent(
                modifier = modifier,
                colors = colors,
                onClickAsk = onClickAsk,
                subtitle = subtitle
            )
        }
        BrisaBexEntryPointVariant.MULTI_CTA -> {
            // Throws IllegalArgumentException during composition when the subtitle is missing.
            // After this check the subtitle is smart-cast to non-null for the call below.
            requireNotNull(subtitle) { "Subtitle must be provided for MULTI_CTA variant" }
            // Snap Photo and Upload fall back to onClickAsk when they are null, so all three
            // buttons always respond to a tap.
            MultiCtaEntryPointContent(
                modifier = modifier,
                colors = colors,
                subtitle = subtitle,
                isTablet = isTablet,
                isLandscape = isLandscape,
                onClickAsk = onClickAsk,
                onClickSnapPhoto = onClickSnapPhoto ?: onClickAsk,
                onClickUpload = onClickUpload ?: onClickAsk
            )
        }
    }
}

/**
 * Renders the legacy entry point: title, optional subtitle and a single "ask for help" button.
 *
 * @param modifier The [Modifier] applied to the button row.
 * @param colors The colors used to configure this composable.
 * @param onClickAsk Invoked when the user selects the button.
 * @param subtitle The subtitle text (optional).
 */
@Composable
private fun LegacyEntryPointContent(
    modifier: Modifier,
    colors: EntryPointViewTheme.Colors,
    onClickAsk: () -> Unit,
    subtitle: String? = null
) {
    // The caller's modifier is not applied to this column. It goes only on the button row below,
    // so size or padding passed in does not affect the title or subtitle.
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Help Text
        Text(
            text = stringResource(R.string.ai_tutor_help_today),
            color = colors.textColor,
            style = pearsonchannelsTypography.h4.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
                lineHeight = 28.sp
            )
        )

        // Subtitle Text (if provided)
        if (subtitle != null) {
            // In this variant the subtitle is drawn with textColor, while the multi-CTA variant
            // uses subtitleColor.
            Text(
                text = subtitle,
                color = colors.textColor,
                style = pearsonchannelsTypography.h4.copy(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 14.sp
                )
            )
        }

        // Main Button (Ask for help)
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(48.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(colors.background)
                .border(1.dp, colors.borderColor, RoundedCornerShape(8.dp))
                .clickable(onClick = onClickAsk),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // AI Tutor Icon
            Image(
                painter = painterResource(R.drawable.ic_brisabex),
                contentDescription = null,
                modifier = Modifier.padding(start = 8.dp)
            )

            // "Ask for help" Text
            Text(
                text = stringResource(R.string.ai_tutor_ask_for_help),
                color = colors.textColor,
                style = pearsonchannelsTypography.h4.copy(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Black,
                    lineHeight = 24.sp
                )
            )

            // Spacer to push arrow to the right
            Spacer(modifier = Modifier.weight(1f))

            // Arrow Right Icon
            Image(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.padding(end = 16.dp),
                colorFilter = ColorFilter.tint(colors.textColor)
            )
        }
    }
}

/**
 * Renders the multi-CTA entry point with three buttons (Type Question, Snap Photo, Upload Gallery)
 * in a single row. The number of slots depends on screen size:
 * - Phone: 3 slots
 * - Tablet Portrait: 4 slots
 * - Tablet Landscape: 6 slots
 * Slots without a button are filled with empty spacers so all buttons keep the same width.
 */
@Composable
private fun MultiCtaEntryPointContent(
    modifier: Modifier,
    colors: EntryPointViewTheme.Colors,
    subtitle: String,
    isTablet: Boolean,
    isLandscape: Boolean,
    onClickAsk: () -> Unit,
    onClickSnapPhoto: () -> Unit,
    onClickUpload: () -> Unit
) {
    // Here the caller's modifier is placed on the header row, not on the outer column or the
    // button row.
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Header Row - Icon + Text
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // AI Tutor Icon
            Image(
                painter = painterResource(R.drawable.ic_brisabex),
                contentDescription = null,
                modifier = Modifier.padding(start = 8.dp)
            )

            // Text Column
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Help Text
                Text(
                    text = stringResource(R.string.ai_tutor_help_today),
                    color = colors.textColor,
                    style = pearsonchannelsTypography.h4.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Black,
                        lineHeight = 28.sp
                    )
                )

                // Subtitle Text
                Text(
                    text = subtitle,
                    color = colors.subtitleColor,
                    style = pearsonchannelsTypography.h4.copy(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 14.sp
                    )
                )
            }
        }

        // On tablets labels are shown on one line
        val labelForDevice: @Composable (Int) -> String = { resId ->
            val text = stringResource(resId)
            if (isTablet) text.replace("\n", " ") else text
        }

        // List order sets the left-to-right order of the buttons. Labels are resolved here during
        // composition, so tablets get single-line labels.
        val buttonConfigs = listOf(
            BrisaBexEntryButtonConfig(
                labelForDevice(R.string.ai_tutor_entry_type_question),
                R.drawable.ic_keyboard,
                onClickAsk
            ),
            BrisaBexEntryButtonConfig(
                labelForDevice(R.string.ai_tutor_entry_snap_photo),
                R.drawable.ic_camera,
                onClickSnapPhoto
            ),
            BrisaBexEntryButtonConfig(
                labelForDevice(R.string.ai_tutor_entry_upload_gallery),
                R.drawable.ic_image,
                onClickUpload
            )
        )

        // Calculate slots based on screen size
        val slots = when {
            // Phones are checked first, so a phone in landscape still gets 3 slots. Orientation
            // only changes the count on tablets.
            !isTablet -> 3 // Phone
            isLandscape -> 6 // Tablet landscape
            else -> 4 // Tablet portrait
        }
        // Since slots is always 3, 4 or 6 and there are three buttons, this always comes out equal
        // to slots. Phone: min(3, 3) = 3, max(1, 3) = 3, max(3, 3) = 3. Tablet landscape: min(3,
        // 6) = 3, max(1, 3) = 3, max(3, 6) = 6.
        val totalSlots = maxOf(maxOf(1, minOf(buttonConfigs.size, slots)), slots)

        // Render buttons in a single row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // With totalSlots at least as large as the list, all three buttons are drawn. If slots
            // ever dropped below the button count, the extra buttons would be cut off from the end
            // of the list.
            buttonConfigs.take(totalSlots).forEach { config ->
                BrisaBexEntryButton(
                    modifier = Modifier.weight(1f),
                    label = config.label,
                    icon = config.icon,
                    colors = colors,
                    onClick = config.onClick
                )
            }
            // Empty placeholders for the remaining slots
            val emptySlots = totalSlots - buttonConfigs.size
            // The spacers fill the slots the buttons leave unused. Phone: 3 - 3 = 0 spacers.
            // Tablet portrait: 4 - 3 = 1. Tablet landscape: 6 - 3 = 3. The guard also skips a
            // negative count if buttons ever outnumber slots.
            if (emptySlots > 0) {
                repeat(emptySlots) {
                    // Each spacer takes the same weight as a button, so every button gets one
                    // equal share. In tablet landscape that is a sixth of the row after spacing,
                    // and the buttons stay left-aligned instead of stretching to fill the row.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Renders a single AI Tutor entry button with icon, text, border, and click handling.
 */
@Composable
private fun BrisaBexEntryButton(
    modifier: Modifier = Modifier,
    label: String,
    icon: Int,
    colors: EntryPointViewTheme.Colors,
    onClick: () -> Unit
) {
    // Apply rounded corners, background, border, click and padding
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(colors.background)
            .border(1.dp, colors.borderColor, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Icon
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = colors.textColor
        )

        // Text
        Text(
            text = label,
            color = colors.textColor,
            textAlign = TextAlign.Center,
            style = pearsonchannelsTypography.h4.copy(
                fontSize = 13.sp,
                fontWeight = FontWeight(510),
                lineHeight = 19.sp
            )
        )
    }
}

@Preview
@Composable
private fun BrisaBexEntryPointViewLightPreview() {
    BrisaBexEntryPointView(
        theme = EntryPointViewTheme.LIGHT,
        variant = BrisaBexEntryPointVariant.MULTI_CTA,
        subtitle = "Sample subtitle",
        onClickAsk = {},
        onClickSnapPhoto = {},
        onClickUpload = {}
    )
}

@Preview
@Composable
private fun BrisaBexEntryPointViewDarkPreview() {
    BrisaBexEntryPointView(
        theme = EntryPointViewTheme.DARK,
        variant = BrisaBexEntryPointVariant.MULTI_CTA,
        subtitle = "Sample subtitle",
        onClickAsk = {},
        onClickSnapPhoto = {},
        onClickUpload = {}
    )
}

/**
 * No subtitle is passed here, so this preview shows only the title and the button.
 */
@Preview
@Composable
private fun BrisaBexEntryPointLegacyPreview() {
  BrisaBexEntryPointView(
    theme = EntryPointViewTheme.LIGHT,
    variant = BrisaBexEntryPointVariant.LEGACY,
    onClickAsk = {}
  )
}
