package com.evtania.app.ofd.api;

/**
 * 文档权限
 */
public interface OfdFilePermission {
}
