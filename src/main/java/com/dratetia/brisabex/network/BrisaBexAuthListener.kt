/*
 * A contract supplying auth values and identifiers; getCdnToken takes a nullable book id and may
 * return null.
 */
package com.dratetia.brisabex.network

import java.util.HashMap

interface BrisaBexAuthListener {
    val cdnTokenName: String
    val environmentId: String
    val authToken: HashMap<String, String?>
    val audioKey: String
    val courseId: String
    fun getCdnToken(bookId: String?): String?
}
