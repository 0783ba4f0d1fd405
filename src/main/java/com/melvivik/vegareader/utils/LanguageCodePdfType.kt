/*
 * Gson TypeToken that carries the nullable Glossary type for fromJson calls.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.model.Glossary

class LanguageCodePdfType : TypeToken<Glossary?>() {}
