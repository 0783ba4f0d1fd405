/*
 * Splits post orderings into sort and filter kinds. allValues returns every PostSort or PostFilter
 * constant typed as PostOrder, in declaration order.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

enum class PostOrderType {
    SORT, FILTER;

    val allValues: List<PostOrder>
        get() = when (this) {
            SORT -> enumValues<PostSort>().toList()
            FILTER -> enumValues<PostFilter>().toList()
        }
}
