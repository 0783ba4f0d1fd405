/*
 * Collects static helpers for date text, MIME lookup, YouTube link parsing, HTML rendering and a
 * file download flow. The download flow starts in showDownloadProgress, which shows a modal dialog
 * and then, on an IO thread, reads the Content-Disposition header for a file name. That name is
 * stored in downloadedFileName and passed to downloadFile. downloadFile enqueues a DownloadManager
 * request and registers a receiver that dismisses the dialog and opens the file through
 * openDownloadedFile. The static fields progressDialog, downloadedFileName and downloadFinished
 * carry state between these steps, which run on different threads, so only one download flow is
 * tracked at a time.
 */
package assessment.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;

import com.dratetia.assessment.R;

import io.reactivex.Completable;
import schedulers.IoScheduler;
import mainthread.MainThreadScheduler;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppHelper {
    public static final String TAG = "j0";
    /**
     * Written on the IO thread in fetchFileName and read on the main thread in the download
     * receiver; volatile makes the write visible across those threads.
     */
    private static volatile String downloadedFileName;
    /**
     * Reset to false by downloadFile and set to true by openDownloadedFile; the receiver opens a
     * file only while it is false.
     */
    private static volatile boolean downloadFinished;
    /**
     * Holds the dialog from the latest showDownloadProgress call; the completion receiver clears
     * it to null after dismissing it.
     */
    private static AlertDialog progressDialog;

    static AlertDialog getProgressDialog() {
        return progressDialog;
    }

    static String getDownloadedFileName() {
        return downloadedFileName;
    }

    static boolean isDownloadFinished() {
        return downloadFinished;
    }

    static void setDownloadedFileName(String fileName) {
        AppHelper.downloadedFileName = fileName;
    }

    /**
     * Parses text whose offset is in numeric form such as +0530 (the Z pattern letter), then
     * prints it in the device's default zone followed by a literal Z. Unparsable input is logged
     * and gives an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    public static String reformatIsoDate(String dateStr) {
        Date formatedDate = null;

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        try {
            formatedDate = inputFormat.parse(dateStr);
        } catch (ParseException e) {
            AddLogger.logError(TAG, e.getMessage());
        }

        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        return formatedDate != null ? outputFormat.format(formatedDate) : "";
    }

    /**
     * Reads month/day/year with a T separator and milliseconds but no offset, so the value is
     * taken in the default zone. The output uses the same ISO-style form as reformatIsoDate, and a
     * parse failure gives an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    public static String reformatSlashDate(String dateStr) {
        Date formatedDate = null;

        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy'T'HH:mm:ss.SSS", Locale.getDefault());
        try {
            formatedDate = inputFormat.parse(dateStr);
        } catch (ParseException e) {
            AddLogger.logError(TAG, e.getMessage());
        }

        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        return formatedDate != null ? outputFormat.format(formatedDate) : "";
    }

    /**
     * The user cannot cancel the dialog. The completion receiver registered in downloadFile dismisses
     * it, and it is kept in a static field so that receiver can reach it.
     */
    public static void showDownloadProgress(final String downloadUrl, final Context mContext) {
        AlertDialog.Builder progressDialogBuilder = new AlertDialog.Builder(mContext);
        progressDialogBuilder.setCancelable(false);
        progressDialogBuilder.setView(R.layout.custom_progress_dialog);

        // The dialog is shown before the background work starts, so it stays visible while the
        // header is fetched.
        progressDialog = progressDialogBuilder.create();
        progressDialog.show();

        // The callable runs on the IO scheduler because it opens a network connection.
        // fetchFileName catches its own exceptions, so the Completable completes normally even
        // when the download cannot start.
        Completable
                .fromCallable(() -> downloadInBackground(downloadUrl, mContext))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.getScheduler())
                .subscribe();
    }

    /**
     * Subtracts the date's epoch millis from now, so a past date gives a positive difference; days
     * keeps the sign and fraction, while hours and minutes are absolute whole counts. Example: 90
     * minutes ago gives days 0.06, hours 1 and minutes 90, which fails the minutes <= 60 test and
     * returns the plural string for one hour.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getRelativeTime(Context context, Date date) {
        long milliseconds = 0;
        float days;
        long hours, minutes;

        Calendar c = Calendar.getInstance();
        milliseconds = c.getTimeInMillis();

        c.setTime(date);
        milliseconds -= c.getTimeInMillis();

        days = ((float) milliseconds / (1000 * 60 * 60 * 24));
        hours = Math.abs(milliseconds) / (1000 * 60 * 60);
        minutes = Math.abs(milliseconds) / (1000 * 60);

        if (days < 1) {

            // Differences up to one minute inclusive return Just Now, whereas getRelativeTimeText
            // uses a strict < 1 here.
            if (hours < 1 && minutes <= 1) {
                return "Just Now";
            }

            // This covers 2 to 60 minutes. hours <= 1 also admits 61 to 119 minutes, but those
            // fail minutes <= 60 and fall through to the plural hours string.
            if (hours <= 1 && minutes <= 60) {
                return minutes + " minutes ago";
            }

            if (hours < 24) {
                return context.getResources().getQuantityString(R.plurals.assessment_date_format, (int) hours, (int) hours);
            }

            // Reached only when days < 1 but hours >= 24, which happens for a date at least a day
            // in the future, because days is then negative.
            return new SimpleDateFormat("hh:mm aa").format(date).toUpperCase(Locale.getDefault());
        }

        // Covers differences from one to two whole days inclusive; for example, 36 hours gives
        // days 1.5.
        if (days <= 2) {
            return "Yesterday";
        }

        // Older dates are shown as abbreviated month, day and year in the default locale and zone.
        return new SimpleDateFormat("MMM dd, yyyy").format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDateString() {
        // Formats in the default locale and zone, showing the zone name both short and, in
        // brackets, long.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss z [zzzz]");

        Calendar c = Calendar.getInstance();
        return sdf.format(c.getTime());
    }

    /**
     * Takes the text after the last dot, so a name without a dot is compared whole. Matching
     * ignores case, and an unknown extension returns an empty string; for example, Report.PDF
     * gives application/pdf.
     */
    public static String getMimeType(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        StringBuilder mimeType = new StringBuilder();

        if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
            mimeType.append("image/jpeg");
        } else if (extension.equalsIgnoreCase("png")) {
            mimeType.append("image/png");
        } else if (extension.equalsIgnoreCase("bmp")) {
            mimeType.append("image/bmp");
        } else if (extension.equalsIgnoreCase("gif")) {
            mimeType.append("image/gif");
        } else if (extension.equalsIgnoreCase("webp")) {
            mimeType.append("image/webp");
        } else if (extension.equalsIgnoreCase("pdf")) {
            mimeType.append("application/pdf");
        } else if (extension.equalsIgnoreCase("doc")) {
            mimeType.append("application/msword");
        } else if (extension.equalsIgnoreCase("docx")) {
            mimeType.append("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        } else if (extension.equalsIgnoreCase("xls")) {
            mimeType.append("application/vnd.ms-excel");
        } else if (extension.equalsIgnoreCase("xlsx")) {
            mimeType.append("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        } else if (extension.equalsIgnoreCase("ppt")) {
            mimeType.append("application/vnd.ms-powerpoint");
        } else if (extension.equalsIgnoreCase("pptx")) {
            mimeType.append("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        }

        return mimeType.toString();
    }

    public static String formatUtcDate(final Date date) {
        return formatDateInZone(date, "UTC");
    }

    public static String formatDateInZone(final Date date, final String zone) {
        // Locale.US keeps the digits ASCII on any device locale. TimeZone.getTimeZone falls back
        // to GMT for an unrecognised id, and the trailing Z is a literal, not the zone offset.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(date);
    }

    /**
     * Reads the key from the application's manifest meta-data. It returns null when there is no
     * meta-data bundle, when the key is absent, or when the lookup throws.
     */
    public static String getYoutubeApiKey(@NonNull final Context context) {
        try {
            final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                return bundle.getString("com.dratetia.aquila.key.youtube");
            }
        } catch (Exception e) {
            AddLogger.logError(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Returns null for text without a scheme or host. For a host ending in youtube.com, the id is
     * the v query parameter, taken only when the last path segment is watch. For a host ending in
     * youtu.be, the last path segment itself is the id. Any other host, or an exception, gives
     * null.
     */
    public static String getYoutubeVideoId(@NonNull final String url) {
        String id = null;
        try {
            Uri uri = AppHelper.parseUri(url);

            if (uri != null) {
                String scheme = uri.getScheme();

                if (TextUtils.isEmpty(scheme)) {
                    return null;
                }

                String host = uri.getHost();
                if (TextUtils.isEmpty(host)) {
                    return null;
                }
                // Normalised so the endsWith checks ignore case and stray spaces; endsWith also
                // accepts subdomains such as m.youtube.com.
                host = host.trim().toLowerCase();

                String lastSegment = uri.getLastPathSegment();

                if (host.endsWith("youtube.com")) {
                    if ("watch".equalsIgnoreCase(lastSegment)) {
                        id = uri.getQueryParameter("v");
                    }
                } else if (host.endsWith("youtu.be")) {
                    id = lastSegment;
                }
            }
        } catch (Exception e) {
            AddLogger.logError(TAG, e.getMessage());
        }
        return id;
    }

    /**
     * Gives the Completable callable an Object result; fetchFileName returns null on every path.
     */
    private static Object downloadInBackground(final String downloadUrl, final Context context) throws Exception {
        return fetchFileName(downloadUrl, context);
    }

    /**
     * Used as the OK button listener of the no-viewer alert.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Turns backslashes into slashes and keeps only the last path element, so a header value like
     * ../docs\a.pdf becomes a.pdf. An empty result, . or .. throws, and fetchFileName catches that
     * like any other failure.
     */
    private static String toLocalFileName(final String name) {
        final String baseName = new File(name.replace('\\', '/')).getName();
        if (baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
            throw new IllegalArgumentException("Invalid file name");
        }
        return baseName;
    }

    private static Void fetchFileName(final String downloadUrl, final Context context) {
        try {
            //use URLConnection to fetch the file name
            URL url = new URL(downloadUrl);
            // The connection is opened only to read the header and is disconnected before the
            // DownloadManager fetches the file.
            URLConnection connection = url.openConnection();
            String field = connection.getHeaderField("Content-Disposition");
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            // Keeps the text after the first = and strips one leading and one trailing quote, so
            // attachment; filename="a.pdf" gives a.pdf. If the header is absent, field is null and
            // the resulting exception lands in the catch block.
            String filename = toLocalFileName((field.substring(field.indexOf("=") + 1)).replaceAll("^\"|\"$", ""));
            // This is set before downloadFile enqueues the request. The completion receiver opens
            // the file only when its title equals this name.
            downloadedFileName = filename;
            downloadFile(downloadUrl, filename, context);
        } catch (Exception e) {
            AddLogger.logDebug(TAG, e.getMessage());
            final AlertDialog dialog = getProgressDialog();
            if (dialog != null) {
                // This code runs on the IO thread, so the dismiss is posted to the main looper,
                // where dialogs must be handled.
                new Handler(Looper.getMainLooper()).post(dialog::dismiss);
            }
        }
        return null;
    }

    /**
     * Uses the same computation as getRelativeTime, except that only a difference under one minute
     * returns Just now; exactly one minute yields 1 minutes ago.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getRelativeTimeText(Context context, Date date) {
        long milliseconds = 0;
        float days;
        long hours, minutes;
        String dateStr = "";

        Calendar c = Calendar.getInstance();
        milliseconds = c.getTimeInMillis();

        c.setTime(date);
        milliseconds -= c.getTimeInMillis();

        days = ((float) milliseconds / (1000 * 60 * 60 * 24));
        hours = Math.abs(milliseconds) / (1000 * 60 * 60);
        minutes = Math.abs(milliseconds) / (1000 * 60);

        if (days < 1) {

            if (hours < 1 && minutes < 1) {
                return "Just now";
            }

            if (hours <= 1 && minutes <= 60) {
                return minutes + " minutes ago";
            }

            if (hours < 24) {
                return context.getResources().getQuantityString(R.plurals.assessment_date_format, (int) hours, (int) hours);
            }
            SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
            dateStr = format.format(date).toUpperCase(Locale.getDefault());

            return dateStr;
        }

        if (days <= 2) {
            return "Yesterday";
        }
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        dateStr = format.format(date);

        return dateStr;
    }

    public static void openDownloadedFile(String title, Context context) {
        // Looks up the title in the public Downloads folder through the app's FileProvider, whose
        // authority is the package name plus .fileprovider.provider.
        final File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + title);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider.provider", pdfFile);

        ContentResolver cR = context.getContentResolver();
        String type = cR.getType(uri);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // The read-permission grant lets the viewing app open the content URI, whose MIME type
        // comes from the ContentResolver.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // When no app handles the type, an alert is shown instead. On an Activity it is shown
            // only while the activity is alive, because showing a dialog on a finishing or
            // destroyed activity throws.
            ContextThemeWrapper contextWrapper = new ContextThemeWrapper(context, R.style.AssessmentAppCompatAlertDialogStyle);
            AlertDialog internetDialog = new AlertDialog.Builder(contextWrapper).create();
            internetDialog.setTitle("Alert!");
            internetDialog.setMessage("File cannot open with existing applications");
            internetDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog, which) -> dismissDialog(dialog, which));
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    internetDialog.show();
                }
            } else {
                internetDialog.show();
            }
        }

        // Set on both the viewer and no-viewer paths, so the receiver will not open a file again
        // until downloadFile resets the flag.
        downloadFinished = true;
    }

    public static Spanned fromHtml(String html) {
        // Null or empty input gives an empty SpannableString. Text containing < but no >, with the
        // < not at the last position, is parsed with a FallbackTextTagHandler built from the
        // original text. Every other input uses plain legacy-mode parsing.
        if (html != null && html.length() > 0) {

            if (html.contains("<") && !html.contains(">")) {
                int i = html.indexOf("<");
                if (i + 1 < html.length()) {
                    String c = html.substring(i, i + 1);
                    if (!TextUtils.isEmpty(c)) {
                        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, null,
                                new FallbackTextTagHandler(html));
                    } else {
                        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
                    }
                } else {
                    return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
                }
            } else {
                return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
            }
        } else {
            return new SpannableString("");
        }
    }

    /**
     * Returns null for null or empty text and swallows any exception from Uri.parse, so callers
     * must null-check the result.
     */
    public static Uri parseUri(String uriStr) {
        Uri uri = null;

        try {
            if (!TextUtils.isEmpty(uriStr))
                uri = Uri.parse(uriStr);
        } catch (Throwable e) {
            //DO NOTHING
        }

        return uri;
    }

    /**
     * Picks the suffix by the last digit, except that 11, 12 and 13 modulo 100 take th. Each
     * result ends in a space; for example, 112 gives "112th " and 23 gives "23rd ".
     */
    public static String getOrdinalSuffix(int number) {
        String[] suffixes = new String[]{"th ", "st ", "nd ", "rd ", "th ", "th ", "th ", "th ", "th ", "th "};
        switch (number % 100) {
            case 11:
            case 12:
            case 13:
                return number + "th ";
            default:
                return number + suffixes[number % 10];

        }
    }

    public static void downloadFile(String downloadUrl, String title, Context mContext) {
        // Resets the flag so that the receiver for this request may open the finished file.
        downloadFinished = false;
        File direct = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getPath());

        if (!direct.exists()) {
            direct.mkdirs();
        }

        DownloadManager mgr = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri downloadUri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        // The file is saved under title in the public Downloads folder, with a notification that
        // stays after completion.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long enqueuedId = -1L;
        try {
            if (mgr != null)
                enqueuedId = mgr.enqueue(request);


        } catch (Exception e) {
            // An enqueue failure is only logged and leaves the id at -1.
            AddLogger.logDebug(TAG, "Error occurred while downloading");
        }
        final long downloadId = enqueuedId;
        // The receiver acts only on completion broadcasts carrying this request's id, so other
        // downloads finishing do not dismiss the dialog. It unregisters itself on the first match.
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                        && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) == downloadId) {
                    // The dialog is dismissed when this download's completion broadcast arrives.
                    // The file is opened only while the download is unfinished and the title
                    // matches the fetched name.
                    mContext.unregisterReceiver(this);
                    AlertDialog dialog = getProgressDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Clearing the field means fetchFileName's failure path later finds no dialog
                    // to dismiss.
                    progressDialog = null;
                    if (!isDownloadFinished() &&
                            title.equals(getDownloadedFileName())) {

                        openDownloadedFile(title, ctxt);

                        // Clearing the stored name stops a repeat match with the same title from
                        // passing the check.
                        setDownloadedFileName(null);
                    }

                }
            }

        };
        // The overload taking an export flag exists from API 33; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

}
