/*
 * Gson type token for reading a stored mutable list of Highlight.Content objects.
 */
package com.melvivik.vegareader.db.entities

import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.Highlight

internal class HighlightContentListType : TypeToken<MutableList<Highlight.Content>>()
