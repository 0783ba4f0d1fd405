/*
 * Maps an index to a key by passing it and items[index] to key.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

class ItemKeyLookup(
  private val key: (index: Int, item: Any) -> Any,
  private val items: List<Any>,
) : Function1<Int, Any> {
  override operator fun invoke(index: Int): Any = key.invoke(index, items[index])
}
