package com.evtania.app.utils.res;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds resources by name in the app's package. Style names may be written with dots, as in the
 * XML ("MOSDKAppTheme.PDFViewer"); the resource table holds them with underscores.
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
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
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
