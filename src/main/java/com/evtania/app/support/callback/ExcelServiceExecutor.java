/*
 * Declares the Excel entry points that an implementation runs with the parameters from a
 * WPSExcelParametersCallback. New documents are named by file name, local ones by path and server
 * ones by URL. The shorter overloads leave out the upload address, the form fields or the Office
 * version, in varying mixes. What they fall back to is decided by the implementation, not here.
 */
package com.evtania.app.support.callback;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

/**
 * Opens Excel documents with the parameters prepared by a WPSExcelParametersCallback callback (see
 * RhWPSApi#withParameters).
 */
public interface ExcelServiceExecutor {

    void createNewExcelDocument(String fileName, String uploadUrl, CustomFields formFields);

    void openLocalExcelDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion);

    void openServerExcelDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion);

    void createNewExcelDocument(String fileName);

    void openLocalExcelDocument(String docTitle, String docPath, Params.OfficeVersion officeVersion);

    void openServerExcelDocument(String docTitle, String url);

    void createNewExcelDocument(String fileName, String uploadUrl);

    void openLocalExcelDocument(String docTitle, String docPath, String uploadUrl);

    void openServerExcelDocument(String docTitle, String url, String uploadUrl);

    void openLocalExcelDocument(String docTitle, String docPath);
}
