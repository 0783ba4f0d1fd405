package app.keys

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options
import app.util.ConfigUtils

/** [Keyer] for [Uri]s; keys of resource URIs also include the current configuration. */
class UriKeyer : Keyer<Uri> {

    override fun key(data: Uri, options: Options): String {
        // Resource URIs can resolve to different resources per configuration, so the configuration
        // key is appended.
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$data-${ConfigUtils.configurationKey(options.context.resources.configuration)}"
        } else {
            data.toString()
        }
    }
}
