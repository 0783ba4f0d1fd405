/*
 * Answers the channels SDK's course permission questions: course creation is always allowed, and
 * removal is allowed only when the bookshelf holds no books for that channel.
 */
package app.sdk.providers

import android.content.Context
import app.store.BookShelfRepository
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.providers.courses.CoursePermissionInfoProvider

class CoursePermissionProviderImpl(
    private val context: Context
) : CoursePermissionInfoProvider {

    override suspend fun isAllowedCourseCreation(
        channelId: String,
        type: ChannelContentSource
    ): Boolean {
        // Both arguments are ignored.
        return true
    }

    override suspend fun isAllowedCourseRemoval(
        channelId: String,
        type: ChannelContentSource
    ): Boolean {
       // Builds a new repository on each call; the type argument is not used.
       return BookShelfRepository(context).getBooksByChannel(channelId).isEmpty()
    }
}
