/*
 * Installs an APK through a background IntentService. installApp checks the file and starts the
 * service with the absolute path as an extra. onHandleIntent rebuilds the File on the worker
 * thread. handleActionInstall opens the system installer through a FileProvider content URI, then
 * broadcasts an installation-start event.
 */
package com.evtania.app.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.evtania.app.base.event.EventBroadcaster;

import java.io.File;

public class RHAppInstallService extends IntentService {
    private final static String ACTION_INSTALL = "com.evtania.app.office.action.INSTALL";
    private final static String APK_FILE_PATH = "com.evtania.app.office.extra.ApkFile";

    public RHAppInstallService() {
        super("RHAppInstallService");
    }

    /**
     * Returns silently when the context or file is null, the file is missing, or it is a
     * directory, so no service starts in those cases.
     */
    public static void installApp(Context context, File apkFile) {
        if(context == null || apkFile == null || !apkFile.exists() || apkFile.isDirectory()) return ;

        Intent intent = new Intent(context, RHAppInstallService.class);
        
        intent.setAction(ACTION_INSTALL);
        intent.putExtra(APK_FILE_PATH, apkFile.getAbsolutePath());
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INSTALL.equals(action)) {
                // The path is set only by installApp; intents with any other action are ignored.
                final String apkFilePath = intent.getStringExtra(APK_FILE_PATH);
                handleActionInstall(new File(apkFilePath));
            }
        }
    }

    /**
     * Starts the package installer for the given APK and broadcasts
     * that the installation has started. Runs on the worker thread.
     */
    private void handleActionInstall(File apk) {
        // The authority is the package name plus ".OfficeFileProvider", which must match a
        // provider declared for this app, or getUriForFile throws.
        Uri apkUri = FileProvider.getUriForFile(this, getPackageName()+".OfficeFileProvider", apk);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        grantUriPermission(this.getPackageName(), apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //由于没有在Activity环境下启动Activity,设置下面的标签
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivity(intent);


        Bundle extras = new Bundle();
        // The event carries the File object itself, not the path string, under the same key used
        // for the path extra.
        extras.putSerializable(APK_FILE_PATH, apk);

        EventBroadcaster eb = new EventBroadcaster();
        eb.sendWpsEvent(getApplicationContext(), "InternalEvent.ApkInstallationStart", extras);
    }
}
