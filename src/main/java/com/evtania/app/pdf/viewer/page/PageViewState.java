/*
 * Holds viewer state for one open document on behalf of a reader API: per-page caches of origins,
 * scroll points, links and text, signatures grouped by page, stamps keyed by widget name, trusted
 * certificates, pending images waiting to be placed, and free-draw settings. create builds the
 * object and then calls applySettings, which sets the activity before pushing settings so that the
 * setters that notify the page view can broadcast. Those notifications go through sendEvent as
 * local broadcasts whose action comes from the API's event prefix. Nothing is sent while activity
 * is null, as before applySettings and after reset. The API is held weakly, so methods needing it
 * return null or false once it is gone.
 */
package com.evtania.app.pdf.viewer.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.pdf.params.DocumentCache;
import com.evtania.app.pdf.params.PDFPageFit;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFWatermark;
import com.evtania.app.pdf.params.TrustCertificateEntry;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.viewer.InternalEvents;
import com.evtania.app.pdf.viewer.Link;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.page.ink.InkTool;
import com.evtania.app.pdf.viewer.page.model.PageWidget;
import com.evtania.app.pdf.viewer.page.text.PdfTextPage;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.support.session.SerializableSessionId;
import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageViewState {

    private String eventPrefix;
    private WeakReference<RhPDFReaderApi> apiRef;

    /**
     * Gate for notifyPageViewType: view type changes are ignored until this is set true.
     */
    private boolean pageReady = false;
    
    private int pageCount;

    private final SparseArray<PointF>   pageOrigins;
    private final SparseArray<PointF>   pageScrollPoints;
    private final SparseArray<List<Link>> pageLinks;
    private final SparseArray<PdfTextPage> pageTexts;

    /**
     * Needed by sendEvent for LocalBroadcastManager; while null, events are dropped.
     */
    private Activity   activity = null;
    private RhPDFPageViewType viewType = RhPDFPageViewType.VIEW;

    private final SparseArray<List<NativeSignatureEntry>> signaturesByPage;

    private PDFWatermark watermark;

    private int freeDrawColor = Color.DKGRAY;
    private boolean omitDigestError = true;

    public void setFreeDrawWidth(int width) {
        // The width is only broadcast, not stored, unlike the colour.
        Bundle bundle = new Bundle();
        bundle.putInt("PageFreeDrawWidth", width);
        sendEvent("InternalEvent.PageFreeDrawWidth", bundle);
    }

    public void setFreeDrawColor(int color) {
        this.freeDrawColor = color;
        Bundle bundle = new Bundle();
        bundle.putInt("PageFreeDrawColor", color);
        sendEvent("InternalEvent.PageFreeDrawColor", bundle);
    }

    public int getFreeDrawColor() {
        return this.freeDrawColor;
    }

    private Bitmap pendingBitmap;

    private Bitmap pendingNoteImage;

    private SignServerRegisteredStamp pendingStamp;

    private Bitmap pendingImage;

    private final Map<String, V8Stamp> stampsByName = new HashMap<>();

    private List<TrustCertificateEntry> trustCertificates = new ArrayList<>();

    private PageViewState(RhPDFReaderApi api) {
        signaturesByPage = new SparseArray<>();
        pageOrigins = new SparseArray<>();
        pageLinks = new SparseArray<>();
        pageScrollPoints = new SparseArray<>();
        pageTexts = new SparseArray<>();
        PDFPageFit pageFit = PDFPageFit.SCREEN_WIDTH;

        int searchHighlightColor = Color.argb(0x32, 0xC8, 0x96, 0x96);
        int searchResultColor = Color.argb(0xDC, 0xC8, 0x96, 0x96);

        apiRef = new WeakReference<>(api);
        eventPrefix = api.getEventPrefix();
    }

    public static PageViewState create(RhPDFReaderApi api, int pageCount, PDFSettings settings) {
        PageViewState state = new PageViewState(api);
        state.applySettings(api, pageCount, settings);
        return state;
    }

    public void applySettings(RhPDFReaderApi api, int pageCount, PDFSettings settings) {
        // Reassigned here as well as in the constructor, so an existing object can be pointed at a
        // new API.
        apiRef = new WeakReference<>(api);
        eventPrefix = api.getEventPrefix();

        this.pageCount = pageCount;
        viewType = RhPDFPageViewType.VIEW;
        // Assigned before the setters below because setFreeDrawWidth and setFreeDrawColor
        // broadcast through it.
        activity = api.getActivity();

        if (settings != null) {

            setWatermark(settings.getWatermark());

            setFreeDrawWidth(settings.getAnnotationLineWidth());
            // Any failure resolving the colour resource falls back to red, so a colour event is
            // still sent.
            try {
                setFreeDrawColor(ContextCompat.getColor(
                        api.getActivity(), settings.getAnnotationColorRes()));
            } catch (Throwable ex) {
                setFreeDrawColor(Color.RED);
            }

            setUserName(api.getParams().getSessionUser());
            setPageFit(settings.getPageFit());
            setOmitDigestError(settings.isOmitSignatureDigestError());
            setHideSignatureOnBleed(settings.isOmitSignatureDigestError());

            setHighlightSignatures(settings.isHighlightSignatures());
            setSignatureBackgroundHighlightColor(settings.getSignatureBackgroundHighlightColor());
            setSignatureTitleHighlightColor(settings.getSignatureTitleHighlightColor());

            // Certificates are appended, so a second applySettings without reset adds the entries
            // again.
            addTrustCertificates(settings.getTrustCertificateEntries());
        }
    }

    public void reset() {
        // Pending images, the watermark and the free-draw colour survive a reset; only caches,
        // stamps, signatures, certificates and the page count are cleared.
        activity = null;
        pageOrigins.clear();
        pageScrollPoints.clear();
        pageLinks.clear();
        pageTexts.clear();
        pageCount = 0;

        if (!stampsByName.isEmpty()) {
            stampsByName.clear();
        }

        signaturesByPage.clear();
        trustCertificates.clear();
    }

    public void setOmitDigestError(boolean value) {
        this.omitDigestError = value;
    }

    public RhPDFPageViewType getViewType() {
        return viewType;
    }

    public int getPageCount() {
        return pageCount;
    }

    public Bitmap getPendingNoteImage() {
        return pendingNoteImage;
    }

    public Bitmap getPendingBitmap() {
        return pendingBitmap;
    }

    public SignServerRegisteredStamp getPendingStamp() {
        return pendingStamp;
    }

    public Bitmap getPendingImage() {
        return pendingImage;
    }

    public Map<String, V8Stamp> getStamps() {
        // Returns the live map, so changes made through it are what getStampForWidget sees.
        return stampsByName;
    }

    public boolean isOmitDigestError() {
        return omitDigestError;
    }

    public String getDocumentPath() {
        RhPDFReaderApi api = apiRef.get();

        if (api != null) {
            // For a document held in memory, the cached bytes are written to a new temporary .pdf
            // on every call; an IOException or a null file gives null.
            if (api.isOffDiskDocument()) {
                byte[] data = DocumentCache.getDocumentBytes();
                try {
                    File documentFile = IOUtils.copyToTemp(data, ".pdf");
                    if (documentFile != null) {
                        return documentFile.getAbsolutePath();
                    }
                } catch (IOException ex) {
                    return null;
                }
            } else {
                return api.getDocumentFile();
            }
        }
        return null;
    }

    public void setPageReady(boolean pageReady) {
        this.pageReady = pageReady;
    }

    public boolean isPageInRange(int pageIndex) {
        // Valid range is 0 to pageCount - 1; with pageCount 0 no index is in range.
        return (pageIndex < getPageCount() && pageIndex > -1);
    }

    public void clearStamps() {
        stampsByName.clear();
    }

    public List<NativeSignatureEntry> getSignatures(int pageIndex,
                                                    NativeSignatureEntry.Filter filter) {
        // Always returns a fresh list, empty when the page has none. A null filter accepts every
        // entry, and null entries are kept without consulting the filter.
        List<NativeSignatureEntry> entries = new ArrayList<>();
        List<NativeSignatureEntry> sigs = signaturesByPage.get(pageIndex);

        if (sigs != null && !sigs.isEmpty()) {
            for (NativeSignatureEntry sig : sigs) {
                if (sig != null) {
                    if (filter != null && !filter.accept(sig)) {
                        continue;
                    }
                }
                entries.add(sig);
            }
        }
        return entries;
    }

    public void clearPendingImages() {
        this.pendingBitmap = null;
        this.pendingStamp = null;
        this.pendingImage = null;
        this.pendingNoteImage = null;
    }

    public void setPendingBitmap(Bitmap bitmap) {
        this.pendingBitmap = bitmap;
    }

    public void setFreeDrawTool(InkTool.ToolType tool) {
        Bundle bundle = new Bundle();
        bundle.putString("InternalEvent.PageFreeDrawTool", tool.name());
        sendEvent("InternalEvent.PageFreeDrawToolChanged", bundle);
    }

    public void clearSignatures() {
        signaturesByPage.clear();
    }

    public void addSignature(NativeSignatureEntry entry) {
        int pageIndex = entry.getPageIndex();
        List<NativeSignatureEntry> sigs = signaturesByPage.get(pageIndex);

        // The first entry for a page creates its list; later entries are added only if no equal
        // entry is already there, so duplicates by equals are dropped.
        if (sigs == null) {
            sigs = new ArrayList<>();
            sigs.add(entry);
            signaturesByPage.put(pageIndex, sigs);
        }
        else if (!sigs.contains(entry)) {
            sigs.add(entry);
        }
    }

    public NativeSignatureEntry findSignature(int pageIndex,
                                              NativeSignatureEntry.Filter filter) {
        List<NativeSignatureEntry> entries = getSignatures(pageIndex, filter);

        // First match in insertion order, or null when none match.
        return (entries == null || entries.isEmpty()) ? null : entries.get(0);
    }

    public V8Stamp getStampForWidget(PageWidget widget) {
        return stampsByName.get(widget.getName());
    }

    public void setPendingNoteImage(Bitmap image) {
        this.pendingNoteImage = image;
    }

    public void setPendingStamp(SignServerRegisteredStamp stamp) {
        this.pendingStamp = stamp;
    }

    public void addTrustCertificates(List<TrustCertificateEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }

        for (TrustCertificateEntry entry : entries) {
            // Each entry is stored as a copy made by createNew.
            trustCertificates.add(TrustCertificateEntry.createNew(entry));
        }
    }

    public void setPageFit(PDFPageFit pageFit) {
        if (pageFit == null) {
            pageFit = PDFPageFit.AUTO;
        }
    }

    public PointF getPageOrigin(int pageIndex) {
        PointF pt = pageOrigins.get(pageIndex);

        // A missing origin yields a new zero point; a stored one is returned as the same instance,
        // so changing it changes the cache.
        return (pt == null) ? new PointF(0,0) : pt;
    }


    public void setWatermark(PDFWatermark watermark) {
        this.watermark = watermark;
    }

    public void sendEvent(String eventName, Bundle eventData) {
        // Without an activity the event is silently dropped. Receivers read the event name, its
        // data and the fixed context name from the extra keys set below.
        if (activity != null) {
            Intent event = new Intent(InternalEvents.eventActionFor(eventPrefix));
            event.putExtra("EventName", eventName);
            event.putExtra("EventData", eventData);
            event.putExtra("ContextName", "InternalEvent.PDF");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(event);
        }
    }

    public void setUserName(String userName) {

    }

    /**
     * 通知PageView变更视图模式
     */
    public void notifyPageViewType(SerializableSessionId source,
                                   RhPDFPageViewType viewType, int pageIndex, boolean fitPageSizeOnCommit) {
        // Ignored when the type is null or the page view has not reported ready, leaving the
        // stored type unchanged.
        if (viewType == null || !pageReady) {
            return;
        }
        this.viewType = viewType;
        Bundle bundle = new Bundle();
        bundle.putParcelable("EventSourceId", source);
        bundle.putInt("InternalEvent.PageIndex", pageIndex);
        bundle.putString("PageViewTypeName", viewType.name());
        bundle.putBoolean("FitPageSize", fitPageSizeOnCommit);
        sendEvent("InternalEvent.PageViewTypeSet", bundle);

        // Switching to any type other than stamping discards the pending bitmap, so it is kept
        // only while in stamping mode.
        if (!RhPDFPageViewType.STAMPING.equals(viewType)) {
            setPendingBitmap(null);
        }
    }

    public void setEditingEnabled(boolean enabled) {

    }

    public void setHideSignatureOnBleed(boolean hide) {
    }

    public void setSearchEnabled(boolean enabled) {

    }

    public void setHighlightSignatures(boolean highlight) {

    }

    public void setSignatureBackgroundHighlightColor(int signatureBackgroundHighlightColor) {

    }

    public void setSignatureTitleHighlightColor(int signatureTitleHighlightColor) {

    }

    public void setBookmarksVisible(boolean bookmarksVisible) {

    }

    private boolean interactiveSign;
    private boolean verifyDigitalSignatureCert;
    private boolean grayscaleOnValidationFailure;

    public void setInteractiveSign(boolean interactiveSign) {
        this.interactiveSign = interactiveSign;
    }

    public void setVerifyDigitalSignatureCert(boolean verify) {
        this.verifyDigitalSignatureCert = verify;
    }

    public void setGrayscaleOnValidationFailure(boolean grayscale) {
        this.grayscaleOnValidationFailure = grayscale;
    }

    /**
     * The developer debug output preference of the reader.
     */
    public boolean isDebugEnabled() {
        RhPDFReaderApi api = apiRef.get();
        // False when the API has been collected or has no last preference.
        return api != null && api.getLastPreference() != null && api.getLastPreference().isDeveloperDebugOutput();
    }
}
