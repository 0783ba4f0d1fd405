/*
 * Contract for converting a value of T into V, given Coil request Options.
 */
package app.mapper

import coil.request.Options

interface Mapper2<T, V> {

    fun map(data: T, options: Options): V

}
