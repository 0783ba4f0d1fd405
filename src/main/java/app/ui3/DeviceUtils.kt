package app.ui3

import android.content.Context
import com.dratetia.study.viewall.R

/**
 * Shared device utility for checking if the device is a tablet, based on the is_tablet bool resource.
 */
object DeviceUtils {
    @JvmStatic
    fun isTablet(context: Context) = context.resources.getBoolean(R.bool.is_tablet)
}
