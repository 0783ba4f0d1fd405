/*
 * Pairs a required enrollment with a textbook that may be null.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class EnrollmentDataWithTextBook(val data: EnrollmentData,
                          val textBook: ChannelTextBook?)
