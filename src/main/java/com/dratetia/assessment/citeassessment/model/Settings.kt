/*
 * Immutable settings for an assessment, with numeric and flag fields defaulting to zero or false.
 */
package com.dratetia.assessment.citeassessment.model

/**
 * The four nullable strings have no defaults, so each constructor call must pass them, even as
 * null.
 */
data class Settings (

  val maxAttempts : Int = 0,
  val maxScore : Float = 0f,
  val grading : String?,
  val playMode : String?,
  val deliveryMode : String?,
  val enableTools : Boolean = false,
  val freezeCorrectAnswers : Boolean = false,
  val partialCredit : Boolean = false,
  val allowTypedCoordinates : Boolean = false,
  val showReviewSteps : Boolean = false,
  val maxTriesPerPart : Int = 0,
  val userRole : String?,
  val latePenaltyPercent : Float = 0f

)
