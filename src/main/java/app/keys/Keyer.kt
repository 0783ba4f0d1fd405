/*
 * Maps data plus Coil request options to a string key, or null.
 */
package app.keys

import coil.request.Options

interface Keyer<in T : Any> {
    fun key(data: T, options: Options): String?
}
