package com.evtania.app.pdf.viewer.api;

/**
 * 附件列表面板
 */
public interface FileAttachmentApi {
}
