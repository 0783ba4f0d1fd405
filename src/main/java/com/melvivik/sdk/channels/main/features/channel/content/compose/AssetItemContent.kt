/*
 * Draws one entry of an indexed lazy list of channel assets. It records in flags whether the scope
 * and index changed, and skips the group when Compose allows. Otherwise it adds a leading spacer,
 * calls assetItem with derived change bits, and adds a wider end spacer at the last index of
 * assets.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.components.compose

class AssetItemContent(
  private val items: List<Any>,
  private val assetItem: (ChannelAsset, Int, Composer, Int) -> Unit,
  private val dirty: Int,
  private val assets: List<Any>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
  override operator fun invoke(
    scope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int,
  ) {
    // Change flags for the scope and the index, used to skip recomposition
    var flags = if ((changed and 6) == 0) {
      (if (composer.changed(scope)) 4 else 2) or changed
    } else {
      changed
    }
    if ((changed and 0x30) == 0) {
      flags = flags or (if (composer.changed(index)) 32 else 16)
    }
    // Skips only when the masked flags equal 146, which needs bit 128 from changed. For example,
    // changed 0 with nothing changed gives flags 18, so the body runs.
    if ((flags and 0x93) == 146 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(
          -1091073711,
          flags,
          -1,
          "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)",
        )
      }
      // Every entry in items must be a ChannelAsset, or the cast throws.
      val item = items[index] as ChannelAsset
      composer.compose { Spacer(Modifier.padding(start = Padding.dp16)) }
      // Passes the index bits of flags plus 8 and the 0x380 bits of dirty; flags 18 gives 24
      // before dirty is added.
      assetItem(item, index, composer, (flags and 0x70 or (flags and 0xe)) and 0x70 or 8 or (dirty and 0x380))
      if (index == assets.lastIndex) {
        composer.compose { Spacer(Modifier.padding(end = Padding.dp32)) }
      }
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
