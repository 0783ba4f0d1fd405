package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.channels.main.features.channel.mockData.mockCourseGeneralChemistry

/**
 * Preview on a phone and on a tablet; printedAs names the previewed piece.
 */
@Preview(name = "phone", device = "spec:width=411dp,height=891dp")
@Preview(name = "tablet", device = "spec:width=1280dp,height=800dp,dpi=240")
annotation class EdPreviewAllDevices(val printedAs: String)

/**
 * Sample course data the card previews read.
 */
internal object chEspFacc {
    val channel1 = mockCourseGeneralChemistry
}
