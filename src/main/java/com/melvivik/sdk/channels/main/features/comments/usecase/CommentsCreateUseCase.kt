/*
 * Builds a new comment post from optional highlighted text, a links-table and annotation-link
 * pair, a title, a description and attachments, then sends it through the repository and returns
 * the mapped result. The text context, the post content, the link and the add-input are assembled
 * in that order before the single repository call.
 */
package com.melvivik.sdk.channels.main.features.comments.usecase

import com.melvivik.sdk.channels.base.network.models.channels.comments.AnnotationLink
import com.melvivik.sdk.channels.base.network.models.channels.comments.Attachment
import com.melvivik.sdk.channels.base.network.models.channels.comments.Content
import com.melvivik.sdk.channels.base.network.models.channels.comments.Highlight
import com.melvivik.sdk.channels.base.network.models.channels.comments.Link
import com.melvivik.sdk.channels.base.network.models.channels.comments.LinkContextV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.LinksTable
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostAddInputV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostContentV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostV2
import com.melvivik.sdk.channels.base.network.models.channels.comments.helpers.AnnotationLinkToLinkMapper
import com.melvivik.sdk.channels.base.network.models.channels.comments.helpers.PostV2Mapper
import com.melvivik.sdk.channels.base.repositories.channels.CommentsRepository

class CommentsCreateUseCase(
    private val commentsRepository: CommentsRepository
) {

    /**
     * The ranges reach the request only when textPost is non-empty; with a null or empty textPost
     * the content gets a null link context even if ranges are given.
     */
    suspend operator fun invoke(
        tenantId: Long = 2,
        textPost: String?,
        linksTable: LinksTable,
        annotationLink: AnnotationLink,
        title: String,
        description: String,
        attachments: List<Attachment>,
        ranges: List<Map<String, Any>> = listOf()
    ): PostV2? {
        // Highlighted text context is only attached when there is text to highlight
        val links = textPost.takeIf { !it.isNullOrEmpty() }?.let { text ->
            LinkContextV2(
                highlight = listOf(Highlight("text", Content(text))),
                ranges = ranges
            )
        }

        val postContentV2 = PostContentV2(description, links, attachments = attachments)
        // The links table and annotation link are paired because the mapper takes them as one Pair
        // argument.
        val linkV2: Link = AnnotationLinkToLinkMapper.map(Pair(linksTable, annotationLink))
        val addV2 =
            PostAddInputV2(title, content = postContentV2, link = linkV2)

        // Exceptions from addPost are not caught here and propagate to the caller; a null result
        // can only come from the mapper.
        val res = commentsRepository.addPost(tenantId, postInput = addV2)
        return PostV2Mapper.postOutputV2ToPostV2(res)
    }
}
