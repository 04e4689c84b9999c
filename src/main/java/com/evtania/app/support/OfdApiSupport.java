/*
 * Opens OFD documents in OfdDocumentViewerActivity and receives that viewer's events through the
 * base-class dispatch. Both open methods validate their Params, report failures through
 * notifyDocumentOpenFailed, set the source type and hand off to launchViewer. launchViewer stores
 * the params and properties for the getters, derives read-only mode from the view mode, converts
 * the properties to PDFSettings, and starts the viewer with the API's custom fields, headers,
 * queries, interceptor flags and event prefix in the intent extras. Messages are filtered by
 * context against the OFD/PDF prefix set and by event name against the PDF event list.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.evtania.app.ofd.params.OfdReaderProperties;
import com.evtania.app.ofd.viewer.OfdDocumentViewerActivity;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.InternalEvents;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.RhOfdApi;

import java.io.File;
import java.io.IOException;

public class OfdApiSupport extends DocumentSupportBase implements RhOfdApi {

    /**
     * Null until the first successful open, then holds the properties used for the last launch.
     */
    private OfdReaderProperties readerProperties;

    private Params ofdParams;

    OfdApiSupport(Activity activity, RhDocumentApi documentsApi) {
        super(activity, documentsApi);
    }

    // 将OFD阅读器属性转换为PDF查看器设置
    private PDFSettings createPdfSettings() {
        // Must run after launchViewer sets read-only mode, since the flag is copied from here. The
        // page number is shifted down by one, so view page 1 becomes settings page 0.
        PDFSettings settings = new PDFSettings();
        settings.setReadOnly(readerProperties.isReadOnly());
        settings.setViewPage(readerProperties.getViewPage() - 1);
        settings.setEnableSlideOut(readerProperties.isEnableSlideOut());
        settings.setResourceServer(readerProperties.getResourceServer());
        settings.setAnnotationColorRes(readerProperties.getAnnotationColor());
        settings.setTrackingUserLocation(readerProperties.isTrackingUserLocation());
        settings.setAnnotationLineWidth(readerProperties.getAnnotationLineWidth());
        settings.setCustomAnnotationData(readerProperties.getCustomAnnotationData());
        settings.setOrientation(readerProperties.getPageOrientation().toPDFPageOrientation());
        return settings;
    }

    @Override
    protected boolean isContextAccepted(String eventName, String context) {
        // An exact membership test of the context string against the shared prefix set.
        return InternalEvents.pdfOfdEventPrefixes.contains(context);
    }

    @Override
    public boolean accept(String ctx, String eventName) {
        return InternalEvents.pdfEventList.contains(eventName);
    }

    @Override
    protected void onEventReceived(String action, String eventName, Bundle bundle) {

    }

    @Override
    public Params getOfdParams() {
        return ofdParams;
    }

    @Override
    public OfdReaderProperties getOfdReaderProperties() {
        return readerProperties;
    }

    @Override
    public void openLocalOfdDocument(Params ofdParams, OfdReaderProperties properties) {
        // A null Params is reported with an empty path, because there is no address to report.
        if (ofdParams == null) {
            notifyDocumentOpenFailed("", new IOException("invalid params!"));
            return;
        }
        if (properties == null) {
            properties = new OfdReaderProperties();
        }

        String filePath = ofdParams.getDocumentLocalAddress();
        // Fails for both null and empty paths.
        if (TextUtils.isEmpty(filePath)) {
            notifyDocumentOpenFailed(filePath, new IOException("invalid file path!"));
            return;
        }
        // 判断filePath是否存在，如果不存在，通知打开失败
        File localFile = new File(ofdParams.getDocumentLocalAddress());
        // isFile is false for directories as well as missing paths; the failure reports the
        // absolute path.
        if (!localFile.isFile()) {
            notifyDocumentOpenFailed(localFile.getAbsolutePath(), new IOException("file not found!"));
            return;
        }
        // Only local opens set the raw file type to OFD.
        ofdParams.setRawFileType(Params.RawFileType.OFD);
        ofdParams.setSourceType(Params.SourceType.LOCAL);
        launchViewer(ofdParams, properties);
    }

    @Override
    public void openServerOfdDocument(Params ofdParams, OfdReaderProperties properties) {
        if (ofdParams == null) {
            notifyDocumentOpenFailed("", new IOException("invalid params!"));
            return;
        }
        if (properties == null) {
            properties = new OfdReaderProperties();
        }

        // A remote open checks only that the URL is non-empty; no reachability check is made
        // before launch.
        String fileUrl = ofdParams.getDocumentRemoteAddress();
        if (TextUtils.isEmpty(fileUrl)) {
            notifyDocumentOpenFailed(fileUrl, new IOException("invalid file url!"));
            return;
        }
        ofdParams.setSourceType(Params.SourceType.REMOTE);
        launchViewer(ofdParams, properties);
    }

    private void launchViewer(Params params, OfdReaderProperties ofdReaderProperties) {
        // Stored as fields so that getOfdParams and getOfdReaderProperties reflect this launch;
        // the properties object passed in is changed in place.
        this.ofdParams = params;
        this.readerProperties = ofdReaderProperties;

        // A missing view mode defaults to "Normal"; read-only is true only for exactly "ReadOnly",
        // and this overrides any value already set on the properties.
        if (ofdParams.getViewMode() == null) {
            ofdParams.setViewMode("Normal");
        }

        readerProperties.setReadOnly("ReadOnly".equals(ofdParams.getViewMode()));

        // Needs a live activity, because getContext returns null after destroy.
        Intent intent = new Intent(getContext(), OfdDocumentViewerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Bundle bundle = new Bundle();
        bundle.putParcelable("DocumentParams", ofdParams);
        bundle.putParcelable("DocumentSettings", createPdfSettings());
        bundle.putParcelable("CustomFields", getDocumentApi().getCustomFields());
        bundle.putParcelable("HttpHeaders", getDocumentApi().getHttpHeaders());
        bundle.putParcelable("CustomQueries", getDocumentApi().getUrlRequestQueries());
        // Only the presence of each interceptor is passed, not the interceptor itself.
        bundle.putBoolean("DocumentDownloadChk", getDocumentApi().getDownloadInterceptor() != null);
        bundle.putBoolean("DocumentUploadChk", getDocumentApi().getUploadInterceptor() != null);
        bundle.putString("events.prefix", documentApi.getCurrentEventPrefix());
        // Only local files get a data URI and MIME type. Example: "a.ofd" gives lastIndexOf 1 and
        // the extension "ofd", while a name with no dot gives -1 and uses the whole name; an
        // unknown extension leaves the type null.
        if (Params.SourceType.LOCAL.equals(ofdParams.getSourceType())) {
            File localOfdTemp = new File(ofdParams.getDocumentLocalAddress());
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            int ofdIndex = localOfdTemp.getName().lastIndexOf(".");
            String mineType = mimeTypeMap.getMimeTypeFromExtension(localOfdTemp.getName().substring(ofdIndex + 1));
            intent.setDataAndType(Uri.fromFile(localOfdTemp), mineType);
        }
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

}
