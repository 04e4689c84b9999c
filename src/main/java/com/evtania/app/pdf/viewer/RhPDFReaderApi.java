/*
 * Declares everything a PDF reader component offers its host: document identity, source and
 * password queries, opening, closing, reloading and saving, annotations and ink signatures,
 * attachments, the current page view type, and event wiring. It also combines five narrower API
 * interfaces, including the UI-context one. The viewer activity in this document calls several of
 * these names on its RhPDFReader, such as handleIntent, setPageViewType, getPageViewType,
 * getSettings, saveInkSignature, isAttachmentInView and closeAttachment.
 */
package com.evtania.app.pdf.viewer;

import android.content.Intent;
import android.graphics.Bitmap;

import com.evtania.app.base.event.EventBroadcaster;
import com.evtania.app.base.event.EventReceiver;
import com.evtania.app.database.helper.DocumentDatabaseHelper;
import com.evtania.app.database.helper.PdfViewerPreferenceDao;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.viewer.page.PageViewState;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewTypeChanged;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.PdfViewerPreference;

import java.io.File;
import java.util.List;

public interface RhPDFReaderApi extends RhPreferenceApi, RhPDFVisibilityApi, RhPDFResourceApi, RhPDFThemeApi, RhPDFUIContextApi {

    List<Attachment> getAttachments();

    String getCurrentTitle();

    DocumentDatabaseHelper getDbHelper();

    String getDocumentFile();

    String getDocumentId();

    String getDocumentPassword();

    String getDocumentSourceFile();

    String getEventPrefix();

    PdfViewerPreference getLastPreference();

    EventBroadcaster getMessagePoster();

    PageViewState getPageContext();

    RhPDFPageViewType getPageViewType();

    Params getParams();

    PdfViewerPreferenceDao getPreferenceDb();

    PDFSettings getSettings();

    File getWorkingDirectory();

    /**
     * The viewer activity calls this with its launching Intent right after it adds the reader
     * view.
     */
    void handleIntent(Intent intent);

    boolean isLoadFromOfdFile();

    boolean isOffDiskDocument();

    boolean isOffDiskDocumentEncrypted();

    /**
     * The viewer activity calls this from the home button when isAttachmentInView returns true.
     */
    void closeAttachment();

    void addImageAnnotation(final Bitmap image);

    void addTextAnnotation(String text);

    void clearCache();

    void closeDocument();

    void closeDocumentAndFinish(boolean finish);

    void markupText(RhPdfTaskParameters.TextMarkupTaskParameters parameters);

    void openAttachmentDocument(Attachment attachment);

    void openDocument();

    void openDocumentWithPasswordInternal(String password);

    /**
     * The overload taking a File also names the file to reload from.
     */
    void reloadDocument(ReloadType type);

    void reloadDocument(File filePath, ReloadType type);

    void saveInkSignature();

    /**
     * Overload that takes an explicit UserKeyStore instead of none.
     */
    void saveInkSignature(UserKeyStore userKeyStore);

    void setModified(String title);

    void setPageViewType(RhPDFPageViewType newViewType);

    boolean isAttachmentInView();

    void setTitle(String fileTitle, boolean asHomeIcon);

    void showStampDialog();

    /**
     * The viewer activity registers itself here and switches its toolbar buttons on the view type
     * it receives.
     */
    void setPageViewTypeChangeCallback(RhPDFPageViewTypeChanged callback);

    void cancelSaveInkSignature(String draft_port);

    void cancelSaveInkSignatureWithAlert();

    void destroy();

    /**
     * Reasons passed to reloadDocument to say what caused the reload.
     */
    enum ReloadType {
        STAMP, SIGN, TEXT_MARKUP, FORCE, CONFIGURATION_CHANGED, ANNOTATION_TYPE_SET, ATTACHMENT
    }

    EventReceiver createMessageReceiver();

    long getCacheSizeInMb();

    void clearBottomStatusBarState();
}
