/*
 * Registers two document data provider classes, one file provider and one file stream provider,
 * with the given documents library, both against the same application context.
 */
package cn.elderel.ntkosdk;

import android.content.Context;

import cn.elderel.ntkosdk.office.provider.MyEncryptedServerFileProvider;
import cn.elderel.ntkosdk.office.provider.MyEncryptedServerFileStreamProvider;

import com.evtania.app.support.DocumentsLibrary;

/**
 * 为文档库注册自定义的 DocumentDataProvider
 */
public class EncryptionUtils {

    public static void setupDocumentApi(Context appContext, DocumentsLibrary documentsManager){
        documentsManager.registerDocumentDataProvider(appContext, MyEncryptedServerFileProvider.class);
        documentsManager.registerDocumentDataProvider(appContext, MyEncryptedServerFileStreamProvider.class);
    }

}
