/*
 * Opens a server-hosted PDF in the document SDK's viewer, driven by the jsonString extra of the
 * launching intent. onCreate first creates and initializes an SDK instance with a lifecycle
 * listener. It then parses the JSON, builds Params from the download and upload addresses and file
 * name, builds PDFSettings, and asks the SDK to open the document. onDestroy releases the
 * instance. The listener mostly logs events and shows a Toast only when login to the signing
 * server fails.
 */
package cn.elderel.ntkosdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evtania.app.pdf.params.PDFPageLayout;
import com.evtania.app.pdf.params.PDFPageOrientation;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFViewMode;
import com.evtania.app.pdf.params.PDFWatermark;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.SimpleLifecycleListener;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficePdfActivity extends Activity {

    /**
     * Assigned in initSdk and read by openFromUrl and createNewPdfSettings, so initSdk must run
     * first; destroyed in onDestroy.
     */
    private RhDocumentApi documentSDK;
    String TAG = "OfficePdfActivity";
    /**
     * 通过简单扩展 SimpleLifecycleListener 获取生命周期的回调。
     */
    LifecycleListener listener = new SimpleLifecycleListener() {
        @Override
        public void onLoginSignServerFailed(String serverAddress, String username, Throwable e) {
            // A failure reported without an exception is ignored, with no Toast and no log.
            if(e != null) {
                Toast.makeText(OfficePdfActivity.this, "登陆到签章服务器失败: "+e.getMessage(),Toast.LENGTH_SHORT).show();
                Log.i(TAG, "登陆到签章服务器失败: "+ e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onLoginSignServerSucceed(String serverAddress, String username) {
            RhLogger.i("登陆到签章服务器: " + username + "@" + serverAddress);
        }

        @Override
        public void onStartOpenDocument(String path, boolean isLocalFile) {
            RhLogger.i("打开文档: " + path);
        }

        @Override
        public void onDocumentOpened(String path, int loadedFileSize, Params.RawFileType rawFileType) {
            RhLogger.i("文档已打开: " + path);
        }

        @Override
        public void onDocumentOpenFailed(String path, Throwable ex) {
            RhLogger.e("文档打开失败: " + path, ex);
        }

        @Override
        public void onDocumentClosed(String path, boolean isModified) {
            RhLogger.i("关闭文档。 文档" + (isModified ? "内容已经更改" : "内容未更改") +"，文件存储在：" + path);
        }

        @Override
        public void onSaveDocument(String path) {
            RhLogger.i("文档已保存: " + path);
        }

        @Override
        public void onSaveDocumentFailed(String path) {
            RhLogger.i("文档保存失败: " + path);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before openFromUrl, which uses documentSDK.
        initSdk();
        // A missing extra leaves json empty; new JSONObject("") then throws JSONException, which
        // the catch below only prints, so no document opens.
        String json = "";
        if(getIntent().getStringExtra("jsonString")!=null){
            json = getIntent().getStringExtra("jsonString");
        }else{
            json = "";
            Log.i(TAG, "json 数据为空");
        }
        try {
            openFromUrl(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (documentSDK != null) {
            // Guards the case where documentSDK was never assigned.
            documentSDK.destroy();
        }
        super.onDestroy();
    }


    private void initSdk() {
        documentSDK = DocumentsLibrary.getInstance().newSDKInstance(this);
        // The listener is added before initialize and before any document is opened.
        documentSDK.addLifecycleListener(listener);
        documentSDK.initialize("YOUR_LICENSE_KEY");
    }

    /**
     * 支持的文档类型： pdf
     */
    public void openFromUrl(String json) throws JSONException {
        // json序列化判断
        jsonParse(json);

        JSONObject  jsonObject = new JSONObject(json);
        // getString throws JSONException for a missing key, so all five keys, uploadUrl included,
        // must be present or nothing is opened.
        String downloadUrl = jsonObject.getString("downloadUrl");
        String uploadUrl = jsonObject.getString("uploadUrl");
        String fileName = jsonObject.getString("fileName");
        String itemId = jsonObject.getString("itemId");
        String itemCode = jsonObject.getString("itemCode");
        Params params = new Params();
        params.setSessionUser("测试人员");//需要修改
        params.setDocumentTitle(fileName);
        params.setDocumentRemoteAddress(downloadUrl);
        params.setDocumentUploadAddress(uploadUrl);
        // Built after parsing; createNewPdfSettings reads the build number and SDK version from
        // documentSDK.
        PDFSettings pdfSettings = createNewPdfSettings();
        documentSDK.openServerPDFDocument(params,pdfSettings);
    }

    private PDFSettings createNewPdfSettings() {
        PDFSettings pdfSettings = new PDFSettings();
        pdfSettings.setHighlightSignatures(true);
        pdfSettings.setOrientation(PDFPageOrientation.HORIZONTAL);
        pdfSettings.setAnnotationLineWidth(1.5f);
        pdfSettings.setAnnotationPassword("1");
        // Two rows of three strings each: one carries the SDK build number, the other a name that
        // embeds the SDK version.
        pdfSettings.setCustomAnnotationData(CustomFields.create(new String[][]{
                { "app_version", documentSDK.getBuildNumber(), "示例App版本" },
                { "app_name", "软航移动 Office SDK v" + documentSDK.getSDKVersion() + " 示例", "示例App名称" }
        }));

        pdfSettings.setTrackingUserLocation(true);
        pdfSettings.setViewMode(PDFViewMode.READ);
        pdfSettings.setReadOnly(false);
        pdfSettings.setDrawQuality(1);
        pdfSettings.setWatermark(PDFWatermark.createFromText("计算中心", 0xffff0000, 18));

        // Night mode covers 23:00 through 07:59 local time: an hour of 23 or 7 enables it, while 8
        // or 22 does not.
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if(hours >= 23 || hours < 8) {
            pdfSettings.setNightMode(true);
        }

        pdfSettings.setPageLayout(PDFPageLayout.MULTI_PAGES);
        return pdfSettings;
    }

    /**
     * 检查 json 中的必需字段
     */
    private void jsonParse(String json) throws JSONException {
        // Checks downloadUrl, itemId, itemCode and fileName in that order and shows a Toast only
        // for the first whose value is null. It returns normally either way, so the caller goes on
        // to parse the JSON again.
        JSONObject param = new JSONObject(json);
        if (param.get("downloadUrl") == null)  {
            Toast.makeText(OfficePdfActivity.this, "没有下载地址", Toast.LENGTH_SHORT).show();
            return;
        }else if (param.get("itemId") == null){
            Toast.makeText(OfficePdfActivity.this, "没有itemId", Toast.LENGTH_SHORT).show();
            return;
        }else if (param.get("itemCode") == null){
            Toast.makeText(OfficePdfActivity.this, "没有itemCode", Toast.LENGTH_SHORT).show();
            return;
        }else if (param.get("fileName") == null){
            Toast.makeText(OfficePdfActivity.this, "没有fileName", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
