/*
 * Exposes two JS-callable methods to a uni-app page. Each forwards its JSON string unchanged, as
 * the jsonString extra, to a native viewer activity: Word documents go to WpsViewActivity and PDFs
 * go to OfficePdfActivity.
 */
package cn.elderel.ntkosdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class NtkoSdk extends UniModule {
    String TAG = "NtkoSdk";

    @UniJSMethod(uiThread = true)
    public void openWordFromServer(String jsonString) {
        Log.i(TAG, "gotoNativePage openWordFromServer ："+jsonString);
        if (mWXSDKInstance != null) {
            // Started for result with request code 200 only when the context is an Activity;
            // otherwise nothing starts, though the log below still runs.
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity ) {
                Intent intent = new Intent(mWXSDKInstance.getContext(), WpsViewActivity.class);
                intent.putExtra("jsonString",jsonString);
                ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent, 200);
            }
            Log.i(TAG, "startActivity OfficeWordActivity =================>");
        }
    }

    @UniJSMethod(uiThread = true)
    public void openPdfFromServer(String jsonString) {
        Log.i(TAG, "gotoNativePage openPdfFromServer ："+jsonString);
        if (mWXSDKInstance != null) {
            Intent intent = new Intent(mWXSDKInstance.getContext(), OfficePdfActivity.class);
            intent.putExtra("jsonString",jsonString);
            // NEW_TASK lets a non-Activity context start the activity; no result comes back to the
            // caller.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }
}
