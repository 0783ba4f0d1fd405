/*
 * Draws a full-width row of three rounded statistic cards, each with a small grey label above a
 * large bold white value. StatisticsRow spaces the cards 8dp apart and gives every card the same
 * weighted modifier, so they split the width equally. StatisticItem draws a single card. Both
 * preview functions wrap their content in the app theme and render it at phone, small-phone,
 * large-phone and tablet sizes, with one variant in night mode.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.brandSurfaceDark

@Composable
@Preview(
    name = "Phone – Light",
    showBackground = true,
    device = Devices.PIXEL_4
)
@Preview(
    name = "Phone – Light",
    showBackground = true,
    device = Devices.PIXEL_4,
    uiMode = UI_MODE_NIGHT_YES
)
@Preview(
    name = "Small Phone",
    showBackground = true,
    widthDp = 320,
    heightDp = 568
)
@Preview(
    name = "Large Phone",
    showBackground = true,
    widthDp = 480,
    heightDp = 800
)
@Preview(
    name = "Tablet",
    showBackground = true,
    device = Devices.TABLET
)
/**
 * Renders the row with its three fixed label/value pairs inside the app theme, in each configured
 * preview size and mode.
 */
private fun StatisticsRowPreview() {
    PearsonChannelsTheme {
        StatisticsRow()
    }
}

@Composable
internal fun StatisticsRow(
    modifier: Modifier = Modifier,
) {
    // The caller's modifier applies only to this Row, which is forced to full width. The two 8dp
    // gaps come out of that width before the weights split what is left.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each statistic takes an equal share of the row width
        val modifier = Modifier
            .fillMaxWidth()
            .weight(1f)

        // Inside this block the local weighted modifier shadows the parameter, so all three items
        // get weight(1f) and none of them inherits the caller's modifier.
        StatisticItem(label = "Channels", value = "4", modifier = modifier)
        StatisticItem(label = "Videos", value = "10300", modifier = modifier)
        StatisticItem(label = "Years Tutoring", value = "16", modifier = modifier)
    }
}

@Preview(
    name = "Phone – Light",
    showBackground = true,
    device = Devices.PIXEL_4
)
@Preview(
    name = "Phone – Light",
    showBackground = true,
    device = Devices.PIXEL_4,
    uiMode = UI_MODE_NIGHT_YES
)
@Preview(
    name = "Small Phone",
    showBackground = true,
    widthDp = 320,
    heightDp = 568
)
@Preview(
    name = "Large Phone",
    showBackground = true,
    widthDp = 480,
    heightDp = 800
)
@Preview(
    name = "Tablet",
    showBackground = true,
    device = Devices.TABLET
)
@Composable
private fun StatisticItemPreview() {
    PearsonChannelsTheme {
        StatisticItem(label = "Channels", value = "4")
    }
}

@Composable
internal fun StatisticItem(modifier: Modifier = Modifier, label: String, value: String) {
    // Background is applied before padding, so the 16dp rounded surface covers the padded area and
    // the text sits 4dp in from the sides and 12dp from the top and bottom.
    Column(
        modifier = modifier
            .background(
                brandSurfaceDark,
                shape = RoundedCornerShape(16.dp)
            )
            .padding(horizontal = 4.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            label, overflow = TextOverflow.Ellipsis, maxLines = 1, style = TextStyle(
                fontSize = 14.sp,
                lineHeight = 16.sp,
                fontWeight = FontWeight(400),
                color = Color(0xFF989BA3),
                letterSpacing = 0.24.sp,
            )
        )
        // On a 320dp-wide row each card gets (320 − 2×8)/3 ≈ 101dp, which leaves about 93dp after
        // padding. A value too wide for that ends in an ellipsis instead of wrapping to a second
        // line.
        Text(
            value, overflow = TextOverflow.Ellipsis, maxLines = 1, style = TextStyle(
                fontSize = 24.sp,
                lineHeight = 28.sp,
                fontWeight = FontWeight(700),
                color = Color(0xFFFEFEFE),
                letterSpacing = 0.4.sp,
            )
        )
    }
}
