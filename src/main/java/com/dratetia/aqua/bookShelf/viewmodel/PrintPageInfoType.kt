/*
 * Gson type token for deserializing a list of VrPrintPageNumber.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.model.VrPrintPageNumber

class PrintPageInfoType : TypeToken<List<VrPrintPageNumber>>()
