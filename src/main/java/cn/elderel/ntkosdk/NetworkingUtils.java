/*
 * Installs a download interceptor and an upload interceptor on a document API instance so that
 * each transfer can be changed before it runs. Each interceptor logs the transfer and returns a
 * wrapper around the incoming info. The wrapper's getters call super, then add one header, form
 * field or query entry, fix the upload file field name and extend the upload address. All other
 * getters are inherited from the Simple* base classes, which are built from the original info.
 */
package cn.elderel.ntkosdk;

import android.util.Log;

import com.evtania.app.support.appcompat.DownloadInfo;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.SimpleDownloadInfo;
import com.evtania.app.support.appcompat.SimpleDownloadInterceptor;
import com.evtania.app.support.appcompat.SimpleUploadInfo;
import com.evtania.app.support.appcompat.SimpleUploadInterceptor;
import com.evtania.app.support.appcompat.UploadInfo;
import com.evtania.app.utils.StringUtils;

import java.util.Map;

/**
 * 本示例代码中实现了自定义网络地址的请求
 */
public class NetworkingUtils {

    public static void setupDocumentApi(RhDocumentApi documentApi){
        documentApi.setDownloadInterceptor(new SimpleDownloadInterceptor() {
            @Override
            public DownloadInfo beforeDownload(DownloadInfo downloadInfo) {
                Log.d("软航移动", "当前下载的文档为: "+downloadInfo.getDownloadAddress());
                // Returning the wrapper instead of the argument replaces the original info for
                // this download.
                return new MyCustomDownloadInfo(downloadInfo);
            }
        });

        documentApi.setUploadInterceptor(new SimpleUploadInterceptor() {
            @Override
            public UploadInfo beforeUpload(UploadInfo uploadInfo) {
                Log.d("软航移动", "当前上传的文档为: "+uploadInfo.getFile());
                Log.d("软航移动", "当前的上传地址为: "+uploadInfo.getUploadAddress());
                return new MyCustomUploadInfo(uploadInfo);
            }
        });
    }

    /**
     * 自定义模拟上传的信息，重写UploadInfo的特定方法以修改上传相关行为
     */
    private static class MyCustomUploadInfo extends SimpleUploadInfo {

        MyCustomUploadInfo(UploadInfo uploadInfo) {
            super(uploadInfo);
        }

        @Override
        public Map<String, String> getFormFields() {
            Map<String, String> finalFormKV = super.getFormFields();
            // Adds one field to the map returned by super; the value is passed through
            // StringUtils.encodeURI before it is put in.
            finalFormKV.put("FieldSetFromUploadInterceptor", StringUtils.encodeURI("此值设定于上传拦截器"));
            return finalFormKV;
        }

        @Override
        public Map<String, String> getHttpHeaders() {
            Map<String, String> finalHeaders = super.getHttpHeaders();
            finalHeaders.put("HeaderSetFromUploadInterceptor", StringUtils.encodeURI("此Header条目设定于上传拦截器"));
            return finalHeaders;
        }

        @Override
        public String getFileUploadFieldName() {
            // A fixed field name for the uploaded file, ignoring whatever name the wrapped info
            // carried.
            return "fileUpload";
        }

        @Override
        public String getUploadAddress() {
            // Appends override=1 with the right separator: /up becomes /up?override=1, /up?a=1
            // becomes /up?a=1&override=1, and a null address is returned as null.
            String originalUploadAddress = super.getUploadAddress();
            if(originalUploadAddress != null) {
                if(originalUploadAddress.contains("?")) {
                    originalUploadAddress += "&override=1";
                }else{
                    originalUploadAddress += "?override=1";
                }
            }
            return originalUploadAddress;
        }

        @Override
        public boolean encodeURIComponent() {
            // Returns false for this flag; the values this class adds are already passed through
            // StringUtils.encodeURI.
            return false;
        }
    }

    private static class MyCustomDownloadInfo extends SimpleDownloadInfo {

        MyCustomDownloadInfo(DownloadInfo downloadInfo) {
            super(downloadInfo);
        }

        @Override
        public Map<String, String> getHttpHeaders() {
            Map<String, String> finalHeaders = super.getHttpHeaders();
            finalHeaders.put("HeaderSetFromUploadInterceptor", StringUtils.encodeURI("此Header条目设定于上传拦截器"));
            return finalHeaders;
        }

        @Override
        public Map<String, String> getQueryParameters() {
            // Adds one encoded query entry to the parameters obtained from super.
            Map<String, String> parameters = super.getQueryParameters();
            parameters.put("QueryKVSetFromDownloadInterceptor", StringUtils.encodeURI("此QueryKV条目设定于上传拦截器"));
            return parameters;
        }

        @Override
        public String getDownloadAddress() {
            // Logs the wrapped address and returns it unchanged.
            String originUrl =  super.getDownloadAddress();
            Log.i("软航移动", "下载地址 " + originUrl);
            return originUrl;
        }

        @Override
        public boolean encodeURIComponent() {
            return false;
        }

    }
}
