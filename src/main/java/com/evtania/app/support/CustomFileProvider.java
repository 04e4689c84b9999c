/*
 * Subclasses FileProvider with no added behaviour, giving it its own class name.
 */
package com.evtania.app.support;

import androidx.core.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
