/*
 * Supplies the viewer's colours as ints and an OEMTheme, with hasOEMTheme saying whether one
 * exists.
 */
package com.evtania.app.pdf.viewer;

import com.evtania.app.vm.OEMTheme;

/**
 * 阅读器的主题颜色
 */
public interface RhPDFThemeApi {

    int getPrimaryColor();

    int getPrimaryDarkColor();

    int getPrimaryControlColor();

    int getAccentColor();

    int getControllerActivatedColor();

    int getDisabledTextColor();

    int getNormalTextColor();

    OEMTheme getOEMTheme();

    boolean hasOEMTheme();
}
