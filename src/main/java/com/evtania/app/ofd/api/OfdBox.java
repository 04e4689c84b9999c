/*
 * Four double values, a position and a size, used by other types as boundaries.
 */
package com.evtania.app.ofd.api;

/**
 * OFD 矩形区域，单位为毫米。
 */
public interface OfdBox {

    double getX();

    double getY();

    double getWidth();

    double getHeight();
}
