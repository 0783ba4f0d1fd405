package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.models.user.CommentsUser
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostAddInputV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostFilter
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOutputDataV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOutputV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostSort

/**
 * This interface responsible for fetching and adding comments.
 */
interface CommentsRemoteDataSource {

    /**
     * Method to get the comments for the asset/post.
     *
     */
    suspend fun getPosts(
        tenant: Long,
        ids: List<Long>? = null,
        linkPath: String? = null,
        exactLinkPath: Boolean? = false,
        parentId: Long = 0L,
        cursor: Int? = null,
        pageSize: Int = 10,
        sort: PostSort = PostSort.NEW,
        filter: PostFilter = PostFilter.ALL,
        adminToken: String? = null,
    ): PostOutputDataV2

    /**
     * Method to add a comment to the post.
     *
     * @param tenant - tenant Id
     * @param  postAddInputV2 - an object contains details about the parent post as well as the comment details
     * @return [PostOutputV2]
     *
     */
    suspend fun addPost(
        tenant: Long,
        outputPostsMarkup: Boolean = false,
        postAddInputV2: PostAddInputV2,
    ): PostOutputV2

    /**
     * Fetches a single CommentsUser by a String ID. Posts are addressed by Long IDs and a Long
     * tenant, while users are looked up by String, so a numeric ID must be turned into a String
     * before this call.
     */
    suspend fun getUser(userId: String): CommentsUser
}
