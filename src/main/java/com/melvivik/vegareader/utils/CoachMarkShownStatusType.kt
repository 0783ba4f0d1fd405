/*
 * Subclassing TypeToken keeps the HashMap's String and Boolean type arguments visible to Gson.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken

class CoachMarkShownStatusType : TypeToken<HashMap<String?,Boolean?>>() {}
