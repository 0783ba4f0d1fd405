/*
 * Base for parcelable asset params; subclasses decide whether an asset can be shown.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcelable

abstract class ChannelBasicAssetParams : Parcelable {

    abstract val canBeShowed: Boolean
}
