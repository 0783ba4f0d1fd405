package app.mapper

import okhttp3.HttpUrl as Url
import coil.request.Options as Options2

class UrlStringMapper : Mapper2<Url, String> {
    /**
     * The options are ignored, and the result is the Url's own string form.
     */
    override fun map(data: Url, options: Options2): String {
        return data.toString()
    }
}
