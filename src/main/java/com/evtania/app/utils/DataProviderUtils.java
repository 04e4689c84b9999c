/*
 * Keeps the DocumentDataProvider classes in the database by class name and turns them back into
 * Class objects on query. decrypt then runs one provider over a whole stream.
 */
package com.evtania.app.utils;

import android.content.Context;

import com.evtania.app.database.helper.DocumentDataProviderDao;
import com.evtania.app.database.helper.DocumentDatabaseHelper;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.DocumentDataProviderImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The registered DocumentDataProvider classes, kept by name in table mosdk_document_data_provider.
 */
public class DataProviderUtils {

    /**
     * Builds a new helper on each call, so nothing is cached between calls.
     */
    private static DocumentDataProviderDao dao(Context context) {
        return new DocumentDatabaseHelper(context).dataProviderDao();
    }

    public static void registerProvider(Context context, Class<? extends DocumentDataProvider> providerClass) {
        DocumentDataProviderDao dao = dao(context);
        // The name is looked up first, so registering the same class twice leaves one row.
        if (dao.queryByProviderClass(providerClass.getName()) == null) {
            dao.save(new DocumentDataProviderImpl(providerClass.getName()));
        }
    }

    public static boolean providerExists(Context context, Class<? extends DocumentDataProvider> providerClass) {
        return dao(context).queryByProviderClass(providerClass.getName()) != null;
    }

    /**
     * The registered classes, first registered first. A class that no longer loads is left out.
     */
    public static List<Class<? extends DocumentDataProvider>> queryProviders(Context context) {
        List<DocumentDataProviderImpl> rows = dao(context).queryAll();
        List<Class<? extends DocumentDataProvider>> providers = new ArrayList<>();
        // Walks the rows from last to first, so the result is in the reverse of the order queryAll
        // returns.
        for (int i = rows.size() - 1; i >= 0; i--) {
            try {
                // asSubclass throws ClassCastException when the named class is not a
                // DocumentDataProvider. Either failure skips only that row.
                providers.add(Class.forName(rows.get(i).getProviderClass()).asSubclass(DocumentDataProvider.class));
            } catch (ClassNotFoundException | ClassCastException e) {
                // not this app's class any more
            }
        }
        return providers;
    }

    /**
     * Decodes all of in with the provider and writes the result to out.
     */
    public static void decrypt(DocumentDataProvider provider, InputStream in, OutputStream out) throws Exception {
        // The whole input is held in memory before decoding, so the heap must fit the entire
        // document.
        byte[] data = IOUtils.readFully(in, -1, false);
        byte[] plain = provider.decode(data);
        // A null result becomes an IOException rather than leaving out silently empty.
        if (plain == null) {
            throw new IOException("Provider returned no data");
        }
        // out is neither flushed nor closed here; the caller owns both streams.
        out.write(plain);
    }
}
