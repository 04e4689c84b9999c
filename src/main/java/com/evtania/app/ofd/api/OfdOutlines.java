package com.evtania.app.ofd.api;

/**
 * 文档大纲
 */
public interface OfdOutlines {
}
