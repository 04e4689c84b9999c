/*
 * Opens a server-hosted Word document in the professional edition of the external office app
 * through the RhDocumentApi SDK. onCreate calls initSDK, which builds the SDK with the lifecycle
 * listener and reads a JSON string from the launching intent. If the professional edition is
 * missing, initSDK asks the user before going on. openWordFromServer takes the download and upload
 * URLs from that JSON, pulls settings from the download URL's query string, and passes a parameter
 * callback to the SDK covering open mode, revision mode and menu restrictions. The listener logs
 * download, open, save and upload events, and finishes the activity when the document closes.
 */
package cn.elderel.ntkosdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.SimpleLifecycleListener;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.wps.WPSAppEdition;
import com.evtania.app.wps.WPSAppHelper;
import com.evtania.app.wps.params.WPSAppLicenseVersion;
import com.evtania.app.wps.params.WPSDisallowedActionList;
import com.evtania.app.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.wps.params.WPSWordParameters;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WpsViewActivity extends UICompatActivity {

    /**
     * SDK handle created in initSDK and used by openWordFromServer; it stays null until initSDK
     * has run, so openWordFromServer must not be called before that.
     */
    private RhDocumentApi documentsSDK;
    /**
     * Download link handed to the SDK parameters; the Math.random() value is appended once per
     * activity instance, so each instance builds a different query string.
     */
    private String wpsAppGetUrl = "https://downloads.example/appdownload/package/wps_professional.apk?t="+Math.random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_load);
        Log.i("软航移动","enter WpsViewActivity");
        // All setup and the document open start from here, while the loading layout is on screen.
        initSDK();

    }

    private void initSDK() {
        final DocumentsLibrary docLibrary = DocumentsLibrary.getInstance();
        docLibrary.enableDebug();
        // The listener field is already set at this point, because field initializers run when the
        // activity is constructed, before onCreate.
        documentsSDK = docLibrary
                .newSDKInstance(this)
                .addLifecycleListener(listener)
                .initialize("", "YOUR_APP_ID");
        NetworkingUtils.setupDocumentApi(documentsSDK);
        EncryptionUtils.setupDocumentApi(this, docLibrary);
        // A missing extra leaves the empty default, which openWordFromServer still has to parse as
        // JSON; any JSONException raised there ends the activity.
        String jsonString="";
        if (getIntent().getStringExtra("jsonString")!=null){
             jsonString = getIntent().getStringExtra("jsonString");
        }else{
            Log.i("软航移动","json 数据为空");
        }
        try {
            if (!documentsSDK.isWPSAppInstalled(getApplicationContext().getPackageManager(), WPSAppEdition.PROFESSIONAL)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("未安装WPS专业版，是否安装？");
                // Copied into an effectively final local so the anonymous click listener can
                // capture it.
                String finalJson = jsonString;
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Confirming goes straight to opening the document. A JSON error here
                            // needs its own finish() because the outer catch does not cover code
                            // run later from the dialog.
                            openWordFromServer(finalJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining closes the activity without opening anything.
                        finish();
                    }
                });
                builder.show();
            } else {
                openWordFromServer(jsonString);
            }
        } catch (JSONException e) {
            // Reached only from the direct call on the installed path, since the dialog callbacks
            // run after this method returns.
            e.printStackTrace();
            finish();
        }
    }

    private void killWPSProcess() {
        WPSAppHelper.killProcess(this);
    }

    /**
     * Validates the JSON, derives the open settings and asks the SDK to open the document at
     * downloadUrl, passing uploadUrl along. Both keys are read with getString, so a missing one
     * throws JSONException to the caller even though jsonParse only shows a toast.
     */
    public void openWordFromServer(String jsonString) throws JSONException {
        jsonParse(jsonString);
        JSONObject jsonObject =new JSONObject(jsonString);
        String downloadUrl = jsonObject.getString("downloadUrl");
        String uploadUrl = jsonObject.getString("uploadUrl");

        String itemId="";
        String govType="";
        String username="";
        String enableRevision="";
        // 从下载地址的查询参数中读取 itemId、govType、username、enableRevision
        if (downloadUrl.indexOf("?")!=-1) {
            // Everything after the first '?' is split into name=value pairs. For
            // "...?itemId=7&govType=view&flag" the map becomes itemId=7, govType=view and flag="",
            // while username and enableRevision stay empty.
            String s = downloadUrl.substring(downloadUrl.indexOf("?")+1);
            String[] split = s.split("&");
            Map<String,String> map=new HashMap<String,String>();
            for (String s1 : split) {
                String[] split1 = s1.split("=");
                map.put(split1[0],split1.length>1?split1[1]:"");
            }
            // Missing keys become empty strings rather than null, so the equals checks in the
            // callback need no null guard.
            itemId=map.get("itemId")==null?"":map.get("itemId").toString();
            govType=map.get("govType")==null?"":map.get("govType").toString();
            username=map.get("username")==null?"":map.get("username").toString();
            enableRevision=map.get("enableRevision")==null?"":map.get("enableRevision").toString();

        }else{
            // Without a query string the item id is fixed and every other setting stays empty,
            // which leaves open mode and revision mode unset.
            itemId="test";
        }
        // Final copies so the anonymous callback below can capture them.
        final String finalUsername = username;
        final String finalOpenView = govType;
        final String finalEnableRevision = enableRevision;
        // The callback supplies the parameters used by the chained openServerWordDocument call.
        documentsSDK.withParameters(new WPSWordParametersCallback() {
            @Override
            public WPSWordParameters prepare() {
                WPSWordParameters params = new WPSWordParameters();

                params.setWpsAppDownloadURL(wpsAppGetUrl);
                params.setUsername(finalUsername);
                // govType picks the open mode: view gives ReadOnly, and edit and end both give
                // Normal. Any other value, including empty, leaves the mode unset.
                if ("view".equals(finalOpenView)){
                    params.setOpenInView("ReadOnly");
                }else if ("edit".equals(finalOpenView)){
                    params.setOpenInView("Normal");
                }else if ("end".equals(finalOpenView)) {
                    params.setOpenInView("Normal");
                }
                // Only the exact string "true" turns revision mode on; "TRUE" or "1" do not.
                if ("true".equals(finalEnableRevision)) {
                    params.setRevisionMode(true);
                }
                Log.i("软航移动","打开模式 "+finalOpenView);
                params.setDataType(Params.DataType.FILE);
                params.setWPSAppLicenseVersion(WPSAppLicenseVersion.DEPRECATED);
                params.setScreenshotAllowed(true);

                // Menu and action restrictions are added last, on the same params object that is
                // returned.
                setupWPSAppMenus(params);
                return params;
            }
        })
        .openServerWordDocument(itemId, downloadUrl, uploadUrl, null, Params.OfficeVersion.COMPATIBLE);
    }

    /**
     * Fills three lists on the parameters: disallowed actions, disabled menu items and hidden menu
     * items. Copy, cut and paste are explicitly set false, while PDF export, printing and sharing
     * are set true.
     */
    private void setupWPSAppMenus(WPSWordParameters param) {
        WPSDisallowedActionList disallowedActionList = new WPSDisallowedActionList();
        disallowedActionList.AT_COPY = false; //复制
        disallowedActionList.AT_CUT = false;//剪切
        disallowedActionList.AT_PASTE = false;//粘贴
        disallowedActionList.AT_EXPORT_AS_PDF = true;//pdf导出
        disallowedActionList.AT_PRINT = true;//打印
        disallowedActionList.AT_SHARE=true;//分享
        param.setDisallowedActionList(disallowedActionList);

        WPSMenuBarViewDisabledList disabledList = new WPSMenuBarViewDisabledList();
        disabledList.VT_REVIEW_EXITREVISEMODE=true;//退出修订
        disabledList.VT_REVIEW_MODIFY_USERNAME=true;//修改用户名
        disabledList.VT_REVIEW_SHOW=true;//显示修订
        disabledList.VT_FILE_SHARE=true;//文件分享
        disabledList.VT_FILE_PRINT=true;//文件打印
        disabledList.VT_FILE_SAVEAS=true;//另存为
        disabledList.VT_INSERT_PICTURE=true;//插入图片
        disabledList.VT_INSERT_TEXTBOX=true;//插入文本框
        disabledList.VT_INSERT_HEADERFOOTER=true;//页眉页脚
        disabledList.VT_INSERT_PAGENUMBER= true; //插入页码
        disabledList.VT_INSERT_TABLE=true;//插入表格
        disabledList.VT_INSERT_SHAPE=true;//插入形状
        disabledList.VT_INSERT_EVERNOTE=true; //插入标注
        disabledList.VT_INSERT_HYPERLINK=true; //插入超链接
        disabledList.VT_INSERT_DATETIME=true;//插入日期
        disabledList.VT_INSERT_BOOKMARK=true;//插入书签
        disabledList.VT_INSERT_PAGEBREAK=true;//插入分页符
        disabledList.VT_INSERT_FIELD=true;//插入域
        disabledList.VT_MENU_PEN= true;//笔菜单
        disabledList.VT_PEN_PEN=true;//笔
        disabledList.VT_PEN_BYFINGER=true;//笔
        disabledList.VT_PEN_HIGHLIGHTER=true;//荧光笔
        disabledList.VT_PEN_ERASER=true;//笔橡皮
        disabledList.VT_PEN_COLOR= true;//笔颜色
        disabledList.VT_PEN_THICKNESS=true;//笔粗细
        param.setMenuBarViewDisabledList(disabledList);
        // Several items, such as file share, username change and the pen tools, are set in both
        // the disabled and the hidden list; spell check is set only in the hidden list.
        WPSMenuBarViewHiddenList hiddenList = new WPSMenuBarViewHiddenList();
        hiddenList.VT_REVIEW_SPELLCHECK=true;//拼写检查
        hiddenList.VT_REVIEW_MODIFY_USERNAME=true;//修改用户名
        hiddenList.VT_FILE_SHARE=true;//文件分享
        hiddenList.VT_PEN_BYFINGER=true; //用手指书写
        hiddenList.VT_PEN_PEN=true; //使用笔
        hiddenList.VT_PEN_HIGHLIGHTER=true;//荧光笔
        hiddenList.VT_PEN_ERASER=true;//橡皮擦
        hiddenList.VT_PEN_COLOR=true;//笔颜色
        hiddenList.VT_PEN_THICKNESS=true;//笔粗细
        param.setMenuBarViewHiddenList(hiddenList);
    }

    /**
     * Receives SDK events for this activity; every callback except onDocumentClosed only logs.
     */
    private LifecycleListener listener = new SimpleLifecycleListener() {

        @Override
        public void onStartOpenDocument(String filePath, boolean isRemote) {
            RhLogger.d("打开文档: " + filePath);
        }

        @Override
        public void onDocumentOpened(String filePath, int fileSize, Params.RawFileType rawFileType) {
            RhLogger.d("文档已打开: " + filePath);
        }

        @Override
        public void onDocumentOpenFailed(String filePath, Throwable err) {
            RhLogger.e("文档打开失败: " + filePath, err);
        }

        @Override
        public void onDocumentClosed(String filePath, boolean modified) {
            RhLogger.d(new StringBuilder().append("关闭文档。 文档")
                    .append(modified ? "内容已经更改" : "内容未更改")
                    .append("，文件存储在：").append(filePath).toString());
            // Closing the document ends the activity whether or not it was modified.
            finish();
        }

        @Override
        public void onSaveDocument(String filePath) {
            RhLogger.d("文档已保存: " + filePath);
        }

        @Override
        public void onSaveDocumentFailed(String filePath) {
            RhLogger.d("文档保存失败: " + filePath);
        }

        @Override
        public void onDownloadStart(String url) {
            RhLogger.d("开始下载: " + url);
        }

        @Override
        public void onDownloadFailed(int httpCode, String errorMsg, Throwable err) {
            RhLogger.e("下载失败: " + errorMsg, err);
        }

        @Override
        public void onDownloadComplete(DownloadResponse response) {
            RhLogger.d("下载成功: " + response.getFilePath());
            RhLogger.d("服务器返回的HEADER为: ");
            // Each header is logged as "key: [v1, v2]"; a null or empty value list logs just the
            // key and colon.
            Map<String, List<String>> headers = response.getResponseHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    List<String> values = headers.get(key);
                    StringBuilder headerValue = new StringBuilder();
                    if (values != null && values.size() > 0) {
                        headerValue = new StringBuilder(Arrays.toString(values.toArray(new String[]{})));
                    }
                    RhLogger.d(key + ": " + headerValue);
                }
            } else {
                RhLogger.d("没有请求头！");
            }
        }

        @Override
        public void onDownloadProgress(ProgressiveData progressiveData) {
            NetworkMetrics metrics = progressiveData.getMetrics();
            // Uses the metrics status text when the SDK provides metrics; otherwise logs the type
            // and progress description.
            if (metrics != null) {
                RhLogger.d(metrics.getStatus());
            } else {
                RhLogger.d(progressiveData.getType() + "- " + progressiveData.describeProgress());
            }
        }

        @Override
        public void onDownloadCanceled(String fileName, Throwable throwable) {
            RhLogger.e("取消下载: " + fileName, throwable);
        }

        @Override
        public void onStartUpload(String filePath, String fileName, String fileGuid, String mediaType) {
            RhLogger.d("上传文档: " + fileName);
        }

        @Override
        public void onUploadProgress(ProgressiveData progressiveData) {
            // Same logging rule as download progress: metrics status first, otherwise type and
            // description.
            NetworkMetrics metrics = progressiveData.getMetrics();
            if (metrics != null) {
                RhLogger.d(metrics.getStatus());
            } else {
                RhLogger.d(progressiveData.getType() + "- " + progressiveData.describeProgress());
            }
        }

        @Override
        public void onUploadFailed(String filePath, String fileName, String fileGuid, int status, Throwable throwable) {
            RhLogger.e("上传失败: " + fileGuid, throwable);
        }

        @Override
        public void onUploadCanceled(String filePath, String fileName, String fileGuid) {
            RhLogger.e("取消上传: " + fileGuid);
        }

        @Override
        public void onUploadSucceed(UploadResponse uploadResponse) {
            // Unify the response
            String message = uploadResponse.string().trim();
            // Or check out the different types of the response
            ResponseType type = uploadResponse.type();
            // Response types other than JSON, XML and TEXT log no body, but the headers below are
            // logged in every case.
            switch (type) {
                case JSON:
                    RhLogger.d("上传成功，服务器返回的json为：" + message);
                    break;
                case XML:
                    RhLogger.d("上传成功，服务器返回的xml为：" + message);
                    break;
                case TEXT:
                    RhLogger.d("上传成功，服务器返回的txt为：" + message);
                    break;
                default:
                    break;
            }

            // fetch the headers
            RhLogger.d("服务器返回的HEADER为: ");
            // Headers use the same "key: [values]" format as in onDownloadComplete.
            Map<String, List<String>> headers = uploadResponse.getResponseHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    List<String> values = headers.get(key);
                    StringBuilder headerValue = new StringBuilder();
                    if (values != null && values.size() > 0) {
                        headerValue = new StringBuilder(Arrays.toString(values.toArray(new String[]{})));
                    }
                    RhLogger.d(key + ": " + headerValue);
                }
            } else {
                RhLogger.d("没有请求头！");
            }
        }
    };
    /**
     * Logs the raw JSON and shows a toast when downloadUrl or uploadUrl is absent. It does not
     * stop the caller, whose getString then throws for the missing key. opt returns null only for
     * an absent key, so a key present with any value passes.
     */
    private void jsonParse(String json) throws JSONException {
        Log.i("软航移动","WpsViewActivity json =================>"+json);
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.opt("downloadUrl")==null) {
            Toast.makeText(this, "没有下载地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when downloadUrl exists, so at most one toast appears per call.
        if (jsonObject.opt("uploadUrl")==null) {
            Toast.makeText(this, "没有上传地址", Toast.LENGTH_SHORT).show();
        }
    }
}
