/*
 * Text block kinds. ChannelTextBlockAssetParams parcels them by constant name, so renaming one
 * breaks reading.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

enum class ChannelTextBlockAssetType {
    P, H2, H3
}
