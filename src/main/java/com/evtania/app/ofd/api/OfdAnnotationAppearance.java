/*
 * Appearance that parses itself from XML and exposes a boundary box and path objects.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

/**
 * 注释的外观
 */
public interface OfdAnnotationAppearance extends OfdFileXmlParser {

    OfdBox getBoundary();

    OfdPathObject[] getPathObjects();
}
