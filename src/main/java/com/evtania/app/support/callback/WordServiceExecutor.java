/*
 * Declares the Word entry points that an implementation runs with the parameters from a
 * WPSWordParametersCallback. New documents are named by file name, local ones by path and server
 * ones by URL or by a whole Params object. Unlike the Excel and PowerPoint executors, the Word one
 * also offers FTP uploading and a uniqueIdentifier per document.
 */
package com.evtania.app.support.callback;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.FTPUploadingConfig;
import com.evtania.app.support.Params;

/**
 * Opens Word documents with the parameters prepared by a WPSWordParametersCallback callback (see
 * RhWPSApi#withParameters).
 */
public interface WordServiceExecutor {

    void createNewWordDocument(String fileName, String uploadUrl, CustomFields formFields);

    void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion);

    void openServerWordDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion);

    void createNewWordDocument(String fileName);

    /**
     * The uniqueIdentifier forms let the caller tie this open to its own id alongside upload URL,
     * form fields and version.
     */
    void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    /**
     * Here the upload goes through the given FTPUploadingConfig instead of an upload URL and form
     * fields.
     */
    void openServerWordDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void createNewWordDocument(String fileName, String uploadUrl);

    void openLocalWordDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    /**
     * Takes every option bundled in one Params object instead of separate arguments.
     */
    void openServerWordDocument(Params params);

    void openLocalWordDocument(String docTitle, String docPath, Params.OfficeVersion officeVersion);

    void openServerWordDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier);

    void openLocalWordDocument(String docTitle, String docPath, String uploadUrl);

    void openServerWordDocument(String docTitle, String url);

    void openLocalWordDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig);

    void openServerWordDocument(String docTitle, String url, String uploadUrl);

    void openLocalWordDocument(String docTitle, String docPath);

    /**
     * The shortest FTP form, with no Office version or uniqueIdentifier.
     */
    void openServerWordDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig);
}
