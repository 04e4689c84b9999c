/*
 * Exposes two resource location strings, a maximum unit id and a template page.
 */
package com.evtania.app.ofd.api;

/**
 * 文档公共数据
 */
public interface OfdCommonData {

    String getDocumentResource();

    String getPublicResource();

    int getMaxUnitId();

    OfdPage getTemplatePage();
}
