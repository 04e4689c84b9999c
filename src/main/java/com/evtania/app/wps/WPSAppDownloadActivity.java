/*
 * Downloads the office app's installer APK through the flow of FileDownloadActivity and hands the
 * finished file to RHAppInstallService. The download URL comes from the launch extras. The start,
 * progress, failure and cancel steps are published as named internal events through
 * eventDispatcher, each carrying buildEventBundle's common data. Once a launch validates, the
 * activity listens for the installation-start event and switches to its finishing state; onDestroy
 * removes that listener.
 */
package com.evtania.app.wps;

import android.os.Bundle;

import com.evtania.app.R;
import com.evtania.app.base.event.EventReceiver;
import com.evtania.app.base.event.InternalMessageListener;
import com.evtania.app.base.view.loading.FileDownloadActivity;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.utils.RHAppInstallService;

import java.io.File;

/**
 * 功能：下载 WPS 安装程序。<br/>
 */
public class WPSAppDownloadActivity extends FileDownloadActivity {

    /**
     * Created in validateParams only after validation passes, so it can stay null; onDestroy
     * checks for that.
     */
    private EventReceiver internalEventRegistrar;
    /**
     * Read from the "WPSAppDownloadUrl" extra and returned by getRemoteAddress; it stays null when
     * there are no extras.
     */
    private String downloadUrl;

    @Override
    protected String getCancelPrompt() {
        // nothing to do now
        return null;
    }

    @Override
    protected String getFileName() {
        // The installer is always saved under this fixed file name.
        return "wps_app.apk";
    }

    @Override
    protected String getLoadingMessage() {
        return getString(R.string.mosdk_wps_app_downloading);
    }

    @Override
    protected boolean isEncrypted() {
        return false;
    }

    @Override
    protected void sendCanceledEvent(final Throwable cause) {
        final Bundle eventData = buildEventBundle();
        // The cause goes under the "Throwable" key next to the common event data; a Throwable is
        // Serializable, so it can be stored in the Bundle.
        eventData.putSerializable("Throwable", cause);
        eventDispatcher.sendEvent(this, this.contextName, "InternalEvent.WPSAppDownloadCanceled", eventData);
    }

    @Override
    protected void sendFailedEvent(final Throwable cause) {
        final Bundle eventData = buildEventBundle();
        eventData.putSerializable("Throwable", cause);
        eventDispatcher.sendEvent(this, this.contextName, "InternalEvent.WPSAppDownloadFailed", eventData);
    }

    @Override
    protected void sendProgressEvent(final long doneBytes,
                                     final long totalBytes,
                                     final NetworkMetrics performance, boolean forceExit) {
        final Bundle eventData = buildEventBundle();
        // Progress is wrapped in a ProgressiveData with a fixed title, the done and total byte
        // counts, the network metrics and the forceExit flag.
        eventData.putParcelable("Progressive",
                new ProgressiveData("下载WPS安装程序",
                        doneBytes,
                        totalBytes,
                        performance,
                        forceExit));
        eventDispatcher.sendEvent(this, this.contextName, "InternalEvent.WPSAppDownloadProgress", eventData);
    }

    @Override
    protected void sendStartEvent() {
        eventDispatcher.sendEvent(this, this.contextName, "InternalEvent.WPSAppDownloadStart", buildEventBundle());
    }

    @Override
    protected void onDestroy() {
        // Null when validateParams rejected the extras, because the receiver is only created on
        // success.
        if (this.internalEventRegistrar != null)
            this.internalEventRegistrar.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDownloadComplete(boolean offDisk, final File output,
                                   final byte[] fileBytes,
                                   final String headers) {

        // Installation starts only if the downloaded file exists; otherwise the activity finishes
        // and shows the install-failed message.
        if (output.exists()) {
            this.showInfo(getString(R.string.mosdk_wps_app_installing));
            // 安装APK
            RHAppInstallService.installApp(this, output);
            // wait for installation finish.
            this.showFinishing();
        } else {
            this.finishWithMessage2(getString(R.string.mosdk_wps_app_install_failed));
        }
    }

    @Override
    protected String getRemoteAddress() {
        return this.downloadUrl;
    }

    @Override
    protected boolean validateParams(final Bundle extras) {
        // The URL is read before the base validation runs, and it is kept even when validation
        // fails.
        if (extras != null) {
            this.downloadUrl = extras.getString("WPSAppDownloadUrl");
        }
        boolean valid = super.validateParams(extras);
        if (valid) {
            // register event receiver
            this.internalEventRegistrar = new EventReceiver(this.eventsPrefix);
            this.internalEventRegistrar.register(this,
                    new InternalMessageListener() {
                        @Override
                        public boolean accept(String eventsPrefix, String eventName) {
                            return "InternalEvent.ApkInstallationStart".equals(eventName);
                        }

                        @Override
                        public void onReceiveInternalMessage(final String eventsPrefix,
                                                             final String contextName,
                                                             final String eventName,
                                                             final Bundle eventData) {
                            WPSAppDownloadActivity.this.showFinishing();
                        }
                    });
        }
        return valid;
    }
}
