/*
 * Forwards provider existence checks, provider queries and registration to DataProviderUtils,
 * passing the Context and class straight through. It holds no state, and because it is abstract it
 * is used through a subclass.
 */
package com.evtania.app.support.appcompat;

import android.content.Context;

import com.evtania.app.utils.DataProviderUtils;

import java.util.List;

/**
 * 文档数据提供器帮助类
 */
public abstract class DocumentDataRegister {
    public boolean documentDataProviderExists(final Context context, final Class<? extends DocumentDataProvider> providerClass) {
        return DataProviderUtils.providerExists(context, providerClass);
    }

    public List<Class<? extends DocumentDataProvider>> queryEncryptedDocumentProviders(final Context context) {
        return DataProviderUtils.queryProviders(context);
    }

    public void registerDocumentDataProvider(final Context context, final Class<? extends DocumentDataProvider> providerClass) {
        DataProviderUtils.registerProvider(context, providerClass);
    }
}
