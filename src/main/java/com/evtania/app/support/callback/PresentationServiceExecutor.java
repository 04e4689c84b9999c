/*
 * Declares the PowerPoint entry points that an implementation runs with the parameters from a
 * WPSPresentationParametersCallback. New documents are named by file name, local ones by path and
 * server ones by URL. Overloads drop the upload URL, the form fields or the Office version step by
 * step, and the shortest take only a title and a location. Any defaults for the dropped values
 * come from the implementation.
 */
package com.evtania.app.support.callback;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

/**
 * Opens PowerPoint documents with the parameters prepared by a WPSPresentationParametersCallback callback (see
 * RhWPSApi#withParameters).
 */
public interface PresentationServiceExecutor {

    void createNewPresentationDocument(String fileName, String uploadUrl, CustomFields formFields);

    void openLocalPresentationDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion);

    void openServerPresentationDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion);

    void createNewPresentationDocument(String fileName, String uploadUrl);

    void openLocalPresentationDocument(String docTitle, String docPath, Params.OfficeVersion officeVersion);

    void openServerPresentationDocument(String docTitle, String url, String uploadUrl);

    void createNewPresentationDocument(String fileName);

    void openLocalPresentationDocument(String docTitle, String docPath, String uploadUrl);

    void openServerPresentationDocument(String docTitle, String url);

    void openLocalPresentationDocument(String docTitle, String docPath);
}
