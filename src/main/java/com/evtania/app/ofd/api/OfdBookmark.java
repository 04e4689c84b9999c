package com.evtania.app.ofd.api;

/**
 * 文档书签
 */
public interface OfdBookmark {
}
