package com.evtania.app.support;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.evtania.app.ofd.params.OfdReaderProperties;
import com.evtania.app.pdf.params.PDFDocumentInterceptor;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.RhOfdApi;
import com.evtania.app.support.appcompat.RhPDFApi;
import com.evtania.app.support.appcompat.RhWPSApi;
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
 * The document APIs of an SDK instance in one object: every PDF, WPS and OFD call is handed to
 * the handler the instance keeps for that kind of document.
 */
abstract class BaseAgent implements RhPDFApi, RhWPSApi, RhOfdApi {

    abstract RhPDFApi getPDFApi();

    abstract RhWPSApi getMSOApi();

    abstract RhOfdApi getOfdApi();

    @Override
    public void closePDFViewer(boolean ignoreDocumentChanged) {
        getPDFApi().closePDFViewer(ignoreDocumentChanged);
    }

    @Override
    public Params getPdfParams() {
        return getPDFApi().getPdfParams();
    }

    @Override
    public PDFSettings getPdfSettings() {
        return getPDFApi().getPdfSettings();
    }

    @Override
    public void openLocalPDFDocument(String serialNo, String filePath) {
        getPDFApi().openLocalPDFDocument(serialNo, filePath);
    }

    @Override
    public void openLocalPDFDocument(String serialNo, String filePath, CustomFields fields, String uploadUrl) {
        getPDFApi().openLocalPDFDocument(serialNo, filePath, fields, uploadUrl);
    }

    @Override
    public void openLocalPDFDocument(String serialNo, String filePath, PDFSettings settings) {
        getPDFApi().openLocalPDFDocument(serialNo, filePath, settings);
    }

    @Override
    public void openLocalPDFDocument(String serialNo, String filePath, String uploadUrl, PDFSettings settings, CustomFields fields) {
        getPDFApi().openLocalPDFDocument(serialNo, filePath, uploadUrl, settings, fields);
    }

    @Override
    public void openLocalPDFDocument(String serialNo, String filePath, PDFSettings settings, CustomFields fields, String uploadUrl) {
        getPDFApi().openLocalPDFDocument(serialNo, filePath, settings, fields, uploadUrl);
    }

    @Override
    public void openLocalPDFDocument(String serialNo, String filePath, PDFSettings settings, CustomFields fields, FTPUploadingConfig ftpUploadingConfig) {
        getPDFApi().openLocalPDFDocument(serialNo, filePath, settings, fields, ftpUploadingConfig);
    }

    @Override
    public void openLocalPDFDocument(Params params, PDFSettings settings) {
        getPDFApi().openLocalPDFDocument(params, settings);
    }

    @Override
    public void openLocalPDFDocument(Params params, PDFSettings settings, CustomFields fields) {
        getPDFApi().openLocalPDFDocument(params, settings, fields);
    }

    @Override
    public void openServerPDFDocument(String serialNo, String downloadUrl, String uploadUrl) {
        getPDFApi().openServerPDFDocument(serialNo, downloadUrl, uploadUrl);
    }

    @Override
    public void openServerPDFDocument(String serialNo, String downloadUrl, String uploadUrl, CustomFields fields) {
        getPDFApi().openServerPDFDocument(serialNo, downloadUrl, uploadUrl, fields);
    }

    @Override
    public void openServerPDFDocument(String serialNo, String downloadUrl, String uploadUrl, PDFSettings settings) {
        getPDFApi().openServerPDFDocument(serialNo, downloadUrl, uploadUrl, settings);
    }

    @Override
    public void openServerPDFDocument(String serialNo, String downloadUrl, String uploadUrl, PDFSettings settings, CustomFields fields) {
        getPDFApi().openServerPDFDocument(serialNo, downloadUrl, uploadUrl, settings, fields);
    }

    @Override
    public void openServerPDFDocument(String serialNo, String downloadUrl, FTPUploadingConfig ftpUploadingConfig, PDFSettings settings, CustomFields fields) {
        getPDFApi().openServerPDFDocument(serialNo, downloadUrl, ftpUploadingConfig, settings, fields);
    }

    @Override
    public void openServerPDFDocument(Params params, PDFSettings settings) {
        getPDFApi().openServerPDFDocument(params, settings);
    }

    @Override
    public void openServerPDFDocument(Params params, PDFSettings settings, CustomFields fields) {
        getPDFApi().openServerPDFDocument(params, settings, fields);
    }

