/*
 * Pairs a non-null status string with required InstitutionData, and the empty class body adds no
 * members.
 */
package com.dratetia.auth.createaccount.model

data class InstitutionResponse(val data: InstitutionData, val status: String) {
}
