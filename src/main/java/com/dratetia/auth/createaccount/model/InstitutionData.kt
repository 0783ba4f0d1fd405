/*
 * Holds the list of Organization entries, which is non-null but may be empty.
 */
package com.dratetia.auth.createaccount.model

data class InstitutionData(val organizations: List<Organization>)
