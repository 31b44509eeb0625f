/*
 * Downloads an APK from a URL through the system DownloadManager and then opens the package
 * installer on it. startDownLoad deletes any earlier "hmm.apk" in the app's external Downloads
 * folder, enqueues the request with that file as its destination, and registers a receiver for
 * download-complete broadcasts. The receiver compares each broadcast's id with the enqueued id. On
 * a match it unregisters itself and starts an install intent for the file, using a FileProvider
 * content URI on API 24 and later and a plain file URI below that.
 */
package io.dcloud.h592cfd6d.hmm.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import io.dcloud.h592cfd6d.hmm.R;

import java.io.File;

public class UpDateDownLoadutil {
    public static void startDownLoad(Context context, String url) {
        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(context.getString(R.string.app_name));
        // setRequiresDeviceIdle and setRequiresCharging exist only from API 24, hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
        }
        // The receiver rebuilds this same path to find the finished file, so a leftover copy is
        // removed before the new download is enqueued.
        String destPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/hmm.apk";
        File file = new File(destPath);
        if (file.exists()) {
            file.delete();
        }
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "hmm.apk");
        // The id is kept so the receiver can ignore completion broadcasts for other downloads; -1
        // is the fallback when the broadcast carries no id.
        final Long mId = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long mInstallId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (mId == mInstallId) {
                    // Unregistering on the matching broadcast means the install is started once
                    // and the receiver stops listening.
                    context.unregisterReceiver(this);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    String destPath2 = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/hmm.apk";
                    File file2 = new File(destPath2);
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        // The installer needs this grant to read the content URI.
                        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        //7.0
                        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file2);
                        installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        //7.0以下
                        installIntent.setDataAndType(Uri.fromFile(file2), "application/vnd.android.package-archive");
                    }
                    // The receiver's context is not an activity, so the installer has to be
                    // started in a new task.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(installIntent);
                }
            }
        }, intentFilter);
    }
}
