/*
 * Each download runs on the IntentService worker thread, one queued intent at a time.
 * onHandleIntent reads the extras that Builder.build packed under the shared keys and then works
 * out the target file. The response body is streamed into a ".part" file, which is renamed into
 * place only after the download completes. A success or failure notification then follows. Its id
 * is the URL's hash code, so a later run for the same URL replaces the earlier notification.
 */
package com.telnono.quanmin.app.utils.update;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.telnono.quanmin.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (an app update or a download task's app) into the app's external files
 * directory (the internal cache when there is none), under the store dir, then shows a
 * notification: on success a tap opens the file for installing through the FileProvider, on
 * failure it says so. Started through Builder:
 * {@code Builder.create(url[, name]).setStoreDir(..).setDownloadSuccessNotificationFlag(..)
 * .setDownloadErrorNotificationFlag(..).build(context)}; the flags are the notifications'
 * defaults (e.g. -1 = Notification.DEFAULT_ALL).
 */
public class UpdateService extends IntentService {

    /** Must match the provider registered in the manifest. */
    private static final String FILE_PROVIDER_AUTHORITY = "com.douzhuan.yangsheng.fileprovider";
    /**
     * The id of the notification channel. On Android O and later the channel is created before
     * each notify call.
     */
    private static final String CHANNEL_ID = "download";

    /**
     * These extra keys are shared by Builder.build and onHandleIntent, so a key renamed on one
     * side alone loses that value.
     */
    private static final String EXTRA_URL = "downloadUrl";
    private static final String EXTRA_NAME = "fileName";
    private static final String EXTRA_STORE_DIR = "storeDir";
    private static final String EXTRA_SUCCESS_FLAG = "successFlag";
    private static final String EXTRA_ERROR_FLAG = "errorFlag";

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        String name = intent.getStringExtra(EXTRA_NAME);
        String storeDir = intent.getStringExtra(EXTRA_STORE_DIR);
        // A flag that was never set arrives as 0, and setDefaults(0) adds no sound, vibration or
        // light to the notification.
        int successFlag = intent.getIntExtra(EXTRA_SUCCESS_FLAG, 0);
        int errorFlag = intent.getIntExtra(EXTRA_ERROR_FLAG, 0);
        // With no URL the service stops here and posts no notification at all, not even a failure.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // For example, Builder.create(url) passes no name, so both notifications carry the app
        // name as their title.
        String title = TextUtils.isEmpty(name) ? getString(R.string.app_name) : name;
        // Hashing the URL gives the success and failure notices of one download the same id, and a
        // repeat download of that URL reuses it. Two different URLs can still share a hash.
        int notifyId = url.hashCode();
        try {
            // A failure while resolving the target, downloading or renaming, including a bad HTTP
            // status, arrives as an IOException and turns into the failure notification.
            File file = download(url, targetFile(url, name, storeDir));
            notifySuccess(notifyId, title, file, successFlag);
        } catch (IOException e) {
            e.printStackTrace();
            notifyError(notifyId, title, errorFlag);
        }
    }

    private File targetFile(String url, String name, String storeDir) {
        // getExternalFilesDir returns null when shared storage is unavailable, and in that case
        // the app's internal cache directory is used instead.
        File base = getExternalFilesDir(null);
        if (base == null) {
            base = getCacheDir();
        }
        File dir = TextUtils.isEmpty(storeDir) ? base : new File(base, storeDir);
        String fileName;
        if (!TextUtils.isEmpty(name)) {
            // Characters not allowed in file names become underscores. For example, the name
            // "a/b:c" is saved as "a_b_c.apk".
            fileName = name.replaceAll("[\\\\/:*?\"<>|]", "_") + ".apk";
        } else {
            // Without a name, the URL's last path segment is used unchanged as the file name, and
            // a URL with no path segment falls back to "update.apk".
            String path = Uri.parse(url).getLastPathSegment();
            fileName = TextUtils.isEmpty(path) ? "update.apk" : path;
        }
        return new File(dir, fileName);
    }

    private static File download(String url, File target) throws IOException {
        File dir = target.getParentFile();
        // A missing directory is created here. If that fails, the error takes the same path as a
        // failed download.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The body is written to a sibling ".part" file first, so the target name appears only
        // once a whole download is on disk.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connect timeout is 15 s and the read timeout is 30 s between reads. Either one
            // ends in an IOException and so in the failure notice.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // Only 2xx responses count as success. For example, a 404 throws "HTTP 404 from "
            // followed by the URL.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed even when a read fails partway, before the outer catch
                // deletes the partial file.
                out.close();
                in.close();
            }
        } catch (IOException e) {
            // The partial file is removed on any I/O failure, and then the same exception is
            // passed on to onHandleIntent.
            part.delete();
            throw e;
        } finally {
            // disconnect runs after a success and after a failure alike.
            conn.disconnect();
        }
        // An older file under the target name is deleted first, so the rename below moves onto a
        // free name.
        if (target.exists()) {
            target.delete();
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot rename " + part);
        }
        return target;
    }

    private void notifySuccess(int id, String title, File file, int defaults) {
        Intent open = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, file);
            open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // The APK MIME type sends the tap to the system's package installer.
        open.setDataAndType(uri, "application/vnd.android.package-archive");
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id doubles as the request code, so each URL gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the intent's data on a repeat download, and FLAG_IMMUTABLE
        // is added only on M and later, where the flag exists.
        PendingIntent pending = PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        show(id, builder(title, "下载完成，点击安装", defaults).setContentIntent(pending));
    }

    private void notifyError(int id, String title, int defaults) {
        // The failure notice has no content intent, so tapping it opens nothing.
        show(id, builder(title, "下载失败", defaults));
    }

    /**
     * Both notices share the title, channel and icon, and only the text and defaults differ by
     * outcome. setAutoCancel clears the success notice once it is tapped.
     */
    private NotificationCompat.Builder builder(String title, String text, int defaults) {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(defaults)
                .setAutoCancel(true);
    }

    private void show(int id, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so this safely
            // runs before every notify.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, builder.build());
    }

    /**
     * Collects one download's settings and starts the service with them.
     */
    public static class Builder {
        /**
         * build copies these into the intent. A value never set travels as null or 0, and
         * onHandleIntent handles both.
         */
        private final String downloadUrl;
        private final String fileName;
        private String storeDir;
        private int downloadSuccessNotificationFlag;
        private int downloadErrorNotificationFlag;

        /**
         * The constructor is private, so instances come only from the two create factories.
         */
        private Builder(String downloadUrl, String fileName) {
            this.downloadUrl = downloadUrl;
            this.fileName = fileName;
        }

        public static Builder create(String url) {
            return new Builder(url, null);
        }

        /**
         * name names the saved file (name + ".apk") and the notifications.
         */
        public static Builder create(String url, String name) {
            return new Builder(url, name);
        }

        /** A folder under the app's download directory. */
        public Builder setStoreDir(String storeDir) {
            this.storeDir = storeDir;
            return this;
        }

        public Builder setDownloadSuccessNotificationFlag(int flag) {
            this.downloadSuccessNotificationFlag = flag;
            return this;
        }

        public Builder setDownloadErrorNotificationFlag(int flag) {
            this.downloadErrorNotificationFlag = flag;
            return this;
        }

        public Builder build(Context context) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra(EXTRA_URL, downloadUrl);
            intent.putExtra(EXTRA_NAME, fileName);
            intent.putExtra(EXTRA_STORE_DIR, storeDir);
            intent.putExtra(EXTRA_SUCCESS_FLAG, downloadSuccessNotificationFlag);
            intent.putExtra(EXTRA_ERROR_FLAG, downloadErrorNotificationFlag);
            // startService queues the intent, and IntentService handles queued intents one after
            // another on its single worker thread, so downloads never overlap.
            context.startService(intent);
            // build returns the same builder, so more setter or build calls can follow it.
            return this;
        }
    }
}
