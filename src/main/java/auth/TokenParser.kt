/*
 * Reads the "am" and "sub" claims from the payload segment of a dot-separated JWT and returns them
 * as a pair in that order. Any claim that cannot be read comes back null.
 */
package auth

import android.util.Base64
import com.google.gson.JsonParser
import java.nio.charset.StandardCharsets

object TokenParser {
    fun parseClaims(token: String): Pair<String?, String?> {
        var am: String? = null
        var sub: String? = null

        try {
            // JWT format: header.payload.signature
            val parts = token.split(".")
            if (parts.size < 2) return Pair(null, null)

            // Decode base64 payload
            val payload = parts[1]
            val decodedBytes = Base64.decode(payload.replace('-', '+').replace('_', '/'), Base64.DEFAULT)
            val decodedString = String(decodedBytes, StandardCharsets.UTF_8)

            val jsonObject = JsonParser.parseString(decodedString).asJsonObject

            // A missing "am" throws before "sub" is read, so both stay null.
            am = jsonObject.get("am").asString
            sub = jsonObject.get("sub").asString
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Pair(am, sub)
    }
}
