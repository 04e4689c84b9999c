/*
 * Maps font names to Android Typefaces for drawing PDF text, starting with one font bundled in
 * assets and accepting font files on disk through addFont. Each name maps to a Font factory, and
 * getTypeface creates the Typeface on first request and caches it by name. The list of names
 * returned by getFontNames is kept alongside the factory map and grows with every successful
 * addFont.
 */
package com.evtania.app.pdf.viewer.page.util;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供PDF显示所需的字体：内置于assets资源文件夹的字体，以及后续添加的本地字体文件
 */
public class FontProvider {

    /**
     * Cache of Typefaces already created, keyed by font name; it is filled lazily by getTypeface.
     */
    private final Map<String, Typeface> typefaces;
    private final Map<String, Font> fonts;
    private final List<String> fontNames;

    public FontProvider(final Resources resources) {
        typefaces = new HashMap<>();
        fonts = new HashMap<>();

        // The only built-in entry; its key is also what getDefaultFontName returns.
        fonts.put("宋体", new AssetFont(resources.getAssets(), "mosdk_simsun_gb2312.ttf"));

        // Starts the name list from the map keys; after construction addFont appends to the list
        // itself, so a name added twice appears twice in the list while the map keeps only the
        // latest file.
        fontNames = new ArrayList<>(fonts.keySet());
    }

    public Typeface getTypeface(String fontName) {

        // An empty or null name falls back to the system default typeface.
        if (TextUtils.isEmpty(fontName)) {
            return Typeface.DEFAULT;
        }

        // Creates and caches the Typeface only on first use; once a name is cached, a later
        // addFont under the same name does not replace it. An unknown name leaves the cache empty,
        // so null is returned rather than DEFAULT.
        if (typefaces.get(fontName) == null) {
            Font font = fonts.get(fontName);
            if (font != null) {
                typefaces.put(fontName, font.create());
            }
        }

        return typefaces.get(fontName);
    }

    /**
     * Returns the live list, so a caller's changes to it are seen by this provider.
     */
    public List<String> getFontNames() {
        return fontNames;
    }

    public void addFont(final String fontName, final File fontFile) {
        // Accepts the font only for a valid name and an existing file; otherwise the call does
        // nothing.
        if (StringUtils.valid(fontName) &&
                fontFile != null &&
                fontFile.exists()) {

            fontNames.add(fontName);
            fonts.put(fontName, new FileFont(fontFile));
        }
    }

    public String getDefaultFontName() {
        return "宋体";
    }

    interface Font {
        Typeface create();
    }

    static class FileFont implements Font {

        private final File file;

        FileFont(final File file) {
            this.file = file;
        }

        @Override
        public Typeface create() {
            return Typeface.createFromFile(file);
        }
    }

    static class AssetFont implements Font {

        private final String assetName;

        private final AssetManager assetManager;

        AssetFont(final AssetManager assetManager,
                  final String assetName) {
            this.assetName = assetName;
            this.assetManager = assetManager;
        }

        @Override
        public Typeface create() {
            // Bundled fonts are looked up under the fonts folder of the assets, so the asset name
            // excludes that prefix.
            return Typeface.createFromAsset(assetManager, "fonts/" + assetName);
        }
    }
}