    @Override
    public <T extends PDFDocumentInterceptor> void setPDFDocumentInterceptor(T interceptor) {
        getPDFApi().setPDFDocumentInterceptor(interceptor);
    }

    @Override
    public void acceptAllRevisions() throws Exception {
        getMSOApi().acceptAllRevisions();
    }

    @Override
    public void clearWPSPreferences() {
        getMSOApi().clearWPSPreferences();
    }

    @Override
    public void countPages(OnGetPageNumber onGetPageNumber) throws Exception {
        getMSOApi().countPages(onGetPageNumber);
    }

    @Override
    public void createNewExcelDocument(String fileName, String uploadUrl) {
        getMSOApi().createNewExcelDocument(fileName, uploadUrl);
    }

    @Override
    public void createNewExcelDocument(String fileName, String uploadUrl, CustomFields formFields) {
        getMSOApi().createNewExcelDocument(fileName, uploadUrl, formFields);
    }

    @Override
    public void createNewExcelDocument(String fileName, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields) {
        getMSOApi().createNewExcelDocument(fileName, ftpUploadingConfig, formFields);
    }

    @Override
    public void createNewPowerPointDocument(String fileName, String uploadUrl) {
        getMSOApi().createNewPowerPointDocument(fileName, uploadUrl);
    }

    @Override
    public void createNewPowerPointDocument(String docTitle, String uploadUrl, CustomFields formFields) {
        getMSOApi().createNewPowerPointDocument(docTitle, uploadUrl, formFields);
    }

    @Override
    public void createNewPowerPointDocument(String docTitle, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields) {
        getMSOApi().createNewPowerPointDocument(docTitle, ftpUploadingConfig, formFields);
    }

    @Override
    public void createNewWordDocument(String fileName, String uploadUrl) {
        getMSOApi().createNewWordDocument(fileName, uploadUrl);
    }

    @Override
    public void createNewWordDocument(String fileName, String uploadUrl, CustomFields formFields) {
        getMSOApi().createNewWordDocument(fileName, uploadUrl, formFields);
    }

    @Override
    public void createNewWordDocument(String fileName, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields) {
        getMSOApi().createNewWordDocument(fileName, ftpUploadingConfig, formFields);
    }

    @Override
    public void deleteBookmark(String bookmarkName) throws Exception {
        getMSOApi().deleteBookmark(bookmarkName);
    }

    @Override
    public void denyAllRevision() throws Exception {
        getMSOApi().denyAllRevision();
    }

    @Override
    public void enterRevisionMode() throws Exception {
        getMSOApi().enterRevisionMode();
    }

    @Override
    public void exitRevisionMode() throws Exception {
        getMSOApi().exitRevisionMode();
    }

    @Override
    public void exportImage(int pageIndex, String destFile) throws Exception {
        getMSOApi().exportImage(pageIndex, destFile);
    }

    @Override
    public void exportPDF(String destFile) throws Exception {
        getMSOApi().exportPDF(destFile);
    }

    @Override
    public void getBookmarkContent(String bookmarkName, OnBookmarkContentRetrieved listener) throws Exception {
        getMSOApi().getBookmarkContent(bookmarkName, listener);
    }

    @Override
    public void getBookmarks(OnBookmarksRetrieved onBookmarksRetrieved) throws Exception {
        getMSOApi().getBookmarks(onBookmarksRetrieved);
    }

    @Override
    public void getCurrentPageIndex(OnGetPageNumber onGetPageNumber) throws Exception {
        getMSOApi().getCurrentPageIndex(onGetPageNumber);
    }

    @Override
    public WPSExcelParameters getExcelParameters() {
        return getMSOApi().getExcelParameters();
    }

    @Override
    public WPSPresentationParameters getPresentationParameters() {
        return getMSOApi().getPresentationParameters();
    }

    @Override
    public ResponseType getResponseType() {
        return getMSOApi().getResponseType();
    }

    @Override
    public WPSDisallowedActionList getWPSDisallowedActionList() {
        return getMSOApi().getWPSDisallowedActionList();
    }

    @Override
    public WPSMenuBarViewDisabledList getWPSMenuBarViewDisabledList() {
        return getMSOApi().getWPSMenuBarViewDisabledList();
    }

    @Override
    public WPSMenuBarViewHiddenList getWPSMenuBarViewHiddenList() {
        return getMSOApi().getWPSMenuBarViewHiddenList();
    }

