/*
 * Wraps a map from string keys to AutoEnrollmentInfo values as one value.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class AutoEnrollmentInfoMap (val map:Map<String, AutoEnrollmentInfo>)
