/*
 * Formats millisecond durations as clock text and as a spoken phrase built from plural resources.
 * It also reads two YouTube details: an API key from the app's manifest metadata and a video id
 * taken from a link. Link parsing goes through parseUriOrNull, which returns null instead of
 * throwing. The YouTube helpers log any exception and return null.
 */
package app.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;

import app.assessment.display.QuestionContentHelper;

import assessment.ui2.AddLogger;

import java.util.Locale;

public class MediaHelper {

    /** User agent string built from the app version. */
    public static final String userAgent = "Aries/" + QuestionContentHelper.getAppVersionName();

    /**
     * Returns the clock form, so 3725000 ms gives 01:02:05.
     */
    public static String formatDuration(Context context, long durationMs, String dash) {
        return formatDurationText(context, durationMs, dash, true);
    }

    /**
     * When clock is true it returns the digit form; when false it returns the accessible wording.
     */
    public static String formatDurationText(Context context, long durationMs, String dash, boolean clock) {
        Pair<String, String> p = formatDurationPair(context, durationMs, dash);
        return clock ? p.first : p.second;
    }

    @NonNull
    public static Pair<String, String> formatDurationPair(Context context, long durationMs, String dash) {
        // A negative duration yields the dash text for both forms.
        if (durationMs < 0) {
            return new Pair<>(dash, dash);
        }
        else {
            durationMs = Math.abs(durationMs);
        }
        int            hours, minutes, seconds, pos;
        // Trace for 3725000 ms: hours is 1 and the remainder is 125000, so minutes is 2; the
        // remainder 5000 gives seconds 5. Leftover milliseconds below a second are dropped.
        hours = (int) (durationMs / 3600000);
        pos = (int) (durationMs % 3600000);
        minutes = pos > 0 ? pos / 60000 : 0;
        pos = pos > 0 ? pos % 60000 : 0;
        seconds = pos > 0 ? pos / 1000 : 0;

        // The hours field appears only when it is nonzero, so 125000 ms gives 02:05. Hours are not
        // wrapped at 24.
        String displayable = String.format(Locale.getDefault(),
                                                "%s%02d:%02d",
                                                hours > 0 ? String.format(Locale.getDefault(), "%02d:", hours) : "",
                                                minutes,
                                                seconds);

        // Zero or sub-second durations leave this empty, because every unit is skipped.
        StringBuilder accessible = new StringBuilder();
        final Resources r = context.getResources();

        if (hours > 0)
            accessible.append(r.getQuantityString(R.plurals.hours, hours, hours));
        if (minutes > 0) {
            if (hours > 0) {
                accessible.append(" ");
                // The "and" string goes before minutes only when no seconds follow, so the
                // connector always precedes the last unit spoken.
                accessible.append(seconds > 0 ? "" : r.getString(R.string.and));
            }
            accessible.append(r.getQuantityString(R.plurals.minutes, minutes, minutes));
        }
        if (seconds > 0) {
            // Seconds get a space and the "and" string whenever a larger unit came before them.
            if (hours > 0 || minutes > 0) {
                accessible.append(" ");
                accessible.append(r.getString(R.string.and));
            }
            accessible.append(r.getQuantityString(R.plurals.seconds, seconds, seconds));
        }
        return new Pair<>(displayable, accessible.toString());
    }

    public static String getYoutubeApiKey(@NonNull Context context) {
        String id = null;
        try {
            // Returns null when there is no metadata bundle or the key is absent; a lookup failure
            // is logged and also gives null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            id = bundle != null ? bundle.getString("com.dratetia.aquila.key.youtube") : null;
        }
        catch (Exception e) {
            AddLogger.logError("MediaHelper", e.getMessage());
        }
        return id;
    }

    public static String getYoutubeVideoId(@NonNull String link) {
        String id = null;
        try {
            Uri uri = toUri(link);
            if (uri != null) {
                // A link without a scheme or host gives null, so "youtube.com/watch?v=abc" with no
                // scheme is rejected.
                if (TextUtils.isEmpty(uri.getScheme()))
                    return null;
                String host = uri.getHost();
                if (TextUtils.isEmpty(host))
                    return null;
                host = host.trim().toLowerCase();
                String path =  uri.getLastPathSegment();
                if (host.endsWith("youtube.com")) {
                    if ("watch".equalsIgnoreCase(path)) {
                        id = uri.getQueryParameter("v");
                    }
                }
                else if (host.endsWith("youtu.be")) {
                    id = path;
                }
            }
        }
        catch (Exception e) {
            AddLogger.logError("MediaHelper", e.getMessage());
        }
        return id;
    }

    public static Uri toUri(@NonNull String link) {
        return parseUriOrNull(link);
    }

    /**
     * A null or empty string returns null without parsing, and any Throwable from parsing is
     * swallowed.
     */
    public static Uri parseUriOrNull(String s) {
        Uri uri = null;
        try {
            if (!TextUtils.isEmpty(s)) {
                uri = Uri.parse(s);
            }
        }
        catch (Throwable t) {
            // ignore
        }
        return uri;
    }


}
