/*
 * Holds the enrollment form's selections, the states of its text inputs and whether its button is
 * enabled, with an empty starting value.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentCourse
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSchool
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSection

data class EnrollmentState(
  val selectedUniversity: EnrollmentSchool?,
  val selectedCourseAndProf: Pair<EnrollmentCourse, EnrollmentSection>?,
  val selectedETextBook: ChannelTextBook?,
  val contentState: EnrollmentContentState,
  val isButtonEnabled: Boolean,
  val isTextbookAutoSelected: Boolean
) {
  companion object {
    /**
     * Starts with no university, course or textbook chosen and the button disabled. Of the three
     * inputs, only the second starts disabled.
     */
    fun ofEmpty(): EnrollmentState {
      return EnrollmentState(
        selectedUniversity = null,
        selectedCourseAndProf = null,
        selectedETextBook = null,
        contentState = EnrollmentContentState.NormalState(
          TextInputState(enabled = true),
          TextInputState(enabled = false),
          TextInputState(enabled = true),
        ),
        isButtonEnabled = false,
        isTextbookAutoSelected = false,
      )
    }
  }
}
