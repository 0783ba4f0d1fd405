package com.dratetia.assessment.citeassessment.model.questionresponse

import java.io.Serializable

/** The correctness part of a question's saved state. */
class Correctness : Serializable
