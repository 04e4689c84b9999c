package com.evtania.app.utils.res;

import android.content.res.Resources;

/**
 * Looks up the app's resources by name, for the OEM themes that are named at run time.
 */
public interface AppCompatResource {

    /**
     * @throws Resources.NotFoundException when the app has no colour of that name
     */
    int color(String name) throws Resources.NotFoundException;

    /**
     * @throws Resources.NotFoundException when the app has no style of that name
     */
    int style(String name) throws Resources.NotFoundException;
}
