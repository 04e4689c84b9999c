/*
 * Declares the contract for driving Word, Excel and PowerPoint documents through WPS from the SDK.
 * Open and create calls come as overload families that differ in upload target, form fields,
 * office version and a unique identifier. Operations on an open document throw checked exceptions
 * and report values through callback interfaces rather than return values. The three
 * withParameters overloads return an executor for each document kind, and the getters expose the
 * parameter and action-list objects that documents open with.
 */
package com.evtania.app.support.appcompat;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.FTPUploadingConfig;
import com.evtania.app.support.Params;
import com.evtania.app.support.callback.ExcelServiceExecutor;
import com.evtania.app.support.callback.OnBookmarkContentRetrieved;
import com.evtania.app.support.callback.OnBookmarksRetrieved;
import com.evtania.app.support.callback.OnGetPageNumber;
import com.evtania.app.support.callback.PresentationServiceExecutor;
import com.evtania.app.support.callback.WPSExcelParametersCallback;
import com.evtania.app.support.callback.WPSPresentationParametersCallback;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.support.callback.WordServiceExecutor;
import com.evtania.app.wps.WPSAppEdition;
import com.evtania.app.wps.params.DocumentProtectionType;
import com.evtania.app.wps.params.WPSDisallowedActionList;
import com.evtania.app.wps.params.WPSExcelParameters;
import com.evtania.app.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.wps.params.WPSPresentationParameters;
import com.evtania.app.wps.params.WPSWordInterceptor;
import com.evtania.app.wps.params.WPSWordParameters;

/**
 * Word, Excel and PowerPoint documents through the WPS office app: opening (local, from a server,
 * new), the parameters they open with, and operations on the open document.
 */
public interface RhWPSApi {

    /**
     * The revision and protection operations declare throws Exception, so every caller must catch
     * or rethrow a checked exception even for simple calls.
     */
    void acceptAllRevisions() throws Exception;

    void clearWPSPreferences();

    /**
     * Returns void; the page count reaches the caller only through the OnGetPageNumber listener.
     */
    void countPages(OnGetPageNumber onGetPageNumber) throws Exception;

    /**
     * Each createNew family has three forms: upload URL alone, upload URL with form fields, and
     * FTPUploadingConfig with form fields.
     */
    void createNewExcelDocument(String fileName, String uploadUrl);

    void createNewExcelDocument(String fileName, String uploadUrl, CustomFields formFields);

    void createNewExcelDocument(String fileName, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields);

    void createNewPowerPointDocument(String fileName, String uploadUrl);

    /**
     * The first argument is named docTitle in these PowerPoint forms but fileName in the others;
     * in every form it is the first String.
     */
    void createNewPowerPointDocument(String docTitle, String uploadUrl, CustomFields formFields);

    void createNewPowerPointDocument(String docTitle, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields);

    void createNewWordDocument(String fileName, String uploadUrl);

    void createNewWordDocument(String fileName, String uploadUrl, CustomFields formFields);

    void createNewWordDocument(String fileName, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields);

    /**
     * Bookmarks are addressed by name in the delete, get, set and insertPicture calls.
     */
    void deleteBookmark(String bookmarkName) throws Exception;

    void denyAllRevision() throws Exception;

    void enterRevisionMode() throws Exception;

    void exitRevisionMode() throws Exception;

    void exportImage(int pageIndex, String destFile) throws Exception;

    void exportPDF(String destFile) throws Exception;

    /**
     * Like countPages, the bookmark getters and getCurrentPageIndex return void and hand their
     * result to the given listener.
     */
    void getBookmarkContent(String bookmarkName, OnBookmarkContentRetrieved listener) throws Exception;

    void getBookmarks(OnBookmarksRetrieved onBookmarksRetrieved) throws Exception;

    void getCurrentPageIndex(OnGetPageNumber onGetPageNumber) throws Exception;

    /**
     * The Excel, presentation and Word parameter objects each have their own getter, matching the
     * three withParameters callbacks at the end.
     */
    WPSExcelParameters getExcelParameters();

    WPSPresentationParameters getPresentationParameters();

    ResponseType getResponseType();

    /**
     * The disallowed-action, disabled-menu and hidden-menu lists are separate objects, and each is
     * fetched by its own getter.
     */
    WPSDisallowedActionList getWPSDisallowedActionList();

    WPSMenuBarViewDisabledList getWPSMenuBarViewDisabledList();

    WPSMenuBarViewHiddenList getWPSMenuBarViewHiddenList();

