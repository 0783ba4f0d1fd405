/*
 * Three states of the enrollment screen; only Success carries data, an EnrollmentState.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

internal sealed interface EnrollmentScreenState {
  object Loading : EnrollmentScreenState

  data class Success(val state: EnrollmentState) : EnrollmentScreenState

  object Error : EnrollmentScreenState
}
