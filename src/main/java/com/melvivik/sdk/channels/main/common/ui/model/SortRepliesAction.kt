/*
 * Reply sort orders; SortMostPopular here is a separate object from
 * SortPostsAction.SortMostPopular.
 */
package com.melvivik.sdk.channels.main.common.ui.model

sealed class SortRepliesAction : MenuAction {
    object SortOldToNew : SortRepliesAction()
    object SortNewToOld : SortRepliesAction()
    object SortMostPopular : SortRepliesAction()
}
