/*
 * Flattened menu entry holding the raw id, context label, tree depth and encoded path.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments.helpers

data class MenuItemLeveled(val unit: String, val label:String, val level: Int, val path: String)
