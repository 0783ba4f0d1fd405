/*
 * Gives Gson a TypeToken that keeps the full `Glossary` type at runtime, so it can deserialize
 * into it.
 */
package com.melvivik.vegareader.belvivio.view

import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.model.Glossary

class GlossaryTypeToken : TypeToken<Glossary>()
