package app.keys

import coil.request.Options as Options2

interface Keyer<in T : Any> {
    /**
     * Implementations may narrow this to a non-null key, as UriKeyer does.
     */
    fun key(data: T, options: Options2): String?
}
