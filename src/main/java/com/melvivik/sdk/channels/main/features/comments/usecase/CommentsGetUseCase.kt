/*
 * Fetches one page of posts attached to an annotation link and converts them to the client model.
 * The link becomes a path, the repository is queried with sort defaulting to NEW and filter to
 * ALL, and each output post is mapped. Any failure in path building, fetching or mapping turns
 * into a null result.
 */
package com.melvivik.sdk.channels.main.features.comments.usecase

import com.melvivik.sdk.channels.base.network.models.channels.comments.AnnotationLink
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostDataV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostFilter
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostSort
import com.melvivik.sdk.channels.base.network.models.channels.comments.helpers.AnnotationLinkPathHelper
import com.melvivik.sdk.channels.base.network.models.channels.comments.helpers.PostV2Mapper
import com.melvivik.sdk.channels.base.repositories.channels.CommentsRepository

class CommentsGetUseCase(private val commentsRepository: CommentsRepository) {

    suspend operator fun invoke(
        tenantId: Long = 2,
        link: AnnotationLink,
        sort: PostSort? = null,
        filter: PostFilter? = null,
        page: Int? = null,
        exactLinkPath: Boolean? = null,
        parentId: Long? = null
    ): PostDataV2? {
        return kotlin.runCatching {
            val path = AnnotationLinkPathHelper.getPath(link, true)
            commentsRepository.getPosts(
                tenant = tenantId,
                parentId = parentId,
                linkPath = path,
                exactLinkPath = exactLinkPath,
                cursor = page,
                sort = sort ?: PostSort.NEW,
                filter = filter ?: PostFilter.ALL
            )
        }.mapCatching {
            // Posts the mapper returns null for are dropped, so the count is the number kept: 10
            // outputs with 2 unmappable give a count of 8, while nextPageCursor is copied
            // unchanged.
            val posts = it.posts.mapNotNull { output -> PostV2Mapper.postOutputV2ToPostV2(output) }
            PostDataV2(posts, posts.size,
                nextPageCursor = it.nextPageCursor)
        }.getOrNull()
    }
}
