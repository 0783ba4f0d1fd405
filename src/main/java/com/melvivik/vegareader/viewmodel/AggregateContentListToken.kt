/*
 * Gson TypeToken that keeps the generic type List<ServerAnnotation.Content> at runtime.
 */
package com.melvivik.vegareader.viewmodel

import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.sync.model.ServerAnnotation

class AggregateContentListToken : TypeToken<List<ServerAnnotation.Content>>()
