/*
 * Turns a channel's statistics into icon-and-caption pairs and draws each pair as a small
 * translucent pill. generateStatList reads the learners, videos and problems counts in that order
 * and keeps only positive ones. It formats each kept count with formatStatCount and pairs it with
 * a drawable id. StatsItem takes one such pair, using the id for the icon and the string as both
 * the caption and the icon's content description. The preview stacks three identical pills on a
 * horizontal gradient.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelStatistics
import com.melvivik.sdk.channels.base.models.channels.pojo.channel.formatStatCount
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.heroPanelStatsWhite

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
private fun StatsItemPreview() {
    // Builds three identical entries from one drawable and 15000 formatted through
    // formatStatCount, so the pills can be judged against a colored background.
    val colorList = listOf(Color(0xFFB8549A), Color(0xFFC775A7), Color(0xFFF1CBBE))
    val statList = mutableListOf<Pair<Int, String>>()
    for (i in 0..2){
        statList.add(
            Pair(
                R.drawable.ic_attachment,
                "${15000.formatStatCount()} Learners"
            )
        )
    }
    PearsonChannelsTheme {
        Column(
            Modifier
                .background(Brush.horizontalGradient(colorList))
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            statList.forEach {
                StatsItem(it)
            }
        }
    }
}

@Composable
internal fun StatsItem(item: Pair<Int, String>) {
    // The pill is fixed at 18dp high, and Compose caps the corner radius at half the smaller side,
    // so the 11dp radius gives fully round ends. The fill is black at low alpha (0x21), which
    // darkens whatever lies behind it.
    Row(
        modifier = Modifier
            .height(18.dp)
            .background(
                color = Color(0x21000000),
                shape = RoundedCornerShape(11.dp)
            )
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // item.first must be a drawable resource id. The icon is tinted with the same color as the
        // caption so the two read as one unit.
        Icon(painter = painterResource(item.first), contentDescription = item.second, modifier = Modifier.size(12.dp), tint = heroPanelStatsWhite)
        Text(
            text = item.second,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                color = heroPanelStatsWhite,
                fontSize = 12.sp,
                fontWeight = FontWeight(400),
                letterSpacing = 0.24.sp,
            )
        )
    }
}

/**
 * Returns an empty list when channelStat is null, but null when it exists and has no positive
 * counts, so callers see two different "nothing to show" results. Example: learners 15000, videos
 * 0 and problems null give one Learners entry, while all three at zero give null.
 */
fun generateStatList(channelStat: ChannelStatistics?): List<Pair<Int, String>>?{
    if (channelStat == null) return emptyList()
    val statList = mutableListOf<Pair<Int, String>>()
    // A count of zero or less becomes null, which skips the second let, so only positive counts
    // become entries. The value goes through toInt() for both the check and the formatting.
    channelStat.activeUsersCount?.let { if(it.toInt() > 0) it else null }?.let {
        val formattedNumber = it.toInt().formatStatCount()
        statList.add(
            Pair(
                R.drawable.ic_learners,
                "$formattedNumber Learners"
            )
        )
    }
    channelStat.videosCount?.let { if(it.toInt() > 0) it else null }?.let {
        val formattedNumber = it.toInt().formatStatCount()
        statList.add(
            Pair(
                R.drawable.ic_videos,
                "$formattedNumber Videos"
            )
        )
    }
    // Entries are appended in learners, videos, problems order, so the returned list keeps that
    // order whatever subset is present.
    channelStat.problemsCount?.let { if(it.toInt() > 0) it else null }?.let {
        val formattedNumber = it.toInt().formatStatCount()
        statList.add(
            Pair(
                R.drawable.ic_practices,
                "$formattedNumber Problems"
            )
        )
    }

    // An empty list is never returned from this point; a channel with no positive counts yields
    // null.
    return if(statList.isEmpty()) null else statList

}
