package cn.norvavio.moffice.service.doc;

/**
 * File formats of a document's save-as.
 */
public enum SaveFormat {
    DOCX, PDF
}