    WPSWordParameters getWordParameters();

    void insertPicture(String bookmarkName, String imagePath) throws Exception;

    /**
     * Both checks take the caller's PackageManager and the WPS edition to look for, so the same
     * code can test for different editions.
     */
    boolean isWPSAppEnabled(PackageManager packageManager, WPSAppEdition edition);

    boolean isWPSAppInstalled(PackageManager packageManager, WPSAppEdition edition);

    /**
     * Unlike the other document operations, this one throws RemoteException, the checked exception
     * Android raises when a binder call to another process fails.
     */
    void openHandSignatureView(boolean usePen) throws RemoteException;

    /**
     * The local Excel forms send the upload target either as a URL string or as an
     * FTPUploadingConfig, and the longer variants add a uniqueIdentifier.
     */
    void openLocalExcelDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion);

    void openLocalExcelDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openLocalExcelDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openLocalExcelDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion);

    void openLocalExcelDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openLocalPowerPointDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion);

    void openLocalPowerPointDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openLocalPowerPointDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openLocalPowerPointDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion);

    /**
     * This PowerPoint form and the one below differ only in the type of the third argument, so a
     * literal null there is ambiguous and will not compile without a cast.
     */
    void openLocalPowerPointDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openLocalPowerPointDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    /**
     * The local Word forms can leave out the office version, form fields and upload target; the
     * shortest takes only a title and a path.
     */
    void openLocalWordDocument(String docTitle, String docPath, Params.OfficeVersion officeVersion);

    void openLocalWordDocument(String docTitle, String docPath);

    void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion);

    void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields);

    void openLocalWordDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion);

    /**
     * openLocalWordDocument(title, path, null) matches both this form and the String uploadUrl
     * form below, so the null needs a cast to pick one.
     */
    void openLocalWordDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig);

    void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openLocalWordDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion);

    void openLocalWordDocument(String docTitle, String docPath, String uploadUrl);

    void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openServerExcelDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion);

    void openServerExcelDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    /**
     * The Params forms take one Params object, alone or with CustomFields, in place of the
     * separate String arguments.
     */
    void openServerExcelDocument(Params params, CustomFields formFields);

    void openServerExcelDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openServerExcelDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion);

    void openServerExcelDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openServerExcelDocument(Params params);

    void openServerExcelDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openServerPowerPointDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion);

    void openServerPowerPointDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openServerPowerPointDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion);

    void openServerPowerPointDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openServerPowerPointDocument(Params params);

    void openServerPowerPointDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openServerPowerPointDocument(Params params, CustomFields formFields);

    void openServerPowerPointDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openServerWordDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion);

    /**
     * As with the local Word forms, a null third argument is ambiguous between this String form
     * and the FTPUploadingConfig form of the same shape.
     */
    void openServerWordDocument(String docTitle, String url, String uploadUrl);

    void openServerWordDocument(Params params);

    void openServerWordDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openServerWordDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion);

    void openServerWordDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig);

    void openServerWordDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion);

    void openServerWordDocument(String docTitle, String url, String uploadUrl, CustomFields formFields);

    void openServerWordDocument(Params params, CustomFields formFields);

    /**
     * The longest server Word forms add a uniqueIdentifier after the office version, with the
     * upload target given as a URL string or an FTPUploadingConfig.
     */
    void openServerWordDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openServerWordDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    /**
     * protectDocument and unprotectDocument both take the password as a plain String.
     */
    void protectDocument(String password, DocumentProtectionType protectionType) throws Exception;

    void save() throws Exception;

    void saveAs(String destFile) throws Exception;

    void setBookmarkContent(String bookmarkName, String bookmarkValue) throws Exception;

    /**
     * The Word interceptor has its own setter, separate from the PDF document interceptor and the
     * download and upload interceptors.
     */
    void setWPSWordInterceptor(WPSWordInterceptor wordInterceptor);

    void unprotectDocument(String password) throws Exception;

    /**
     * The three withParameters overloads differ only in the type of the callback, and that type
     * alone decides which executor comes back.
     */
    WordServiceExecutor withParameters(WPSWordParametersCallback callback);

    ExcelServiceExecutor withParameters(WPSExcelParametersCallback callback);

    /**
     * Returns a PresentationServiceExecutor, while the Word and Excel forms above return their own
     * executor types.
     */
    PresentationServiceExecutor withParameters(WPSPresentationParametersCallback callback);
}
