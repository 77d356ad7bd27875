/*
 * Static helpers for date parsing and formatting, relative-time text, MIME types by extension,
 * YouTube ids and keys, HTML, URIs and ordinal suffixes, plus a file-download flow. That flow runs
 * in order: showDownloadProgress shows a dialog, fetchDownloadName resolves the file name on an io
 * thread, downloadFile enqueues a DownloadManager request and registers a completion receiver, and
 * the receiver hides the dialog and calls openDownloadedFile. The static fields progressDialog,
 * downloadComplete and downloadedFileName carry state between these steps, and each holds only one
 * value at a time.
 */
package com.dratetia.assessment.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;

import com.dratetia.assessment.R;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {

    public static final String TAG = "a0";

    /**
     * Cleared when a download is enqueued and set by openDownloadedFile; the completion receiver
     * opens the file only while this is still false.
     */
    private static boolean downloadComplete;

    /**
     * Name the current download saves under. It is written after the request is enqueued, compared
     * by the completion receiver, and reset to null once the file is opened.
     */
    private static String downloadedFileName;

    /**
     * Dialog created by showDownloadProgress; it is dismissed on failure and hidden when the
     * download completes.
     */
    private static AlertDialog progressDialog;

    /**
     * Returns the value it just stored, so a caller can set the name and use it in one expression.
     */
    static String setDownloadedFileName(String downloadedFileName) {
        AppUtils.downloadedFileName = downloadedFileName;
        return AppUtils.downloadedFileName;
    }

    /**
     * Reads a timestamp whose zone is a numeric offset (pattern Z) and rewrites it with a literal
     * Z suffix, formatted in the formatter's default time zone. Input that cannot be parsed is
     * logged and yields an empty string.
     */
    public static String convertIsoDate(String isoDate) {
        Date actualDate = null;
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

        try {
            actualDate = inputDateFormat.parse(isoDate);
        } catch (ParseException e) {
            Log2.logError(TAG, e.getMessage());
        }

        SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        if (actualDate != null) {
            return outputDateFormat.format(actualDate);
        }
        return "";
    }

    /**
     * Produces the same output form as convertIsoDate, but reads month/day/year followed by a
     * literal T and the time. The input has no zone, so it is read in the default time zone.
     */
    public static String convertSlashDate(String slashDate) {
        Date actualDate = null;
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("MM/dd/yyyy'T'HH:mm:ss.SSS", Locale.getDefault());

        try {
            actualDate = inputDateFormat.parse(slashDate);
        } catch (ParseException e) {
            Log2.logError(TAG, e.getMessage());
        }

        SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        if (actualDate != null) {
            return outputDateFormat.format(actualDate);
        }

        return "";
    }

    /**
     * The dialog cannot be cancelled, so it stays up until the download completes or
     * showDownloadFailure dismisses it.
     */
    public static void showDownloadProgress(String fileUrl, Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setView(R.layout.custom_progress_dialog);
        progressDialog = builder.create();
        progressDialog.show();

        // fetchDownloadName catches its own exceptions and reports them through
        // showDownloadFailure, so this subscription never sees an error from it.
        Completable.fromAction(() -> fetchDownloadName(fileUrl, mContext)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Worked examples: a date 30 minutes back gives diffDay about 0.02, diffHour 0 and minute 30,
     * so the result is "30 minutes ago". At 90 minutes diffHour is 1 and minute is 90, which fails
     * the 60-minute test and gives the plural-hours string for 1. At 36 hours diffDay is 1.5,
     * giving "Yesterday". At 3 days the result is the "MMM dd, yyyy" form. At exactly 1 minute
     * this method returns "Just Now".
     */
    public static String getRelativeTime(Context context, Date date) {
        String time = "";

        // Current time, then the time of the given date
        Calendar compareTo = Calendar.getInstance();
        long nowMs = compareTo.getTimeInMillis();
        compareTo.setTime(date);
        long thenMs = compareTo.getTimeInMillis();

        // Subtract the two dates and divide by the number of milliseconds in a day to get the number of days
        long diffMs = nowMs - thenMs;
        float diffDay = diffMs / (24 * 60 * 60 * 1000.0F);

        // Use milliseconds to get number of hours between two dates
        long diffHour = Math.abs(diffMs) / (60 * 60 * 1000);

        // Use milliseconds to get number of minutes between two dates
        long minute = Math.abs(diffMs) / (60 * 1000);

        // Dates in the future make diffDay negative, so they always land here. The hour and minute
        // counts use the absolute difference, and a date 24 or more hours ahead reaches the
        // clock-time branch.
        if (diffDay < 1) {
            // Less than a day ago
            if (diffHour < 1 && minute <= 1) {
                time = "Just Now";
            } else {
                if (diffHour <= 1 && minute <= 60) {
                    time = minute + " minutes ago";
                } else if (diffHour < 24) {
                    time = context.getResources().getQuantityString(R.plurals.assessment_date_format, (int) diffHour, (int) diffHour);
                } else {
                    time = new SimpleDateFormat("hh:mm aa").format(date).toUpperCase(Locale.getDefault());
                }
            }
        } else if (diffDay <= 2) {
            // Yesterday
            time = "Yesterday";

        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
            time = dateFormat.format(date);
        }

        return time;
    }

    /**
     * Uses the default locale and time zone and includes both the short and the long zone name.
     */
    public static String getCurrentDateString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss z [zzzz]");
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * The extension is the text after the last dot; with no dot the whole string is compared.
     * Matching ignores case, and an unknown extension, or one followed by a query string such as
     * "pdf?x=1", gives an empty string.
     */
    public static String getMimeType(String fileUrl) {
        String type = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
        StringBuilder mimeType = new StringBuilder();
        if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg")) {
            mimeType.append("image/jpeg");
        } else if (type.equalsIgnoreCase("png")) {
            mimeType.append("image/png");
        } else if (type.equalsIgnoreCase("bmp")) {
            mimeType.append("image/bmp");
        } else if (type.equalsIgnoreCase("gif")) {
            mimeType.append("image/gif");
        } else if (type.equalsIgnoreCase("webp")) {
            mimeType.append("image/webp");
        } else if (type.equalsIgnoreCase("pdf")) {
            mimeType.append("application/pdf");
        } else if (type.equalsIgnoreCase("doc")) {
            mimeType.append("application/msword");
        } else if (type.equalsIgnoreCase("docx")) {
            mimeType.append("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        } else if (type.equalsIgnoreCase("xls")) {
            mimeType.append("application/vnd.ms-excel");
        } else if (type.equalsIgnoreCase("xlsx")) {
            mimeType.append("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        } else if (type.equalsIgnoreCase("ppt")) {
            mimeType.append("application/vnd.ms-powerpoint");
        } else if (type.equalsIgnoreCase("pptx")) {
            mimeType.append("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        }

        return mimeType.toString();
    }

    public static String formatUtcDate(Date date) {
        return formatDate(date, "UTC");
    }

    /**
     * Locale.US keeps digits and separators fixed. The trailing Z is literal whatever zone is
     * passed, and TimeZone.getTimeZone treats an unknown zone ID as GMT.
     */
    public static String formatDate(Date date, String timeZone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));

        return dateFormat.format(date);
    }

    /**
     * Reads the key from the application's manifest meta-data. It returns null when there is no
     * meta-data, the key is absent, or the lookup throws.
     */
    public static String getYoutubeApiKey(Context context) {
        String key = null;
        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaDataBundle = info.metaData;
            if (metaDataBundle != null) {
                key = metaDataBundle.getString("com.dratetia.aquila.key.youtube");
            }
        } catch (Exception e) {
            Log2.logError(TAG, e.getMessage());
        }

        return key;
    }

    /**
     * A youtube.com host (any subdomain) yields the v query parameter, but only when the last path
     * segment is "watch". A youtu.be host yields the last path segment itself. Other hosts, or a
     * URI missing its scheme or host, give null.
     */
    public static String getYoutubeVideoId(String youTubeUrl) {
        String videoId = null;
        try {
            Uri uri = parseUri(youTubeUrl);
            if (uri != null) {
                final String scheme = uri.getScheme();
                if (TextUtils.isEmpty(scheme)) {
                    return null;
                }

                String host = uri.getHost();
                if (TextUtils.isEmpty(host)) {
                    return null;
                }

                host = host.trim().toLowerCase();

                String lastPart = uri.getLastPathSegment();

                if (host.endsWith("youtube.com")) {
                    if ("watch".equalsIgnoreCase(lastPart)) {
                        videoId = uri.getQueryParameter("v");
                    }
                } else if (host.endsWith("youtu.be")) {
                    videoId = lastPart;
                }
            }
        } catch (Exception e) {
            Log2.logError(TAG, e.getMessage());
        }

        return videoId;
    }

    /**
     * Opens a connection only to read the Content-Disposition header and takes the text after its
     * first "=". Surrounding quotes are stripped and any directory part is removed before the
     * download starts. A missing header or a name rejected by baseFileName throws, which is caught
     * here and sent to showDownloadFailure.
     */
    private static Void fetchDownloadName(String fileUrl, Context context) {
        try {
            URL url = new URL(fileUrl);
            URLConnection conn = url.openConnection();

            String disposition = conn.getHeaderField("Content-Disposition");

            String fileName = disposition.substring(disposition.indexOf("=") + 1);
            fileName = fileName.replaceAll("^\"|\"$", "");
            fileName = baseFileName(fileName);
            downloadFile(fileUrl, fileName, context);
            // This is set after downloadFile registers its receiver, but the receiver reads it
            // only when the completion broadcast arrives later.
            downloadedFileName = fileName;
        } catch (Exception e) {
            Log2.logDebug(TAG, e.getMessage());
            showDownloadFailure(context);
        }

        return null;
    }

    /**
     * This is posted to the main looper because it can be reached from the io thread that
     * fetchDownloadName runs on, and the dialog and toast must be touched on the main thread.
     */
    private static void showDownloadFailure(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(context, "File cannot be downloaded", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Keeps only the part after the last forward slash and then after the last backslash, so
     * "a/b\\report.pdf" becomes "report.pdf". An empty result, ".", or ".." throws
     * IllegalArgumentException.
     */
    private static String baseFileName(String name) {
        String base = name.substring(name.lastIndexOf('/') + 1);
        base = base.substring(base.lastIndexOf('\\') + 1);
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            throw new IllegalArgumentException("Invalid file name");
        }
        return base;
    }

    /**
     * Follows the same rules as getRelativeTime, except that "Just now" needs less than one
     * minute, so exactly 1 minute gives "1 minutes ago".
     */
    public static String getRelativeTimeText(Context context, Date date) {
        String time = "";

        // Current time, then the time of the given date
        Calendar compareTo = Calendar.getInstance();
        long nowMs = compareTo.getTimeInMillis();
        compareTo.setTime(date);
        long thenMs = compareTo.getTimeInMillis();

        // Subtract the two dates and divide by the number of milliseconds in a day to get the number of days
        long diffMs = nowMs - thenMs;
        float diffDay = diffMs / (24 * 60 * 60 * 1000.0F);

        // Use milliseconds to get number of hours between two dates
        long diffHour = Math.abs(diffMs) / (60 * 60 * 1000);

        // Use milliseconds to get number of minutes between two dates
        long minute = Math.abs(diffMs) / (60 * 1000);

        if (diffDay < 1) {
            // Less than a day ago
            if (diffHour < 1 && minute < 1) {
                time = "Just now";
            } else {
                if (diffHour <= 1 && minute <= 60) {
                    time = minute + " minutes ago";
                } else if (diffHour < 24) {
                    time = context.getResources().getQuantityString(R.plurals.assessment_date_format, (int) diffHour, (int) diffHour);
                } else {
                    time = new SimpleDateFormat("hh:mm aa").format(date).toUpperCase(Locale.getDefault());
                }
            }
        } else if (diffDay <= 2) {
            // Yesterday
            time = "Yesterday";

        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
            time = dateFormat.format(date);
        }

        return time;
    }

    /**
     * Looks for the file by name in the public Downloads directory and exposes it through this
     * package's FileProvider authority, taking the MIME type from the content resolver. The viewer
     * is granted read permission on the URI.
     */
    public static void openDownloadedFile(String fileName, Context context) {
        String fileDownloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + fileName;
        File file = new File(fileDownloadPath);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider.provider", file);
        String mime = context.getContentResolver().getType(uri);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AssessmentAppCompatAlertDialogStyle)).create();
            alertDialog.setTitle("Alert!");
            alertDialog.setMessage("File cannot open with existing applications");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    (dialog, which) -> dialog.dismiss());
            // For an Activity the alert is shown only while it is not finishing or destroyed; any
            // other context shows it directly.
            if(context instanceof Activity){
                Activity activity = (Activity) context;
                if(!(activity.isFinishing() ||activity.isDestroyed())){
                    alertDialog.show();
                }
            }else{
                alertDialog.show();
            }

        }
        // This is set even when no app could open the file, so the completion receiver will not
        // try to open it again.
        downloadComplete = true;
    }

    /**
     * From API level N the legacy mode flag is passed explicitly; older versions use the
     * one-argument form.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }

    /**
     * Empty or null input gives null, and any throwable from parsing also gives null, so callers
     * only need to check for null.
     */
    public static Uri parseUri(String uriString) {
        Uri uri = null;
        try {
            if (!TextUtils.isEmpty(uriString)) {
                uri = Uri.parse(uriString);
            }
        } catch (Throwable throwable) {
            uri = null;
        }

        return uri;
    }

    /**
     * The last two digits 11, 12 and 13 always take "th"; other numbers take their suffix from the
     * last digit. For example, 112 gives "112th ", 22 gives "22nd " and 3 gives "3rd ". Every
     * result ends with a space.
     */
    public static String getOrdinalSuffix(int n) {
        String[] suffixes = new String[]{"th ", "st ", "nd ", "rd ", "th ", "th ", "th ", "th ", "th ", "th "};
        switch (n % 100) {
            case 11:
            case 12:
            case 13:
                return n + "th ";
            default:
                return n + suffixes[n % 10];
        }
    }

    /**
     * The download is saved under fileName in the public Downloads directory, and the system shows
     * a notification when it completes. If enqueueing throws, failure is shown and no receiver is
     * registered.
     */
    public static void downloadFile(String fileURL, final String fileName, Context context) {
        downloadComplete = false;
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(fileURL);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Stays -1 when the system DownloadManager is unavailable.
        long enqueuedId = -1L;
        if (manager != null) {
            try {
                enqueuedId = manager.enqueue(request);
            } catch (Exception e) {
                Log2.logDebug(TAG, "Error occurred while downloading");
                showDownloadFailure(context);
                return;
            }
        }
        final long downloadId = enqueuedId;

        // Only the completion broadcast whose download id matches this request is handled, so
        // other downloads finishing do not trigger it.
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                        && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) == downloadId) {
                    // The receiver unregisters itself, so each registration fires at most once.
                    context.unregisterReceiver(this);
                    progressDialog.hide();
                    // The file opens only if it has not been opened yet and the tracked name still
                    // matches this download; a later showDownloadProgress call replaces
                    // downloadedFileName.
                    if (!downloadComplete && downloadedFileName.equals(fileName)) {
                        openDownloadedFile(fileName, ctxt);
                        setDownloadedFileName(null);
                    }
                }
            }
        };

        context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
