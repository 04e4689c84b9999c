/*
 * Integer identity and bounding box shared by page and resource objects.
 */
package com.evtania.app.ofd.api;

/**
 * OFD 对象接口：有标识和外接矩形的页面或资源对象。
 */
public interface OfdObject {

    int getId();

    OfdBox getBoundary();
}
