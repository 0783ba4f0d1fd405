/*
 * Returns a channel's enrollment as an EnrollmentData pojo, or null if none can be read. When the
 * repository reports the channel as enrolled, it reads and maps the stored data at once. Otherwise
 * it first posts any locale enrollment it finds, then reads back.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.mappers.channels.topojo.EnrollmentDataResponseToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository

internal class LoadEnrollmentUseCase(private val repository: EnrollmentRepository) {

  suspend operator fun invoke(channelId: String): EnrollmentData? {
    if (repository.getEnrollmentStatus(channelId)) {
      return repository.getEnrollmentData(channelId)?.let { EnrollmentDataResponseToPojoMapper.map(it) }
    }

    // Needs to load the enrollment if exists for locale or not
    repository.getLocaleEnrollmentData(channelId)?.let { localeEnrollment ->
      val school = localeEnrollment.school
      val course = localeEnrollment.course
      val section = localeEnrollment.section
      val textBook = localeEnrollment.textbookISBN
      repository.postEnrollmentData(channelId, school, course, section, textBook)
    }

    // Reached when not enrolled: the post's result is ignored, so this read decides the answer and
    // gives null if nothing is stored.
    return repository.getEnrollmentData(channelId)?.let { EnrollmentDataResponseToPojoMapper.map(it) }
  }
}
