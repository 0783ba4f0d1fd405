/*
 * Gson TypeToken that keeps the List<QuestionDetails> element type visible at runtime.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.dratetia.altair.sdk.interactive.view.survey.QuestionDetails

class SurveyQuestionDetailsType : TypeToken<List<QuestionDetails>>() {}
