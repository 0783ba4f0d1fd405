/*
 * Groups three non-null strings for language, country code and region, and data-class equality
 * compares all three.
 */
package com.dratetia.auth.createaccount.model

data class LanguageCountryCodes(
        val language: String,
        val countryCode: String,
        val region: String
)
