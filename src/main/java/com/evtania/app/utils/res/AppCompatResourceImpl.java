package com.evtania.app.utils.res;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds resources by name in the app's package. Style names are written with dots, as in the
 * XML ("MOSDKAppTheme.PDFViewer"); the name with underscores (as in R) is tried too.
 */
public class AppCompatResourceImpl implements AppCompatResource {

    private final Context context;

    private AppCompatResourceImpl(Context context) {
        this.context = context;
    }

    public static AppCompatResource of(Context context) {
        return new AppCompatResourceImpl(context);
    }

    private int find(String name, String type) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            id = resources.getIdentifier(name.replace('.', '_'), type, context.getPackageName());
        }
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }

    @Override
    public int color(String name) {
        return find(name, "color");
    }

    @Override
    public int style(String name) {
        return find(name, "style");
    }
}
