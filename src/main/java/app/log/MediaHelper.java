package app.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.content.KeyboardUtils;

import com.dratetia.aquila.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Various media related convenience functions
 */
public class MediaHelper {

    private static final String TAG = "MediaHelper";

    /**
     * Returns null instead of throwing, so callers must check. Only the query is dropped; the
     * fragment stays.
     */
    public static Uri stripQuery(@NonNull Uri videoUri) {
        try {
            return videoUri.buildUpon().clearQuery().build();
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Exception", e);
            return null;
        }
    }

    /**
     * Parse time-code string and return the total time in milliseconds
     *
     * @param timeCode a time code string that looks something like this: HH:mm:ss:SSS
     * @return the time code representation in milliseconds
     */
    public static long parseTimeToMillis(String timeCode) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss:SSS");
        // UTC makes the parsed Date equal the plain duration, with no local offset. For example,
        // "01:02:03:004" gives 3723004 ms.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        long timeMillis = 0L;
        try {
            timeMillis = dateFormat.parse(timeCode).getTime();
        } catch (ParseException ignored) {
        }
        // Unparseable input returns 0, the same as "00:00:00:000".
        return timeMillis;
    }

    /**
     * Convert the given time to a formatted string of the form hh:mm:ss
     *
     * @param context      The context used to look up the text resources
     * @param millis       The time to convert in milliseconds
     * @param unformatted  Alternative string to use in place of the code or text if the time is negative
     * @return The converted string
     */
    public static String formatDuration(Context context, long millis, String unformatted) {
        return formatDurationText(context, millis, unformatted, true);
    }

    /**
     * Convert the given time to either the hh:mm:ss form or a text form built from the plural resources
     *
     * @param context      The context used to look up the text resources
     * @param millis       The time to convert in milliseconds
     * @param unformatted  Alternative string to use in place of the code or text if the time is negative
     * @param showHHmmss   Flag to display 'hh:mm:ss' format instead of 'hhmmss with text' format
     * @return the converted string
     */
    public static String formatDurationText(Context context, long millis, String unformatted, boolean showHHmmss) {
        Pair<String, String> codes = formatDurationPair(context, millis, unformatted);
        return showHHmmss ? codes.first : codes.second;
    }

    /**
     * Negative input returns the caller's string in both slots, so the Math.abs below never
     * changes the value.
     */
    @NonNull
    public static Pair<String, String> formatDurationPair(Context context, long millis, String unformatted) {
        if (millis < 0) {
            return new Pair<>(unformatted, unformatted);
        }

        long dur = Math.abs(millis);
        // Example: 3723004 ms gives hr 1, min 2, sec 3. Leftover milliseconds are dropped.
        int hr = (int) (dur / 3600000);
        int remainder = (int) (dur % 3600000);
        int min = remainder > 0 ? (remainder / 60000) : 0;
        remainder = remainder > 0 ? (remainder % 60000) : 0;
        int sec = remainder > 0 ? (remainder / 1000) : 0;

        // Hours appear only when nonzero: 3723004 gives "01:02:03", 65000 gives "01:05" and 0
        // gives "00:00".
        String hhmmss =  String.format(Locale.getDefault(), "%s%02d:%02d", hr > 0 ? String.format(Locale.getDefault(), "%02d:", hr) : "", min, sec);

        // The text form uses the plural resources and leaves out zero units, so 0 ms gives an
        // empty string.
        StringBuilder timeBuilder = new StringBuilder();
        Resources r = context.getResources();
        if (hr > 0) {
            timeBuilder.append(r.getQuantityString(R.plurals.hours, hr, hr));
        }
        if (min > 0) {
            if (hr > 0) {
                timeBuilder.append(" ");
                // With hours and minutes but no seconds, "and" goes before the minutes. Otherwise
                // it goes before the seconds.
                timeBuilder.append(sec > 0 ? "" : r.getString(R.string.and));
            }
            timeBuilder.append(r.getQuantityString(R.plurals.minutes, min, min));
        }
        if (sec > 0) {
            if (hr > 0 || min > 0) {
                timeBuilder.append(" ");
                timeBuilder.append(r.getString(R.string.and));
            }
            timeBuilder.append(r.getQuantityString(R.plurals.seconds, sec, sec));
        }
        return new Pair<>(hhmmss, timeBuilder.toString());
    }

    public static Bitmap scaleBitmapToSize(Bitmap image, int maxSize) {
        float ratio = image.getWidth() / (float) image.getHeight();
        int newWidth = maxSize;
        int newHeight = maxSize;
        // The longer side becomes maxSize: 400x200 with maxSize 100 gives 100x50. A square takes
        // the else branch and stays maxSize on both sides.
        if (ratio > 1) {
            newHeight = (int) (newWidth/ratio);
        } else {
            newWidth = (int) (newWidth * ratio);
        }
        // createScaledBitmap throws if a side rounds down to 0, as with a 1000x1 image and maxSize
        // 100.
        return Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
    }

    public static Bitmap scaleBitmapToFit(Bitmap image, int size, int maxHeight, Context context, boolean addMargins) {
        float ratio = image.getWidth() / (float) image.getHeight();
        int width, height;
        // Landscape: width is size less 2dp, and height is size / ratio but never below maxHeight.
        // Example: 300x100 with size 600 and maxHeight 150 gives height 200.
        if (ratio > 1) {
            width = size - KeyboardUtils.dpToPx(context, 2);
            height = (int) (size / ratio);
            height = Integer.max(height, maxHeight);
        } else {
            // Portrait or square: height is fixed at maxHeight and width follows the ratio.
            width = (int) (maxHeight * ratio);
            height = maxHeight;
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Get the youtube api key as specified within the manifest file
     *
     * @param context The context to use
     * @return The youtube api key
     */
    public static String getYoutubeApiKey(@NonNull Context context) {
        // Stays null when the meta-data bundle or the key is absent, or when the lookup throws.
        String apiKey = null;
        try {
            BaseBundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                apiKey = metaData.getString("com.dratetia.aquila.key.youtube");
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Exception", e);
        }
        return apiKey;
    }

    /**
     * Get the youtube video id as can be extracted from http://youtu.be/dQw4w9WgXcQ or http://www.youtube.com/watch?v=dQw4w9WgXcQ
     *
     * @param url The url from which to extract the video id
     * @return dQw4w9WgXcQ
     */
    public static String getYoutubeVideoId(@NonNull String url) {
        String videoId = null;
        try {
            // Null unless the URL has both a scheme and a host. A bare "youtu.be/id" with no
            // scheme returns null.
            Uri uri = parseUri(url);
            if (uri == null) {
                return null;
            }
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return null;
            }
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            host = host.trim().toLowerCase();
            String path = uri.getLastPathSegment();
            if (host.endsWith("youtube.com")) {
                if (url.contains("watch")) {
                    if ("watch".equalsIgnoreCase(path)) {
                        // Only when the last path segment is exactly watch is the id read from the
                        // v parameter.
                        videoId = uri.getQueryParameter("v");
                    }
                } else if (url.contains("embed")) {
                    // Embed and short forms take the id from the last path segment.
                    videoId = path;
                }
            } else if (host.endsWith("youtu.be")) {
                videoId = path;
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Exception", e);
        }
        return videoId;
    }

    public static Uri buildMpeg4Uri(@NonNull Context context, @NonNull Uri videoUri) {
        try {
            // The original query is replaced by mimeType=mpeg4&size=1.
            Uri.Builder mpeg4Builder = videoUri.buildUpon().clearQuery();
            mpeg4Builder.appendQueryParameter("mimeType", "mpeg4");
            mpeg4Builder.appendQueryParameter("size", "1");
            return mpeg4Builder.build();
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Exception", e);
            return null;
        }
    }

    public static Uri buildM3uUri(@NonNull Uri videoUri) {
        try {
            Uri.Builder m3uBuilder = videoUri.buildUpon().clearQuery();
            m3uBuilder.appendQueryParameter("mimeType", "m3u");
            return m3uBuilder.build();
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Exception", e);
            return null;
        }
    }

    public static Uri buildM3uUriFromString(@NonNull String videoUrl) {
        Uri uri = parseUri(videoUrl);
        return uri != null ? buildM3uUri(uri) : null;
    }

    public static Uri buildDescriptionM3uUri(@NonNull Uri videoUri) {
        try {
            Uri.Builder m3uBuilder = videoUri.buildUpon().clearQuery();
            m3uBuilder.appendQueryParameter("mimeType", "m3u");
            m3uBuilder.appendQueryParameter("videoType", "description");
            return m3uBuilder.build();
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Exception", e);
            return null;
        }
    }


    public static Uri buildDescriptionM3uUriFromString(@NonNull String videoUrl) {
        Uri uri = parseUri(videoUrl);
        return uri != null ? buildDescriptionM3uUri(uri) : null;
    }

    public static Uri buildJpgUri(@NonNull Uri videoUri) {
        try {
            Uri.Builder jpgBuilder = videoUri.buildUpon().clearQuery();
            jpgBuilder.appendQueryParameter("mimeType", "jpg");
            return jpgBuilder.build();
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Exception", e);
            return null;
        }
    }

    public static String buildJpgUriFromString(@NonNull String videoUrl) {
        Uri uri = parseUri(videoUrl);
        uri = uri != null ? buildJpgUri(uri) : null;
        return uri != null ? uri.toString() : null;
    }

    /**
     * Unlike the other builders, this keeps the existing query, so calling it twice adds
     * videoType=description twice.
     */
    public static Uri buildDescriptionUri(@NonNull Uri videoUri) {
        try {
            Uri.Builder infoBuilder = videoUri.buildUpon();
            infoBuilder.appendQueryParameter("videoType", "description");
            return infoBuilder.build();
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Exception", e);
            return null;
        }
    }

    /**
     * Null or empty input gives null, and any Throwable from Uri.parse also yields null.
     */
    public static Uri parseUri(String safeUri) {
        Uri uri = null;
        try {
            if (!TextUtils.isEmpty(safeUri)) {
                uri = Uri.parse(safeUri);
            }
        } catch (Throwable ignore) {}
        return uri;
    }
}
