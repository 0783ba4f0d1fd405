/*
 * Passes comment operations straight through to the remote data source: adding a post, fetching a
 * page of posts and fetching a comments user. Nothing is cached, mapped or caught here, so
 * exceptions from the data source reach the caller unchanged.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.models.user.CommentsUser
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostAddInputV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostFilter
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOutputDataV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOutputV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostSort
import com.melvivik.sdk.channels.base.network.services.channels.CommentsRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.CommentsRepository

class CommentsRepositoryImpl(
    private val remoteDataSource: CommentsRemoteDataSource
) : CommentsRepository {

    /**
     * The arguments are forwarded by position and the remote result is returned as it is.
     */
    override suspend fun addPost(
        tenant: Long,
        outputPostsMarkup: Boolean,
        postInput: PostAddInputV2
    ): PostOutputV2 =
        remoteDataSource.addPost(
            tenant,
            outputPostsMarkup,
            postInput
        )

    /**
     * The arguments are forwarded by position, but parentId moves to sit right after
     * exactLinkPath, and a null parentId is sent as 0L. The other nullable values, such as cursor
     * and adminToken, are passed on even when null.
     */
    override suspend fun getPosts(
        tenant: Long,
        ids: List<Long>?,
        linkPath: String?,
        exactLinkPath: Boolean?,
        cursor: Int?,
        pageSize: Int,
        sort: PostSort,
        filter: PostFilter,
        adminToken: String?,
        parentId: Long?
    ): PostOutputDataV2 =
        remoteDataSource.getPosts(
            tenant,
            ids,
            linkPath,
            exactLinkPath,
            parentId ?: 0L,
            cursor,
            pageSize,
            sort,
            filter,
            adminToken
        )

    override suspend fun getUser(userId: String): CommentsUser =
        remoteDataSource.getUser(userId = userId)
}
