/*
 * Reads comment users and pages of posts, and adds posts, for a numeric tenant through suspending
 * calls returning network output models.
 */
package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.models.user.CommentsUser
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostAddInputV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostFilter
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOutputDataV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOutputV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostSort

/**
 * Give access for gettings info for comments feature
 */
interface CommentsRepository {

    suspend fun getUser(userId: String): CommentsUser

    /**
     * Only tenant is required; by default a page holds 10 posts, sorted by PostSort.NEW and
     * filtered by PostFilter.ALL, with exactLinkPath false and every other option null.
     */
    suspend fun getPosts(
        tenant: Long,
        ids: List<Long>? = null,
        linkPath: String? = null,
        exactLinkPath: Boolean? = false,
        cursor: Int? = null,
        pageSize: Int = 10,
        sort: PostSort = PostSort.NEW,
        filter: PostFilter = PostFilter.ALL,
        adminToken: String? = null,
        parentId: Long? = null,
    ): PostOutputDataV2

    /**
     * Because the defaulted outputPostsMarkup comes before postInput, callers that skip the flag
     * must pass postInput by name.
     */
    suspend fun addPost(
        tenant: Long,
        outputPostsMarkup: Boolean = false,
        postInput: PostAddInputV2,
    ): PostOutputV2

}
