/*
 * Gson TypeToken that preserves the nullable List<ExpandableItem> type for fromJson.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.dratetia.aqua.toc.model.ExpandableItem

class ExpItemListType : TypeToken<List<ExpandableItem>?>() {}
