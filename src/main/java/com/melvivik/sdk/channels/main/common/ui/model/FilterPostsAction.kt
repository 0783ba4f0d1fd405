/*
 * Post filter choices, as singleton objects that are also MenuAction values.
 */
package com.melvivik.sdk.channels.main.common.ui.model

sealed class FilterPostsAction : MenuAction {
    object FilterAllPosts : FilterPostsAction()
    object FilterMyPosts : FilterPostsAction()
    object FilterSavedPosts : FilterPostsAction()
}
