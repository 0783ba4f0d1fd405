/*
 * Lists the three colour themes a reader can use: light, dark and sepia.
 */
package com.melvivik.vegareader.translations

enum class ReaderTheme { LIGHT, DARK, SEPIA }
