package app.mapper

import okhttp3.HttpUrl
import coil.request.Options

class UrlStringMapper : Mapper2<HttpUrl, String> {
    /**
     * The options are ignored, and the result is the HttpUrl's own string form.
     */
    override fun map(data: HttpUrl, options: Options): String {
        return data.toString()
    }
}
