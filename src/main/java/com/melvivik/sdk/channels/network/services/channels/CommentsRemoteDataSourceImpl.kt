/*
 * Serves comment data by passing each call of the CommentsRemoteDataSource contract on to
 * CommentsApi. Every API call runs inside errorHandler.handleError, and whatever that call yields
 * is returned. No state is kept between calls beyond the two injected collaborators, so the
 * methods can be called in any order.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.models.user.CommentsUser
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostAddInputV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostFilter
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOutputDataV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOutputV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostSort
import com.melvivik.sdk.channels.base.network.services.channels.CommentsRemoteDataSource
import com.melvivik.sdk.channels.network.api.channels.CommentsApi

class CommentsRemoteDataSourceImpl(
    private val commentsApi: CommentsApi,
    private val errorHandler: ErrorHandler
) : CommentsRemoteDataSource {
    override suspend fun addPost(
        tenant: Long,
        outputPostsMarkup: Boolean,
        postAddInputV2: PostAddInputV2
    ): PostOutputV2 {
        // The tenant, markup flag and new-post input reach the API exactly as received; nothing is
        // validated or changed here.
        return errorHandler.handleError { commentsApi.addPost(tenant, outputPostsMarkup, postAddInputV2) }
    }

    override suspend fun getPosts(
        tenant: Long,
        ids: List<Long>?,
        linkPath: String?,
        exactLinkPath: Boolean?,
        parentId: Long,
        cursor: Int?,
        pageSize: Int,
        sort: PostSort,
        filter: PostFilter,
        adminToken: String?
    ): PostOutputDataV2 {
        return errorHandler.handleError {
            // Arguments go in the same order as this method's parameters. Nullable ids, linkPath,
            // exactLinkPath, cursor and adminToken are forwarded as null rather than given
            // defaults, so any default paging or filtering comes from the API side.
            commentsApi.getPosts(
                tenant,
                ids,
                linkPath,
                exactLinkPath,
                parentId,
                cursor,
                pageSize,
                sort,
                filter,
                adminToken
            )
        }
    }

    override suspend fun getUser(userId: String): CommentsUser {
        // The userId string is forwarded unchanged.
        return errorHandler.handleError { commentsApi.getUser(userId) }
    }
}
