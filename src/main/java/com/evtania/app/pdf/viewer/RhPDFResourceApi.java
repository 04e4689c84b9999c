/*
 * Supplies string resources by id, the AssetManager and the FontProvider the viewer uses.
 */
package com.evtania.app.pdf.viewer;

import android.content.res.AssetManager;

import com.evtania.app.pdf.viewer.page.util.FontProvider;

/**
 * 阅读器的资源
 */
public interface RhPDFResourceApi {

    String getString(int resId);

    AssetManager getAssets();

    FontProvider getFontProvider();
}
