/*
 * Parses any string with Uri.parse, ignoring options; the result is never null.
 */
package app.mapper

import android.net.Uri
import coil.request.Options

class StringUriMapper : Mapper2<String, Uri> {
    override fun map(data: String, options: Options): Uri {
        return Uri.parse(data)
    }
}
