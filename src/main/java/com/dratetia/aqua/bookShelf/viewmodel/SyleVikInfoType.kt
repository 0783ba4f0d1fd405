package com.dratetia.aqua.bookShelf.viewmodel

import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.model.SyleVikInfo

/**
 * Gives Gson the SyleVikInfo type to deserialize into.
 */
class SyleVikInfoType : TypeToken<SyleVikInfo>()
