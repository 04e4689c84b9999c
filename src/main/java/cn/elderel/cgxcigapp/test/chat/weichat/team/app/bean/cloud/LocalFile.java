/*
 * Tracks one local file through a cloud disk upload: its size, where it goes, the running call and
 * its progress state. initOnUpFileListener builds the callback the uploader reports to. Progress
 * and failure update the fields and post a list refresh on EventBus. Success first asks the server
 * to create the file record, and only a good answer marks the upload done and removes it from
 * CloudActivity.uploadingMap. A failed or unanswered confirmation goes through confirmFailed.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud;

import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.CloudUploadingHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud.CloudActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudUploadListRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudUploadNumRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 * 本地文件
 */
public class LocalFile {
    /**
     * Key under which this upload is stored in CloudActivity.uploadingMap and sent with every
     * refresh event. It is null until initOnUpFileListener runs.
     */
    private String id;

    private File file; // 本地文件
    private String fileName; // 文件名字
    private long fileLength; // 文件长度

    private int isTeam; // 文件上传到云盘的分类
    private String affiliateId;
    private String folderId;
    private CloudUploadingHelper.OnUpFileListener onUpFileListener;
    private Call execute;

    /**
     * uploadProgress is a percentage (0 to 100), and uploadLength counts bytes sent so far.
     */
    private int uploadState; // 0 等待上传  1 正在上传  2 上传完成  3 上传失败
    private int uploadProgress;
    private long uploadLength;
    private String errorMsg;

    /**
     * Each call assigns a fresh 32-character id (a random UUID with its dashes removed), even when
     * the listener already exists. The listener is built only once and reads the id field when it
     * fires, so it always reports the current id.
     */
    public void initOnUpFileListener() {
        id = UUID.randomUUID().toString().replaceAll("-", "");

        if (onUpFileListener == null) {
            onUpFileListener = new CloudUploadingHelper.OnUpFileListener() {
                @Override
                public void onProgress(int progress, long current, long total) {
                    // 上传中
                    uploadState = 1;
                    uploadProgress = progress;
                    uploadLength = current;

                    // The progress event carries an empty error string, so the list shows no error
                    // while the transfer runs.
                    EventBus.getDefault().post(new EventCloudUploadListRefresh(id, fileName, uploadState, uploadProgress, uploadLength, ""));
                }

                @Override
                public void onSuccess(String fileId, String fileStr) {
                    // 上传成功
                    uploadSuccessConfirm(fileId);
                }

                @Override
                public void onFailure(String errorMsg, String fileStr) {
                    // 上传失败
                    uploadState = 3;
                    uploadProgress = 0;
                    uploadLength = 0;
                    // The qualifier is required because the errorMsg parameter hides the field of
                    // the same name.
                    LocalFile.this.errorMsg = errorMsg;

                    EventBus.getDefault().post(new EventCloudUploadListRefresh(id, fileName, uploadState, uploadProgress, uploadLength, LocalFile.this.errorMsg));
                }
            };
        }
    }

    public String getId() {
        return id;
    }

    public File getFile() {
        return file;
    }

    /**
     * file must not be null. Its name and length are read once here, so later changes to the file
     * on disk do not show up in fileLength.
     */
    public void setFile(File file) {
        this.file = file;
        this.fileName = file.getName();
        this.fileLength = file.length();
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public int isTeam() {
        return isTeam;
    }

    public void setTeam(int team) {
        isTeam = team;
    }

    public String getAffiliateId() {
        return affiliateId;
    }

    public void setAffiliateId(String affiliateId) {
        this.affiliateId = affiliateId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public CloudUploadingHelper.OnUpFileListener getOnUpFileListener() {
        return onUpFileListener;
    }

    public Call getExecute() {
        return execute;
    }

    public void setExecute(Call execute) {
        this.execute = execute;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public long getUploadLength() {
        return uploadLength;
    }

    public void setUploadLength(long uploadLength) {
        this.uploadLength = uploadLength;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Registers the transferred file on the server. isTeam and fileId are always sent, while
     * affiliateId is left out when it is null or empty.
     */
    private void uploadSuccessConfirm(String fileId) {
        Map<String, String> params = new HashMap<>();
        params.put("isTeam", String.valueOf(isTeam));
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        params.put("fileId", fileId);
        HttpUtils.get().url(CoreManager.requireConfig(MyApplication.getContext()).TEAM_CLOUD_DISK_MY_FILE_CREATE_FILE)
                .params(params)
                .build()
                .execute(new BaseCallback<CloudDiskFile>(CloudDiskFile.class) {
                    @Override
                    public void onResponse(ObjectResult<CloudDiskFile> result) {
                        // A result code of 1 counts as success. Any other code is a refusal, and
                        // the server's message is used when it has one.
                        if (result.getResultCode() == 1) {
                            // 上传成功
                            uploadState = 2;
                            uploadProgress = 100;
                            // uploadLength is set to the full fileLength rather than the last
                            // progress value, so a finished row shows all bytes sent.
                            uploadLength = fileLength;
                            // Removing the entry before posting EventCloudUploadNumRefresh means
                            // the badge recount in CloudActivity no longer includes this file.
                            CloudActivity.uploadingMap.remove(id);
                            EventBus.getDefault().post(new EventCloudUploadListRefresh(id, fileName, uploadState, uploadProgress, fileLength, ""));
                            EventBus.getDefault().post(new EventCloudUploadNumRefresh());
                        } else if (!TextUtils.isEmpty(result.getResultMsg())) {
                            confirmFailed(result.getResultMsg());
                        } else {
                            confirmFailed(MyApplication.getContext().getString(R.string.cloud_upload_failed_msg));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // With no answer from the server, the generic failure text is used.
                        confirmFailed(MyApplication.getContext().getString(R.string.cloud_upload_failed_msg));
                    }
                });
    }

    /**
     * The confirm after a finished transfer failed, refused by the server or not answered.
     */
    private void confirmFailed(String message) {
        // 上传失败
        uploadState = 3;
        uploadProgress = 0;
        uploadLength = 0;
        errorMsg = message;
        // The same failure state is copied onto the object that the shared map holds under this
        // id, so anyone reading the map sees state 3 and the message. Nothing is copied when the
        // entry is absent.
        LocalFile localFile = CloudActivity.uploadingMap.get(id);
        if (localFile != null) {
            localFile.setUploadState(uploadState);
            localFile.setUploadProgress(uploadProgress);
            localFile.setUploadLength(uploadLength);
            localFile.setErrorMsg(errorMsg);
        }
        EventBus.getDefault().post(new EventCloudUploadListRefresh(id, fileName, uploadState, uploadProgress, uploadLength, errorMsg));
    }

}
