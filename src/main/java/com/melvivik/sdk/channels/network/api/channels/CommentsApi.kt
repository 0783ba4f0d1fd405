/*
 * Retrofit interface for a posts service, with three calls: list posts, load one user, and add a
 * post. The list call and the add call both send the tenant id as a header. All three calls are
 * marked Auth.
 */
package com.melvivik.sdk.channels.network.api.channels

import com.melvivik.sdk.channels.base.models.user.CommentsUser
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostAddInputV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostFilter
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOutputDataV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOutputV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostSort
import com.melvivik.sdk.channels.network.api.annotations.auth.Auth
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CommentsApi {

    /**
     * Kotlin fills omitted arguments before Retrofit sees them, so a bare call sends parentId=0,
     * pageSize=10, exactLinkPath=false and the default sort and filter. Null arguments are left
     * out of the query. The ids list becomes one entry per element, so [3, 7] gives ids=3&ids=7.
     */
    @Auth
    @GET("social/v2/posts")
    suspend fun getPosts(
        @Header("tenant") tenant: Long,
        @Query("ids") ids: List<Long>? = null,
        @Query("linkPath") linkPath: String? = null,
        @Query("exactLinkPath") exactLinkPath: Boolean? = false,
        @Query("parentId") parentId: Long = 0L,
        @Query("cursor") cursor: Int? = null,
        @Query("pageSize") pageSize: Int = 10,
        @Query("sort") sort: PostSort? = PostSort.NEW,
        @Query("filter") filter: PostFilter? = PostFilter.ALL,
        @Query("adminToken") adminToken: String? = null,
    ): PostOutputDataV2

    @Auth
    @GET("social/v1/users/{userId}")
    suspend fun getUser(
        @Path("userId") userId: String,
    ): CommentsUser

    /**
     * The default outputPostsMarkup=false is sent unless the caller passes true. The input object
     * is serialized as the request body.
     */
    @Auth
    @POST("social/v2/posts")
    suspend fun addPost(
        @Header("tenant") tenant: Long,
        @Query("outputPostsMarkup") outputPostsMarkup: Boolean = false,
        @Body postAddInputV2: PostAddInputV2,
    ): PostOutputV2
}
