/*
 * Data class holding one nullable flag that defaults to false when omitted.
 */
package com.dratetia.aqua.auth.model

data class GroupAuthResponse (val canLaunchCourseFlag:Boolean? = false)
