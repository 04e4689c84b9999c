/*
 * Builds decoder instances of a given class by reflection, choosing the constructor by whether a
 * Bitmap.Config was supplied.
 */
package com.evtania.app.subscaleview.decoder;

import android.graphics.Bitmap;

import com.davemorrissey.labs.subscaleview.decoder.DecoderFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectiveDecoderFactory<T> implements DecoderFactory<T> {
    private final Bitmap.Config bitmapConfig;
    private final Class<? extends T> type;

    public ReflectiveDecoderFactory(Class<? extends T> type) {
        this(type, null);
    }

    public ReflectiveDecoderFactory(Class<? extends T> type, Bitmap.Config bitmapConfig) {
        this.type = type;
        this.bitmapConfig = bitmapConfig;
    }

    @Override
    public T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor<? extends T> constructor;
        // Without a config the class's no-argument constructor is used; with one, make needs a
        // public constructor taking exactly a Bitmap.Config, or getConstructor throws
        // NoSuchMethodException.
        if (bitmapConfig == null) {
            return type.newInstance();
        } else {
            constructor = type.getConstructor(Bitmap.Config.class);
            return constructor.newInstance(bitmapConfig);
        }
    }

}
