/*
 * Opens a downloaded file by its name's suffix. A "pdf" suffix opens in the document SDK's viewer
 * when the context is an Activity. Any other file, or a PDF from another kind of context, goes to
 * an ACTION_VIEW intent carrying the file's URI and a MIME type from its name. If starting that
 * intent throws, the error is reported and a cannot-preview toast is shown.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;

import java.io.File;

/**
 * Opens a local file: a PDF in the document SDK's viewer, anything else with an app that views its
 * type.
 */
public class FileOpenWays {
    private final Context mContext;

    public FileOpenWays(Context context) {
        mContext = context;
    }

    public void openFiles(String filePath, String name) {
        File file = new File(filePath);
        // The SDK instance is built from an Activity, so a PDF opened from any other context falls
        // through to the view intent; the suffix must equal "pdf" exactly.
        if (mContext instanceof Activity && "pdf".equals(FileUtil.getFileSuffix(name))) {
            Params params = new Params(Params.SourceType.LOCAL);
            params.setDocumentLocalAddress(file.getAbsolutePath());
            params.setDocumentTitle(name);
            DocumentsLibrary.getInstance().newSDKInstance((Activity) mContext).openLocalPDFDocument(params, new PDFSettings());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI comes from FileUtil.toUri and the MIME type from the file name, so the system
        // can match a viewer for that type.
        intent.setDataAndType(FileUtil.toUri(mContext, file, name), FileUtil.getMimeFromFileName(name));
        // The read grant lets the receiving app read the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            Reporter.unreachable(e);
            ToastUtil.showToast(mContext, R.string.not_support_preview);
        }
    }
}
