package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.ui.tooling.preview.Preview

/**
 * Preview of a channels component on the SDK's dark background.
 */
@Preview(showBackground = true, backgroundColor = 0xFF05112A)
annotation class ChannelsPreview
