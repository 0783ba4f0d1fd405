package com.melvivik.sdk.channels.main.features.channel.content.compose

/**
 * Returning null for every index puts all items under one content type.
 */
class ItemContentTypeLookup(
  private val items: List<Any>,
) : Function1<Int, Any?> {
  override operator fun invoke(index: Int): Any? {
    // Items have no content type; the item at the index is still read.
    items[index]
    return null
  }
}
