package com.evtania.app.ofd.api;

/**
 * OFD 颜色
 */
public interface OfdColorObject {

    /**
     * 颜色的 RGBA 分量，每个分量在 0 到 1 之间。
     */
    double[] assign();

    int getRed();

    int getGreen();

    int getBlack();

    int getAlpha();
}
