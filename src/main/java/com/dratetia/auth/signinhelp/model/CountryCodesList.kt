/*
 * Wraps a nullable list of Country entries under countryCodesList.
 */
package com.dratetia.auth.signinhelp.model

import java.util.ArrayList

data class CountryCodesList (
    val countryCodesList : ArrayList<Country>?
)