    @Override
    public WPSWordParameters getWordParameters() {
        return getMSOApi().getWordParameters();
    }

    @Override
    public void insertPicture(String bookmarkName, String imagePath) throws Exception {
        getMSOApi().insertPicture(bookmarkName, imagePath);
    }

    @Override
    public boolean isWPSAppEnabled(PackageManager packageManager, WPSAppEdition edition) {
        return getMSOApi().isWPSAppEnabled(packageManager, edition);
    }

    @Override
    public boolean isWPSAppInstalled(PackageManager packageManager, WPSAppEdition edition) {
        return getMSOApi().isWPSAppInstalled(packageManager, edition);
    }

    @Override
    public void openHandSignatureView(boolean usePen) throws RemoteException {
        getMSOApi().openHandSignatureView(usePen);
    }

    @Override
    public void openLocalExcelDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalExcelDocument(docTitle, docPath, uploadUrl, formFields, officeVersion);
    }

    @Override
    public void openLocalExcelDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openLocalExcelDocument(docTitle, docPath, uploadUrl, formFields, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openLocalExcelDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openLocalExcelDocument(docTitle, docPath, ftpUploadingConfig, formFields, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openLocalExcelDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalExcelDocument(docTitle, docPath, uploadUrl, officeVersion);
    }

    @Override
    public void openLocalExcelDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openLocalExcelDocument(docTitle, docPath, ftpUploadingConfig, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openLocalPowerPointDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalPowerPointDocument(docTitle, docPath, uploadUrl, formFields, officeVersion);
    }

    @Override
    public void openLocalPowerPointDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openLocalPowerPointDocument(docTitle, docPath, uploadUrl, formFields, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openLocalPowerPointDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openLocalPowerPointDocument(docTitle, docPath, ftpUploadingConfig, formFields, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openLocalPowerPointDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalPowerPointDocument(docTitle, docPath, uploadUrl, officeVersion);
    }

    @Override
    public void openLocalPowerPointDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openLocalPowerPointDocument(docTitle, docPath, uploadUrl, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openLocalPowerPointDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openLocalPowerPointDocument(docTitle, docPath, ftpUploadingConfig, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openLocalWordDocument(String docTitle, String docPath, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalWordDocument(docTitle, docPath, officeVersion);
    }

    @Override
    public void openLocalWordDocument(String docTitle, String docPath) {
        getMSOApi().openLocalWordDocument(docTitle, docPath);
    }

    @Override
    public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalWordDocument(docTitle, docPath, uploadUrl, formFields, officeVersion);
    }

    @Override
    public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields) {
        getMSOApi().openLocalWordDocument(docTitle, docPath, uploadUrl, formFields);
    }

    @Override
    public void openLocalWordDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalWordDocument(docTitle, docPath, ftpUploadingConfig, officeVersion);
    }

    @Override
    public void openLocalWordDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig) {
        getMSOApi().openLocalWordDocument(docTitle, docPath, ftpUploadingConfig);
    }

    @Override
    public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openLocalWordDocument(docTitle, docPath, uploadUrl, formFields, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openLocalWordDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openLocalWordDocument(docTitle, docPath, ftpUploadingConfig, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalWordDocument(docTitle, docPath, uploadUrl, officeVersion);
    }

    @Override
    public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl) {
        getMSOApi().openLocalWordDocument(docTitle, docPath, uploadUrl);
    }

    @Override
    public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openLocalWordDocument(docTitle, docPath, uploadUrl, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openServerExcelDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerExcelDocument(docTitle, url, uploadUrl, formFields, officeVersion);
    }

    @Override
    public void openServerExcelDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openServerExcelDocument(docTitle, url, uploadUrl, formFields, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openServerExcelDocument(Params params, CustomFields formFields) {
        getMSOApi().openServerExcelDocument(params, formFields);
    }

    @Override
    public void openServerExcelDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openServerExcelDocument(docTitle, url, ftpUploadingConfig, formFields, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openServerExcelDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerExcelDocument(docTitle, url, uploadUrl, officeVersion);
    }

    @Override
    public void openServerExcelDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openServerExcelDocument(docTitle, url, uploadUrl, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openServerExcelDocument(Params params) {
        getMSOApi().openServerExcelDocument(params);
    }

    @Override
    public void openServerExcelDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openServerExcelDocument(docTitle, url, ftpUploadingConfig, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openServerPowerPointDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerPowerPointDocument(docTitle, url, uploadUrl, formFields, officeVersion);
    }

    @Override
    public void openServerPowerPointDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openServerPowerPointDocument(docTitle, url, uploadUrl, formFields, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openServerPowerPointDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerPowerPointDocument(docTitle, url, uploadUrl, officeVersion);
    }

    @Override
    public void openServerPowerPointDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openServerPowerPointDocument(docTitle, url, uploadUrl, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openServerPowerPointDocument(Params params) {
        getMSOApi().openServerPowerPointDocument(params);
    }

    @Override
    public void openServerPowerPointDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openServerPowerPointDocument(docTitle, url, ftpUploadingConfig, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openServerPowerPointDocument(Params params, CustomFields formFields) {
        getMSOApi().openServerPowerPointDocument(params, formFields);
    }

    @Override
    public void openServerPowerPointDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openServerPowerPointDocument(docTitle, url, ftpUploadingConfig, formFields, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openServerWordDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerWordDocument(docTitle, url, uploadUrl, officeVersion);
    }

    @Override
    public void openServerWordDocument(String docTitle, String url, String uploadUrl) {
        getMSOApi().openServerWordDocument(docTitle, url, uploadUrl);
    }

    @Override
    public void openServerWordDocument(Params params) {
        getMSOApi().openServerWordDocument(params);
    }

    @Override
    public void openServerWordDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openServerWordDocument(docTitle, url, uploadUrl, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openServerWordDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerWordDocument(docTitle, url, ftpUploadingConfig, officeVersion);
    }

    @Override
    public void openServerWordDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig) {
        getMSOApi().openServerWordDocument(docTitle, url, ftpUploadingConfig);
    }

    @Override
    public void openServerWordDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerWordDocument(docTitle, url, uploadUrl, formFields, officeVersion);
    }

    @Override
    public void openServerWordDocument(String docTitle, String url, String uploadUrl, CustomFields formFields) {
        getMSOApi().openServerWordDocument(docTitle, url, uploadUrl, formFields);
    }

    @Override
    public void openServerWordDocument(Params params, CustomFields formFields) {
        getMSOApi().openServerWordDocument(params, formFields);
    }

    @Override
    public void openServerWordDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openServerWordDocument(docTitle, url, uploadUrl, formFields, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openServerWordDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        getMSOApi().openServerWordDocument(docTitle, url, ftpUploadingConfig, officeVersion, uniqueIdentifier);
    }

    @Override
    public void protectDocument(String password, DocumentProtectionType protectionType) throws Exception {
        getMSOApi().protectDocument(password, protectionType);
    }

    @Override
    public void save() throws Exception {
        getMSOApi().save();
    }

    @Override
    public void saveAs(String destFile) throws Exception {
        getMSOApi().saveAs(destFile);
    }

    @Override
    public void setBookmarkContent(String bookmarkName, String bookmarkValue) throws Exception {
        getMSOApi().setBookmarkContent(bookmarkName, bookmarkValue);
    }

    @Override
    public void setWPSWordInterceptor(WPSWordInterceptor wordInterceptor) {
        getMSOApi().setWPSWordInterceptor(wordInterceptor);
    }

    @Override
    public void unprotectDocument(String password) throws Exception {
        getMSOApi().unprotectDocument(password);
    }

    @Override
    public WordServiceExecutor withParameters(WPSWordParametersCallback callback) {
        return getMSOApi().withParameters(callback);
    }

    @Override
    public ExcelServiceExecutor withParameters(WPSExcelParametersCallback callback) {
        return getMSOApi().withParameters(callback);
    }

    @Override
    public PresentationServiceExecutor withParameters(WPSPresentationParametersCallback callback) {
        return getMSOApi().withParameters(callback);
    }

    @Override
    public Params getOfdParams() {
        return getOfdApi().getOfdParams();
    }

    @Override
    public OfdReaderProperties getOfdReaderProperties() {
        return getOfdApi().getOfdReaderProperties();
    }

    @Override
    public void openLocalOfdDocument(Params ofdParams, OfdReaderProperties properties) {
        getOfdApi().openLocalOfdDocument(ofdParams, properties);
    }

    @Override
    public void openServerOfdDocument(Params ofdParams, OfdReaderProperties properties) {
        getOfdApi().openServerOfdDocument(ofdParams, properties);
    }
}
