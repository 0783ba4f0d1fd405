package app.media3

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import app.network.NetworkUtils

/** Sizes in dp to pixels, the tablet flag and the connection check of the audiobook player's views. */
object DimensionConverter {

    @JvmStatic
    fun toPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()

    @JvmStatic
    fun dpToPx(dp: Int): Int = toPx(dp)

    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.getBoolean(com.melvivik.audiobook.R.bool.is_tablet)

    @JvmStatic
    fun hasConnection(context: Context): Boolean = NetworkUtils.isConnected(context)

    @JvmStatic
    fun isConnected(context: Context): Boolean = hasConnection(context)
}
