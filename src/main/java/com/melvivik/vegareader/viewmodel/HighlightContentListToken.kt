/*
 * Gson TypeToken that keeps MutableList<Highlight.Content> as a generic type at runtime.
 */
package com.melvivik.vegareader.viewmodel

import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.Highlight

class HighlightContentListToken : TypeToken<MutableList<Highlight.Content>>()
