/*
 * Post sort orders, as singleton objects usable wherever a MenuAction is expected.
 */
package com.melvivik.sdk.channels.main.common.ui.model

sealed class SortPostsAction : MenuAction {
    object SortMostRecent : SortPostsAction()
    object SortMostPopular : SortPostsAction()
    object SortBookOrder : SortPostsAction()
}
