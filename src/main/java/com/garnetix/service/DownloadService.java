/*
 * The work runs on a new thread per start, and each thread stops only its own start id, so a later
 * start keeps the service alive while an earlier download finishes.
 */
package com.garnetix.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.garnetix.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Downloads the new version named by download_url into the app's files, then opens the installer
 * on it and stops.
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; all work starts through onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // The network call blocks, so it runs off the main thread and onStartCommand returns at
        // once.
        new Thread() {
            @Override
            public void run() {
                // getExternalFilesDir returns null when shared storage is unavailable, hence the
                // cache directory fallback.
                File dir = getExternalFilesDir(null);
                if (dir == null) {
                    dir = getCacheDir();
                }
                // The version code goes into the name, e.g. version_code 42 gives update_42.apk.
                File apk = new File(dir, "update_" + intent.getStringExtra("version_code") + ".apk");
                Request request = new Request.Builder().url(intent.getStringExtra("download_url")).build();
                try (okhttp3.Response response = new OkHttpClient().newCall(request).execute();
                     OutputStream out = new FileOutputStream(apk)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("" + response);
                    }
                    out.write(response.body().bytes());
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                } catch (IOException e) {
                    // On a failed download or write the error is logged and no installer opens;
                    // the service still stops below.
                    Logger.logException("DownloadService", e);
                }
                stopSelf(startId);
            }
        }.start();
        // START_NOT_STICKY: if the process is killed, the service is not restarted, so an
        // unfinished download is dropped.
        return START_NOT_STICKY;
    }
}
