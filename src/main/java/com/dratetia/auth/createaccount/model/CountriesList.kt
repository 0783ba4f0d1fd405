/*
 * Holds the mutable ArrayList of Country entries used for account creation.
 */
package com.dratetia.auth.createaccount.model

import java.util.ArrayList

data class CountriesList(
    val createAccountCountries: ArrayList<Country>
)
