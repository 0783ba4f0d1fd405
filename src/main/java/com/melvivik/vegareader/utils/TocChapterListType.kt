/*
 * Gson TypeToken that keeps the nullable List<TocChapter?> type visible at runtime.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.TocChapter

class TocChapterListType : TypeToken<List<TocChapter?>?>() {}
