/*
 * Turns optional enrollment pojos into network request models, posts them for a channel, and reads
 * back the stored enrollment only if the post succeeds. Each part that is null, or carries the
 * shown placeholder value, is sent as null. The result is null when the post fails or when the
 * read returns nothing.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentCourse
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSchool
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSection
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentCourseResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentProfessorResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSchoolResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSectionResponse
import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository

class PostEnrollmentDataUseCase(private val repository: EnrollmentRepository) {

  suspend operator fun invoke(
    channelId: String,
    enrollmentSchool: EnrollmentSchool?,
    textBook: ChannelTextBook?,
    course: EnrollmentCourse?,
    enrollmentSection: EnrollmentSection?
  ): EnrollmentDataResponse? {

    // A course whose name is empty is sent as null, which drops its code as well.
    val enrollmentCourse = if (course != null && course.name != "") EnrollmentCourseResponse(
      name = course.name,
      code = course.code
    ) else null

    // A school whose id is "-1" is sent as null, the same as passing no school.
    val school = if (enrollmentSchool != null && enrollmentSchool.id != "-1") EnrollmentSchoolResponse(
      name = enrollmentSchool.name, id = enrollmentSchool.id, source = enrollmentSchool.source, shortName = enrollmentSchool.shortName
    ) else null

    // As with school, id "-1" drops the section. The professor response is built even when the
    // section's professor is null, so it then carries null name and id rather than being omitted.
    val section = if (enrollmentSection != null && enrollmentSection.id != "-1") EnrollmentSectionResponse(
      meetingTime = enrollmentSection.meetingTime, id = enrollmentSection.id, textbookISBN = enrollmentSection.textbookISBN,
      termEndDate = enrollmentSection.termEndDate, termStartDate = enrollmentSection.termStartDate,
      professor = EnrollmentProfessorResponse(
        enrollmentSection.professor?.name, enrollmentSection.professor?.id
      )
    ) else null

    // Of the textbook, only its ISBN is sent; any of these arguments may be null.
    val isSuccess = repository.postEnrollmentData(
      channelId, school, enrollmentCourse, section, textBook?.isbn
    )

    return if (isSuccess) repository.getEnrollmentData(channelId) else null
  }
}
