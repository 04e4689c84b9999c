/*
 * Holds the options used to open a document: where it comes from, how its bytes are stored, where
 * uploads go, ink and watermark settings, locale, view mode and required permissions. The
 * constructors fill in defaults, and callers adjust them through the setters. An instance crosses
 * component boundaries as a Parcel, or as a Base64 string made by encodeToString and read back by
 * decode. Both forms depend on the field order shared by writeToParcel and the Parcel constructor.
 * The nested enums turn loose strings, suffixes and MIME types into typed values. The
 * confidential-document warnings are static and shared by every instance.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.model.PermissionRequirement;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.BookmarkReplacement;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.utils.Base64;
import com.evtania.app.utils.DocumentBytes;
import com.evtania.app.utils.CodeStrings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public final class Params implements Parcelable {

    /**
     * These strings are what viewMode is expected to hold. setViewMode stores any string
     * unchanged, and the constructors start viewMode at OPEN_IN_NORMAL.
     */
    public static final String OPEN_IN_EDITOR = "EditMode";
    public static final String OPEN_IN_HAND_SIGNATURE = "EditMode2";

    public static final String OPEN_IN_NORMAL = "Normal";

    public static final String OPEN_IN_READONLY = "ReadOnly";

    /**
     * OPEN_IN_READ holds the same string as OPEN_IN_READONLY, so a view mode compared against
     * either constant matches both.
     */
    public static final String OPEN_IN_READ = "ReadOnly";

    /**
     * This is a non-final static, so reassigning it changes the key for every user of the class at
     * once.
     */
    public static String UPLOAD_FILE_KEY = "fileUpload";

    public static final String CONFIDENTIAL_FILE_STORE = "内存数据(in-memory byte[])";
    /**
     * Shared by all instances and not written to the Parcel, so a decoded Params sees whatever
     * this process currently holds. setConfidentialFileWarnings replaces the array; direct
     * assignment is also possible because the field is public.
     */
    public static String[] CONFIDENTIAL_FILE_WARNINGS = new String[]{"正在打开的文档属于机密文档!"};

    /**
     * Only logs the message through RhLogger. It neither throws nor changes state, so the
     * deprecated setters that call it still store their values.
     */
    private void deprecated(String message) {
        RhLogger.d(message);
    }

    /**
     * 重置机密文档提示列表.
     * <p>
     * 传入为空或NULL时保持原有列表不变.
     *
     * @param confidentialFiles 用于产生机密文档提示的字符串列表
     */
    public static void setConfidentialFileWarnings(String[] confidentialFiles) {
        // A null array and a zero-length array both leave the current warnings in place. For
        // example, passing new String[0] keeps the single default warning.
        if (confidentialFiles != null) {
            if (confidentialFiles.length > 0) {
                // The input is copied into a new array, so later edits to the caller's array do
                // not change the stored warnings.
                CONFIDENTIAL_FILE_WARNINGS = new String[confidentialFiles.length];
                System.arraycopy(confidentialFiles, 0, CONFIDENTIAL_FILE_WARNINGS, 0, confidentialFiles.length);
            }
        }
    }


    /**
     * Starts as an empty list in the public constructors. The setter stores the caller's list
     * itself, so later changes to that list are visible here and are included when the object is
     * parcelled.
     */
    private List<Attachment>            attachments;          // 附件列表;
    private List<BookmarkReplacement>   bookmarkReplacements; // 书签区域替换;
    /**
     * Can be null after decoding, because the Parcel stores a null enum as -1. getDataType
     * replaces a null with FILE, but isConfidentialDocumentAndOffDisk and isEncryptedFile read the
     * raw field.
     */
    private DataType                    dataType;             // 数据存储: 内存数据(文档数据流), 磁盘文件
    /**
     * @deprecated 删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。
     */
    @Deprecated
    private boolean         deleteFileAfterUploadComplete;  // 上传后删除文件;
    /**
     * Set to an 18-character random string in the no-arg constructor. It is written to the Parcel,
     * so a decoded copy keeps the same id.
     */
    private String          documentId;                     // 文档会话号;
    private String          documentLocalAddress;           // 本地文档打开地址
    private String          documentPassword;               // 受保护文档口令
    private String          documentRemoteAddress;          // 远程文档打开地址
    private String          documentTitle;                  // 文档标题
    private String          documentUploadAddress;          // 文档上传地址
    private int             documentUploadFailedRetryTimes; // 文档上传失败重试次数;
    /**
     * A non-null value makes isUploadToFTPServer true and switches buildUploadAddress to an ftp
     * URL.
     */
    private FTPUploadingConfig ftpUploadingConfig;             // FTP上传操作
    private int     inkColor;                       // 手写批注颜色
    private float   inkWidth;                       // 手写批注笔画粗细
    private boolean keepOriginalName;               // 保持原始文件名
    /**
     * setLocale accepts only a fixed set of locales. getLocale replaces a null with
     * SIMPLIFIED_CHINESE.
     */
    private Locale  mLocale;
    /**
     * 设置Office打开版本.
     */
    private OfficeVersion       officeVersion;
    private RawFileType         rawFileType;                    // 文档原始数据类型;
    /**
     * Grown by addRequiredAppPermission and replaced by setRequiredAppPermissions. Both of them
     * also request each permission through PermissionRequirement.
     */
    private String[]            requiredAppPermissions;         // 集成应用所需要的应用权限
    /**
     * 是否在上传失败后重试上传.
     */
    private boolean retryOnUploadFailed;
    /**
     * These five ints are stored and parcelled as given. Nothing in this class reads their values
     * beyond the getters.
     */
    private int sendBroadcastOnDownloadComplete; // 下载成功发送广播;
    private int sendBroadcastOnDownloadFailed;   // 下载失败发送广播;
    private int sendBroadcastOnUploadBegins;     // 文档上传开始发送广播;
    private int sendBroadcastOnUploadComplete;   // 文档上传完成发送广播;
    private int sendBroadcastOnUploadFailed;     // 文档上传失败发送广播;
    private boolean         screenshotAllowed;
    /**
     * 用户签名身份.
     */
    private String              sessionUser;
    /**
     * 签名服务登录用户名.
     */
    private String              sessionSignServerLogin;
    /**
     * Defaults to NATIVE and is parcelled by ordinal like the other enum fields.
     */
    private SourceChannel       sourceChannel;
    private SourceType          sourceType;                     // 文档源类型;
    private ResponseType        uploadResponseType;           // 文档上传服务器响应数据类型
    private boolean             uploadToDominoServer;           // 是否上传到Domino服务器;
    private String              viewMode;                       // 文档打开方式
    private String              watermark;                      // 水印文字
    private int                 watermarkColor;                 // 水印颜色

    /**
     * Fields not assigned here keep Java defaults: the addresses, password, title and watermark
     * stay null, watermarkColor stays 0 and keepOriginalName stays false.
     */
    public Params() {
        retryOnUploadFailed = true;
        documentUploadFailedRetryTimes = 2; // 上传文档最大重试次数, 设定值为0表示不重试.
        deleteFileAfterUploadComplete = false;   // 上传后删除本地文件.

        // 这里的值是默认值, 可以通过set方法修改.
        sendBroadcastOnDownloadComplete = 0; // 下载成功发送广播
        sendBroadcastOnDownloadFailed = 0; // 下载失败发送广播
        sendBroadcastOnUploadBegins = 0; // 文档上传开始发送广播
        sendBroadcastOnUploadComplete = 0; // 文档上传完成发送广播
        sendBroadcastOnUploadFailed = 0; // 文档上传失败发送广播


        attachments = new ArrayList<Attachment>();                   // 附件列表;
        bookmarkReplacements = new ArrayList<BookmarkReplacement>(); // 书签替换列表;
        sessionUser = "演示用户";               // 默认手写签名用户,
        sessionSignServerLogin = "Anonymous"; // 默认登录用户名

        // A fresh random id is made on every construction, so two instances built with identical
        // settings still have different ids.
        documentId = CodeStrings.randomString(18);
        ftpUploadingConfig = null;       // 需要上传文档的FTP服务器设置

        // Goes through the setter, which only stores the value.
        setRawFileType(RawFileType.UNKNOWN);               // 文档原始类型设置

        screenshotAllowed = true;

        // 默认手写签名笔身宽度
        inkWidth = 3.5f;
        // 默认手写签名笔身颜色，注意用ARGB格式
        inkColor = 0xff000000;

        sourceChannel = SourceChannel.NATIVE;              // 默认调用通道
        sourceType = SourceType.LOCAL;
        officeVersion = OfficeVersion.COMPATIBLE;
        uploadResponseType = ResponseType.TEXT; // 设定响应数据类型
        uploadToDominoServer = false;
        viewMode = OPEN_IN_NORMAL; // 默认打开方式: 正常模式

        /*
         * 需要获取的附加权限
         */
        requiredAppPermissions = new String[]{};

        /*
         * 默认区域配置.
         */
        mLocale = Locale.SIMPLIFIED_CHINESE;

        // With FILE as the default, isConfidentialDocumentAndOffDisk and isEncryptedFile both
        // start out false.
        dataType = DataType.FILE;
    }

    /**
     * this() runs first, so all defaults are in place. The null check comes afterwards and throws
     * a RuntimeException instead of leaving sourceType at LOCAL.
     */
    public Params(SourceType sourceType) {
        this();
        if (sourceType != null)
            this.sourceType = sourceType;
        else
            throw new RuntimeException("invalid Source Type: null");
    }

    /**
     * A null officeVersion is tolerated and leaves the COMPATIBLE default. A null sourceType
     * throws, and in that case officeVersion is never looked at.
     */
    public Params(SourceType sourceType, OfficeVersion officeVersion) {
        this();
        if (sourceType != null) {
            if (officeVersion != null) {
                this.officeVersion = officeVersion;
            }
            this.sourceType = sourceType;
        } else
            throw new RuntimeException("invalid Source Type: null");
    }

    /**
     * 请求获得指定的组件权限.
     *
     * @param permission 需要获取的权限
     */
    public void addRequiredAppPermission(String permission) {
        // Null and whitespace-only strings are ignored: "  " trims to length 0, so nothing is
        // stored and nothing is requested.
        if (permission != null && permission.trim().length() > 0) {
            // Covers both a null array and the empty array set by the constructors. In either case
            // a one-element array is created.
            if (requiredAppPermissions == null || requiredAppPermissions.length == 0) {
                requiredAppPermissions = new String[]{permission};
            } else {
                // The array grows by exactly one on each call. For example, {"A"} plus "B" gives
                // {"A","B"}. Duplicates are not filtered, so adding "A" again gives three entries.
                int i = requiredAppPermissions.length;
                String[] perms = new String[i + 1];
                System.arraycopy(requiredAppPermissions, 0, perms, 0, i);
                perms[i] = permission;
                requiredAppPermissions = perms;
            }
            // Each accepted permission is requested right away through the PermissionRequirement
            // singleton, not later when the document opens.
            PermissionRequirement.getInstance().requestPermission(permission);
        }
    }

    public String buildUploadAddress() {
        if (isUploadToFTPServer()) {
            return "ftp://" +
                    ftpUploadingConfig.getServerAddress() + ":" +
                    ftpUploadingConfig.getServerPort() + "/" +
                    ftpUploadingConfig.getServerFolder();
        } else {
            return documentUploadAddress;
        }
    }

    /**
     * Uses only its argument, never this instance's fields. It returns a new Params built through
     * CREATOR, or null when an IOException is thrown. Other exceptions are not caught here and
     * propagate to the caller.
     */
    public Params decode(String paramsString) {
        try {
            return DocumentBytes.fromBytes(Base64.decode(paramsString), Params.CREATOR);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bytes from DocumentBytes.toBytes are turned into Base64 text, and decode reverses both
     * steps. A string only decodes correctly while the write and read orders and the enum constant
     * orders stay as they were when it was encoded.
     */
    public String encodeToString() {
        return Base64.encodeBytes(DocumentBytes.toBytes(this));
    }

    /**
     * Returns the internal list itself, so a caller adding to it changes this instance.
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    public List<BookmarkReplacement> getBookmarkReplacements() {
        return bookmarkReplacements;
    }

    /**
     * Repairs a null left by decoding. The first call stores FILE, so later reads of the field see
     * FILE too.
     */
    public DataType getDataType() {
        if (dataType == null) {
            dataType = DataType.FILE;
        }
        return dataType;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getDocumentLocalAddress() {
        return documentLocalAddress;
    }

    public String getDocumentPassword() {
        return documentPassword;
    }

    public String getDocumentRemoteAddress() {
        return documentRemoteAddress;
    }

    public String getDocumentTitle() {
        return documentTitle;
    }

    public String getDocumentUploadAddress() {
        return documentUploadAddress;
    }

    /**
     * Logs a deprecation message on every call and still returns the stored count.
     */
    public int getDocumentUploadFailedRetryTimes() {
        deprecated("自动重传已经作为默认行为加入到SDK中。");
        return documentUploadFailedRetryTimes;
    }

    public FTPUploadingConfig getFtpUploadingConfig() {
        return ftpUploadingConfig;
    }

    public int getInkColor() {
        return inkColor;
    }

    public float getInkWidth() {
        return inkWidth;
    }

    /**
     * A null can only come from a Parcel that held a null Serializable. The first call then stores
     * the default.
     */
    public Locale getLocale() {
        if (mLocale == null) {
            // 未设置时使用默认的简体中文.
            mLocale = Locale.SIMPLIFIED_CHINESE;
        }
        return mLocale;
    }

    public OfficeVersion getOfficeVersion() {
        return officeVersion;
    }

    public RawFileType getRawFileType() {
        return rawFileType;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public String[] getRequiredAppPermissions() {
        return requiredAppPermissions;
    }

    public int getSendBroadcastOnDownloadComplete() {
        return sendBroadcastOnDownloadComplete;
    }

    public int getSendBroadcastOnDownloadFailed() {
        return sendBroadcastOnDownloadFailed;
    }

    public int getSendBroadcastOnUploadBegins() {
        return sendBroadcastOnUploadBegins;
    }

    public int getSendBroadcastOnUploadComplete() {
        return sendBroadcastOnUploadComplete;
    }

    public int getSendBroadcastOnUploadFailed() {
        return sendBroadcastOnUploadFailed;
    }

    public String getSessionSignServerLogin() {
        return sessionSignServerLogin;
    }

    public String getSessionUser() {
        return sessionUser;
    }

    public SourceChannel getSourceChannel() {
        return sourceChannel;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public ResponseType getUploadResponseType() {
        return uploadResponseType;
    }

    /**
     * 组件加载时使用的文档打开参数.
     *
     * @return 编辑模式/正常模式
     * @see #OPEN_IN_EDITOR
     * @see #OPEN_IN_NORMAL
     */
    public String getViewMode() {
        // May hold any string given to setViewMode, and may be null if a null was parcelled.
        return viewMode;
    }

    public String getWatermark() {
        return watermark;
    }

    public int getWatermarkColor() {
        return watermarkColor;
    }

    /**
     * 返回是否为机密文档(文档数据流或加密的文档数据流).
     *
     * @return true 当前为机密文档
     */
    public boolean isConfidentialDocumentAndOffDisk() {
        // A null dataType gives false, as do FILE and ENCRYPTED_FILE. Only the two stream kinds
        // count as kept off disk.
        return (dataType == DataType.STREAM) || (dataType == DataType.ENCRYPTED_STREAM);
    }

    /**
     * 删除文档操作已经不建议使用。
     *
     * @return 文档上传成功后是否删除本地文件
     * @deprecated 删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。
     */
    @Deprecated
    public boolean isDeleteFileAfterUploadComplete() {
        deprecated("删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。");
        return deleteFileAfterUploadComplete;
    }

    /**
     * @return true
     * 是否为加密文档（磁盘文件）
     */
    public boolean isEncryptedFile() {
        // True only for ENCRYPTED_FILE. An ENCRYPTED_STREAM returns false here and is reported by
        // isConfidentialDocumentAndOffDisk instead.
        return dataType == DataType.ENCRYPTED_FILE;
    }

    /**
     * 不修改文档名称.
     *
     * @return 上传或下载时是否保持与源文件一样的文件名称.
     * 默认为 false.
     */
    public boolean isKeepOriginalName() {
        return keepOriginalName;
    }

    /**
     * @return 上传失败后是否重试
     */
    public boolean isRetryOnUploadFailed() {
        deprecated("自动重传已经作为默认行为加入到SDK中。");
        return retryOnUploadFailed;
    }

    /**
     * @return true 是否允许截屏
     */
    public boolean isScreenshotAllowed() {
        return screenshotAllowed;
    }

    /**
     * @return true 是否上传到domino服务器上
     */
    public boolean isUploadToDominoServer() {
        return uploadToDominoServer;
    }

    /**
     * @return true 是否需要上传到FTP服务器上
     */
    public boolean isUploadToFTPServer() {
        // The only test is whether a config is present. Its server, port and folder are not
        // checked.
        return ftpUploadingConfig != null;
    }

    /**
     * 设置客户端所需要的附加列表
     *
     * @param attachments 附件列表
     */
    @SuppressWarnings("unused")
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setBookmarkReplacements(List<BookmarkReplacement> bookmarkReplacements) {
        this.bookmarkReplacements = bookmarkReplacements;
    }

    /**
     * 设置数据存储类型, 为null时使用FILE.
     */
    public void setDataType(DataType dataType) {
        // Maps null to FILE, so after this setter the field is never null. Only decoding can make
        // it null again.
        this.dataType = dataType == null ? DataType.FILE : dataType;
    }

    /**
     * 是否在文档上传成功后删除本地临时文件.
     * <p>
     * 为true时, 删除本地缓存文件. 默认为false <br>
     *
     * @param deleteFileAfterUploadComplete 文档上传成功后是否删除本地文件
     * @deprecated 删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。
     */
    @Deprecated
    public void setDeleteFileAfterUploadComplete(boolean deleteFileAfterUploadComplete) {
        this.deleteFileAfterUploadComplete = deleteFileAfterUploadComplete;
        deprecated("删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。");
    }

    /**
     * 设置文档会话ID.
     *
     * @param documentId 文档会话ID
     */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * 设置本地文档打开地址
     *
     * @param documentLocalAddress 文档打开地址
     */
    public void setDocumentLocalAddress(String documentLocalAddress) {
        this.documentLocalAddress = documentLocalAddress;
    }

    /**
     * 设置受保护文档打开的口令.
     *
     * @param documentPassword 文档口令
     */
    public void setDocumentPassword(String documentPassword) {
        this.documentPassword = documentPassword;
    }

    public void setDocumentRemoteAddress(String documentRemoteAddress) {
        this.documentRemoteAddress = documentRemoteAddress;
    }

    /**
     * 作为文档标题使用的字符串
     *
     * @param documentTitle 文档标题
     */
    public void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    public void setDocumentUploadAddress(String documentUploadAddress) {
        this.documentUploadAddress = documentUploadAddress;
    }

    /**
     * @param documentUploadFailedRetryTimes 上传文档、图片的最大重试次数
     * @see #isRetryOnUploadFailed()
     */
    public void setDocumentUploadFailedRetryTimes(int documentUploadFailedRetryTimes) {
        deprecated("自动重传已经作为默认行为加入到SDK中。");
        this.documentUploadFailedRetryTimes = documentUploadFailedRetryTimes;
    }

    public void setFtpUploadingConfig(FTPUploadingConfig ftpUploadingConfig) {
        this.ftpUploadingConfig = ftpUploadingConfig;
    }

    public void setInkColor(int inkColor) {
        this.inkColor = inkColor;
    }

    public void setInkWidth(float inkWidth) {
        this.inkWidth = inkWidth;
    }

    /**
     * 是否保持原文档的文件名称.
     *
     * @param keepOriginalName true 为保持原文档名称
     */
    public void setKeepOriginalName(boolean keepOriginalName) {
        this.keepOriginalName = keepOriginalName;
    }

    /**
     * 重新设置地区和语言.
     *
     * @param locale 需要设置的当前区域
     */
    public void setLocale(Locale locale) {
        // A null is silently ignored. An unsupported locale is logged and the previous one is
        // kept. Locale.ENGLISH has no country, so a locale such as English-Australia matches none
        // of the seven and is rejected.
        if (locale != null) {
            if (Locale.SIMPLIFIED_CHINESE.equals(locale) ||
                    Locale.TRADITIONAL_CHINESE.equals(locale) ||
                    Locale.ENGLISH.equals(locale) ||
                    Locale.UK.equals(locale) ||
                    Locale.US.equals(locale) ||
                    Locale.CANADA.equals(locale) ||
                    Locale.JAPANESE.equals(locale)) {
                mLocale = locale;
            } else {
                RhLogger.e("不支持的区域和语言: " + locale.getDisplayName());
            }
        }
    }

    /**
     * 设置文档打开版本.
     *
     * @param officeVersion 版本值
     */
    public void setOfficeVersion(OfficeVersion officeVersion) {
        this.officeVersion = officeVersion;
    }

    public void setRawFileType(RawFileType rawFileType) {
        this.rawFileType = rawFileType;
    }

    /**
     * 请求获得指定的组件权限.
     *
     * @param permissions 需要获取的权限
     */
    public void setRequiredAppPermissions(String[] permissions) {
        // Replaces the whole array, unlike addRequiredAppPermission, which appends. It stores the
        // caller's array itself and requests every entry, including blanks. A null or empty array
        // leaves the old list and requests nothing.
        if (permissions != null && permissions.length > 0) {
            this.requiredAppPermissions = permissions;
            for (String perm : permissions) {
                PermissionRequirement.getInstance().requestPermission(perm);
            }
        }
    }

    /**
     * 上传失败是否重试（上传文档、图片）.
     *
     * @see #getDocumentUploadFailedRetryTimes()
     */
    public void setRetryOnUploadFailed(boolean retryOnUploadFailed) {
        deprecated("自动重传已经作为默认行为加入到SDK中。");
        this.retryOnUploadFailed = retryOnUploadFailed;
    }

    /**
     * 设置手机是否允许截屏
     */
    public void setScreenshotAllowed(final boolean screenshotAllowed) {
        this.screenshotAllowed = screenshotAllowed;
    }

    /**
     * 下载完成后是否发送广播.
     *
     * @param sendBroadcastOnDownloadComplete 下载成功发送广播
     * @deprecated 下载广播已经作为默认行为加入到SDK中。
     */
    @Deprecated
    public void setSendBroadcastOnDownloadComplete(int sendBroadcastOnDownloadComplete) {
        deprecated("下载广播已经作为默认行为加入到SDK中。");
        this.sendBroadcastOnDownloadComplete = sendBroadcastOnDownloadComplete;
    }

    /**
     * 下载失败是否发送广播消息.
     *
     * @param sendBroadcastOnDownloadFailed 下载失败发送广播
     * @deprecated 下载广播已经作为默认行为加入到SDK中。
     */
    @Deprecated
    public void setSendBroadcastOnDownloadFailed(int sendBroadcastOnDownloadFailed) {
        deprecated("下载广播已经作为默认行为加入到SDK中。");
        this.sendBroadcastOnDownloadFailed = sendBroadcastOnDownloadFailed;
    }

    /**
     * 文档上传开始时是否发送广播消息.
     *
     * @param sendBroadcastOnUploadBegins 文档上传开始发送广播
     * @deprecated 上传广播已经作为默认行为加入到SDK中。
     */
    @Deprecated
    public void setSendBroadcastOnUploadBegins(int sendBroadcastOnUploadBegins) {
        deprecated("上传广播已经作为默认行为加入到SDK中。");
        this.sendBroadcastOnUploadBegins = sendBroadcastOnUploadBegins;
    }

    /**
     * 上传完毕后是否发送广播提示.
     *
     * @param sendBroadcastOnUploadComplete 文档上传完成发送广播
     * @deprecated 上传广播已经作为默认行为加入到SDK中。
     */
    @Deprecated
    public void setSendBroadcastOnUploadComplete(int sendBroadcastOnUploadComplete) {
        deprecated("上传广播已经作为默认行为加入到SDK中。");
        this.sendBroadcastOnUploadComplete = sendBroadcastOnUploadComplete;
    }

    /**
     * 上传失败是否发送广播消息.
     *
     * @param sendBroadcastOnUploadFailed 文档上传失败发送广播
     * @deprecated 上传广播已经作为默认行为加入到SDK中。
     */
    @Deprecated
    public void setSendBroadcastOnUploadFailed(int sendBroadcastOnUploadFailed) {
        deprecated("上传广播已经作为默认行为加入到SDK中。");
        this.sendBroadcastOnUploadFailed = sendBroadcastOnUploadFailed;
    }

    /**
     * 设置签名服务登录用户名.
     */
    public void setSessionSignServerLogin(String sessionSignServerLogin) {
        this.sessionSignServerLogin = sessionSignServerLogin;
    }

    /**
     * 设置手写签名采用的用户.
     */
    public void setSessionUser(String sessionUser) {
        this.sessionUser = sessionUser;
    }

    /**
     * 文档来源由那种插件打开? 默认为原生态
     */
    public void setSourceChannel(SourceChannel sourceChannel) {
        this.sourceChannel = sourceChannel;
    }

    /**
     * 设置来源类型参数: 本地文档, 远程文档, 新建文档
     */
    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setUploadResponseType(ResponseType uploadResponseType) {
        this.uploadResponseType = uploadResponseType;
    }

    /**
     * 设置上传文档时是否发送到Domino服务器上.
     *
     * @param uploadToDominoServer 如果文档存储在Domino服务器段, 则设置为true
     */
    public void setUploadToDominoServer(boolean uploadToDominoServer) {
        this.uploadToDominoServer = uploadToDominoServer;
    }

    /**
     * 组件加载时设置文档打开方式参数.
     *
     * @param viewMode 浏览/编辑
     * @see #OPEN_IN_NORMAL
     * @see #OPEN_IN_EDITOR
     * @see #OPEN_IN_HAND_SIGNATURE
     */
    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * 需要设置的水印文字
     *
     * @param watermark 水印文字
     */
    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    /**
     * 设置水印文字颜色.
     *
     * @param watermarkColor RGB颜色值,可以使用 Color.rgb() 生成
     */
    public void setWatermarkColor(int watermarkColor) {
        this.watermarkColor = watermarkColor;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor field for field.
     * Inserting, removing or reordering one call shifts every later read. Enums are written as
     * ordinals with -1 for null, booleans as bytes 1 or 0, and the Locale as a Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(attachments);
        dest.writeTypedList(bookmarkReplacements);
        // Writing the ordinal means that reordering DataType's constants changes what older
        // encoded strings decode to.
        dest.writeInt(dataType == null ? -1 : dataType.ordinal());
        dest.writeByte(this.deleteFileAfterUploadComplete ? (byte) 1 : (byte) 0);
        dest.writeString(this.documentId);
        dest.writeString(this.documentLocalAddress);
        dest.writeString(this.documentPassword);
        dest.writeString(this.documentRemoteAddress);
        dest.writeString(this.documentTitle);
        dest.writeString(this.documentUploadAddress);
        dest.writeInt(this.documentUploadFailedRetryTimes);
        // The flags are passed on to FTPUploadingConfig. The reader loads it with that class's
        // ClassLoader, and a null config is written and read back as null.
        dest.writeParcelable(this.ftpUploadingConfig, flags);
        dest.writeInt(this.inkColor);
        dest.writeFloat(this.inkWidth);
        dest.writeByte(this.keepOriginalName ? (byte) 1 : (byte) 0);
        dest.writeInt(officeVersion == null ? -1 : officeVersion.ordinal());
        dest.writeInt(rawFileType == null ? -1 : rawFileType.ordinal());
        dest.writeByte(this.retryOnUploadFailed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sendBroadcastOnDownloadComplete);
        dest.writeInt(this.sendBroadcastOnDownloadFailed);
        dest.writeInt(this.sendBroadcastOnUploadBegins);
        dest.writeInt(this.sendBroadcastOnUploadComplete);
        dest.writeInt(this.sendBroadcastOnUploadFailed);
        dest.writeString(this.sessionUser);
        dest.writeString(this.sessionSignServerLogin);
        dest.writeInt(this.sourceChannel == null ? -1 : this.sourceChannel.ordinal());
        dest.writeInt(this.sourceType == null ? -1 : this.sourceType.ordinal());
        dest.writeInt(this.uploadResponseType == null ? -1 : this.uploadResponseType.ordinal());
        dest.writeByte(this.uploadToDominoServer ? (byte) 1 : (byte) 0);
        dest.writeString(this.viewMode);
        dest.writeString(this.watermark);
        dest.writeInt(this.watermarkColor);
        dest.writeByte(this.screenshotAllowed ? (byte) 1 : (byte) 0);
        dest.writeStringArray(this.requiredAppPermissions);
        // The Locale is written last, so it must also be read last.
        dest.writeSerializable(this.mLocale);
    }

    /**
     * Every default assigned below is later overwritten by a value read from the Parcel. The
     * result therefore reflects only what was written, including any nulls.
     */
    protected Params(Parcel in) {
        this.deleteFileAfterUploadComplete = false;
        this.documentUploadFailedRetryTimes = 2;
        // -16777216 is 0xff000000 read as a signed int, which is the same opaque black used by the
        // no-arg constructor.
        this.inkColor = -16777216;
        this.inkWidth = 3.5f;
        this.officeVersion = OfficeVersion.COMPATIBLE;
        this.rawFileType = RawFileType.UNKNOWN;
        this.retryOnUploadFailed = true;
        this.sendBroadcastOnDownloadComplete = 0;
        this.sendBroadcastOnDownloadFailed = 0;
        this.sendBroadcastOnUploadBegins = 0;
        this.sendBroadcastOnUploadComplete = 0;
        this.sendBroadcastOnUploadFailed = 0;
        this.sessionUser = "演示用户";
        this.sessionSignServerLogin = "Anonymous";
        this.sourceChannel = SourceChannel.NATIVE;
        this.sourceType = SourceType.LOCAL;
        this.uploadResponseType = ResponseType.TEXT;
        this.uploadToDominoServer = false;
        this.viewMode = OPEN_IN_NORMAL;
        this.screenshotAllowed = true;
        this.requiredAppPermissions = new String[]{};
        this.mLocale = Locale.SIMPLIFIED_CHINESE;
        this.attachments = in.createTypedArrayList(Attachment.CREATOR);
        this.bookmarkReplacements = in.createTypedArrayList(BookmarkReplacement.CREATOR);
        // -1 becomes null. Any other value indexes values(), so an ordinal outside the current
        // constant count throws ArrayIndexOutOfBoundsException.
        int tmpDataType = in.readInt();
        this.dataType = tmpDataType == -1 ? null : DataType.values()[tmpDataType];
        this.deleteFileAfterUploadComplete = in.readByte() != 0;
        this.documentId = in.readString();
        this.documentLocalAddress = in.readString();
        this.documentPassword = in.readString();
        this.documentRemoteAddress = in.readString();
        this.documentTitle = in.readString();
        this.documentUploadAddress = in.readString();
        this.documentUploadFailedRetryTimes = in.readInt();
        // Uses FTPUploadingConfig's ClassLoader so the nested Parcelable can be created when the
        // Params is read in another component.
        this.ftpUploadingConfig = in.readParcelable(FTPUploadingConfig.class.getClassLoader());
        this.inkColor = in.readInt();
        this.inkWidth = in.readFloat();
        this.keepOriginalName = in.readByte() != 0;
        int tmpOfficeVersion = in.readInt();
        this.officeVersion = tmpOfficeVersion == -1 ? null : OfficeVersion.values()[tmpOfficeVersion];
        int tmpRawFileType = in.readInt();
        this.rawFileType = tmpRawFileType == -1 ? null : RawFileType.values()[tmpRawFileType];
        this.retryOnUploadFailed = in.readByte() != 0;
        this.sendBroadcastOnDownloadComplete = in.readInt();
        this.sendBroadcastOnDownloadFailed = in.readInt();
        this.sendBroadcastOnUploadBegins = in.readInt();
        this.sendBroadcastOnUploadComplete = in.readInt();
        this.sendBroadcastOnUploadFailed = in.readInt();
        this.sessionUser = in.readString();
        this.sessionSignServerLogin = in.readString();
        int tmpSourceChannel = in.readInt();
        this.sourceChannel = tmpSourceChannel == -1 ? null : SourceChannel.values()[tmpSourceChannel];
        int tmpSourceType = in.readInt();
        this.sourceType = tmpSourceType == -1 ? null : SourceType.values()[tmpSourceType];
        int tmpUploadResponseType = in.readInt();
        this.uploadResponseType = tmpUploadResponseType == -1 ? null : ResponseType.values()[tmpUploadResponseType];
        this.uploadToDominoServer = in.readByte() != 0;
        this.viewMode = in.readString();
        this.watermark = in.readString();
        this.watermarkColor = in.readInt();
        this.screenshotAllowed = in.readByte() != 0;
        this.requiredAppPermissions = in.createStringArray();
        // The cast relies on writeToParcel having written a Locale at this position.
        this.mLocale = (Locale) in.readSerializable();
    }

    /**
     * Used by the Android Parcel machinery and by decode. newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
        @Override
        public Params createFromParcel(Parcel source) {
            return new Params(source);
        }

        @Override
        public Params[] newArray(int size) {
            return new Params[size];
        }
    };

    /**
     * 文档数据存储类型.
     */
    public enum DataType {
        /**
         * The Chinese labels are for display only. Parcels store the ordinal, so the constant
         * order matters.
         */
        STREAM("文档数据流"),
        FILE("磁盘文件"),
        ENCRYPTED_STREAM("加密的文档数据流"),
        ENCRYPTED_FILE("加密的磁盘文件");

        private String typeName;

        DataType(String typeName) {
            this.typeName = typeName;
        }

        /**
         * The input is trimmed and upper-cased before matching. For example, " stream " gives
         * STREAM, while "file", "xyz", "" and null all give FILE.
         */
        public static DataType nameOf(String dataTypeString) {
            if (dataTypeString == null || dataTypeString.trim().equals("")) {
                return FILE;
            }
            switch (dataTypeString.trim().toUpperCase()) {
                case "STREAM":
                    return STREAM;
                case "ENCRYPTED_STREAM":
                    return ENCRYPTED_STREAM;
                case "ENCRYPTED_FILE":
                    return ENCRYPTED_FILE;
                default:
                    return FILE;
            }
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * 文档类型.
     */
    public enum DocType {
        /**
         * These type numbers equal the current ordinals, but getType returns the stored number, so
         * reordering the constants would not change it.
         */
        MSO(0),
        PDF(1),
        IMAGE(2),
        OTHER(3);

        private int type;

        DocType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 手机端使用的图片格式
     */
    public enum ImageFileType {
        /**
         * JFIF and JFIF_TBNL share the same extension and MIME type.
         */
        PNG(".png", "image/png"),
        JPG(".jpg", "image/jpeg"),
        BMP(".bmp", "application/x-bmp"),
        TIFF(".tiff", "image/tiff"),
        JFIF(".jfif", "image/jpeg"),
        JFIF_TBNL(".jfif", "image/jpeg");

        private final String type;
        private final String mimeType;

        ImageFileType(String type, String mimeType) {
            this.type = type;
            this.mimeType = mimeType;
        }

        /**
         * 根据 MIME 类型字符串返回文档类型.
         * <p>
         * 空字符串, 未知的类型等返回NULL.
         */
        public static ImageFileType fromMimeType(String mimeType) {
            // mimeType must not be null, because equals is called on it. Matching is exact and
            // case-sensitive. Three bitmap MIME strings map to BMP, but BMP's own getMimeType
            // value "application/x-bmp" is not among them, so passing it back returns null.
            // "image/jpeg" always gives JPG, never JFIF.
            if (mimeType.equals("image/png"))
                return PNG;
            if (mimeType.equals("image/jpeg"))
                return JPG;
            if (mimeType.equals("image/x-ms-bmp") || mimeType.equals("image/x-bmp") || mimeType.equals("image/bmp"))
                return BMP;
            if (mimeType.equals("image/tiff"))
                return TIFF;
            return null;
        }

        public static ImageFileType fromType(String type) {
            // type must be non-null, and matching is exact, including the leading dot. ".jfif"
            // returns JFIF, so JFIF_TBNL is never produced here, and ".JPG" returns null.
            if (type.equals(".png"))
                return PNG;
            if (type.equals(".jpg"))
                return JPG;
            if (type.equals(".bmp"))
                return BMP;
            if (type.equals(".tiff"))
                return TIFF;
            if (type.equals(".jfif"))
                return JFIF;
            return null;
        }

        public String getMimeType() {
            return this.mimeType;
        }

        public String getType() {
            return this.type;
        }

        /**
         * Only four extensions are mapped. JFIF and JFIF_TBNL both have ".jfif" and therefore give
         * UNKNOWN.
         */
        public RawFileType toRawFileType() {
            if (type.equals(".png"))
                return RawFileType.PNG;
            if (type.equals(".jpg"))
                return RawFileType.JPG;
            if (type.equals(".bmp"))
                return RawFileType.BMP;
            if (type.equals(".tiff"))
                return RawFileType.TIFF;

            return RawFileType.UNKNOWN;
        }
    }

    /**
     * Plain constants without fields. Nothing else in this class refers to them.
     */
    public enum ImageFormat {
        JPEG,
        PNG,
        BMP24,
        BMP24GRAY,
        BMP8GRAY,
        BMP1
    }

    public enum LaunchType {
        LOCAL,   // 本地打开
        REMOTE,  // 远程打开
    }

    /**
     * Microsoft Office 文档版本.
     */
    public enum OfficeVersion {
        /**
         * The suffix is appended to a base extension by toRawFileType: an empty suffix for
         * COMPATIBLE and "x" for LATEST.
         */
        COMPATIBLE("Microsoft Office 2003兼容格式文档", ""),
        LATEST("Microsoft Office 2007及以后的版本文档", "x");

        private String description;
        private String suffix;

        OfficeVersion(String description, String suffix) {
            this.description = description;
            this.suffix = suffix;
        }

        /**
         * A blank or null string, or "compatible" in any case, gives COMPATIBLE. Every other
         * non-blank value, such as "2007" or "foo", gives LATEST.
         */
        public static OfficeVersion fromName(String versionString) {
            if (versionString == null || versionString.trim().length() == 0) {
                return COMPATIBLE;
            }
            if (versionString.trim().toUpperCase().equals("COMPATIBLE")) {
                return COMPATIBLE;
            }
            return LATEST;
        }

        public String getDescription() {
            return description;
        }

        public String getSuffix() {
            return suffix;
        }

        /**
         * name should be a dotted base extension. For example, ".doc" with LATEST becomes ".docx"
         * and maps to WORD_X, while with COMPATIBLE it stays ".doc" and maps to WORD. A name like
         * ".pdf" with LATEST becomes ".pdfx" and maps to UNKNOWN.
         */
        public RawFileType toRawFileType(String name) {
            return RawFileType.fromSuffix(name + suffix);
        }
    }

    /**
     * 文档原始文件类型.
     */
    public enum RawFileType {
        /**
         * Parcels store the ordinal, so the order of these constants must not change. FOLDER has a
         * null suffix, which the instance methods below must handle.
         */
        UNKNOWN(".tmp", "临时文件"),
        TXT(".txt", "Text 文本文档"),
        WORD(".doc", "微软 Office 文档"),
        EXCEL(".xls", "微软电子表格文档"),
        POWER_POINT(".ppt", "微软演示文档"),
        WORD_X(".docx", "微软 Office 文档"),
        EXCEL_X(".xlsx", "微软电子表格文档"),
        POWER_POINT_X(".pptx", "微软演示文档"),
        PDF(".pdf", "PDF 便携式文档"),
        OFD(".ofd", "板式文档"),
        PNG(".png", "PNG 图像文档"),
        JPG(".jpg", "JPEG 图像文档"),
        JPEG(".jpeg", "JPEG 图像文档"),
        BMP(".bmp", "BMP 图像文档"),
        TIFF(".tiff", "TIFF 图像文档"),
        TIF(".tif", "TIFF 图像文档"),
        APK(".apk", "Android 应用"),
        ZIP(".zip", "压缩文档"),
        RAR(".rar", "压缩文档"),
        PFX(".pfx", "电子证书文档"),
        STROKES(".strokes", "用户批注文档"),
        FOLDER(null, "文件夹");

        private String suffix;
        private String typeName;

        RawFileType(String suffix, String typeName) {
            this.suffix = suffix;
            this.typeName = typeName;
        }

        /**
         * 根据文档扩展名获取文档原始类型.
         * <p>
         * 无法识别的文档返回 UNKNOWN.
         * <p>
         * 扩展名应该以'.'开始.<br>
         * 例如:<br>
         * .docx<br>
         * .pdf<br>
         * 等组织.
         *
         * @param suffix 需要分析的扩展名文本
         */
        public static RawFileType fromSuffix(String suffix) {
            // A null suffix means a folder. Matching is exact and case-sensitive, so ".DOCX",
            // "docx" without the dot and ".tmp" all end up as UNKNOWN.
            if (suffix == null) {
                return FOLDER;
            }
            if (suffix.equals(".txt")) {
                return TXT;
            }
            if (suffix.equals(".doc")) {
                return WORD;
            }
            if (suffix.equals(".docx")) {
                return WORD_X;
            }
            if (suffix.equals(".xls")) {
                return EXCEL;
            }
            if (suffix.equals(".xlsx")) {
                return EXCEL_X;
            }
            if (suffix.equals(".ppt")) {
                return POWER_POINT;
            }
            if (suffix.equals(".pptx")) {
                return POWER_POINT_X;
            }
            if (suffix.equals(".pdf")) {
                return PDF;
            }
            if (suffix.equals(".ofd")) {
                return OFD;
            }
            if (suffix.equals(".apk")) {
                return APK;
            }
            if (suffix.equals(".zip")) {
                return ZIP;
            }
            if (suffix.equals(".rar")) {
                return RAR;
            }
            if (suffix.equals(".png")) {
                return PNG;
            }
            if (suffix.equals(".jpg")) {
                return JPG;
            }
            if (suffix.equals(".jpeg")) {
                return JPEG;
            }
            if (suffix.equals(".bmp")) {
                return BMP;
            }
            if (suffix.equals(".tiff")) {
                return TIFF;
            }
            if (suffix.equals(".tif")) {
                return TIF;
            }
            if (suffix.equals(".strokes")) {
                return STROKES;
            }

            return UNKNOWN;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getTypeName() {
            return typeName;
        }

        /**
         * @return 是否是图像文件类型?
         */
        public boolean isImageFile() {
            // The null check covers FOLDER. ".jfif" is not counted as an image here.
            return suffix != null && (suffix.equals(".png") || suffix.equals(".jpg") || suffix.equals(".jpeg") || suffix.equals(".bmp") || suffix.equals(".tiff") || suffix.equals(".tif"));
        }

        /**
         * @return 是否是MS文档类型
         */
        public boolean isMSOfficeFile() {
            // Covers both the older and the "x" variants of the three document kinds. OFD and PDF
            // are excluded.
            return suffix != null && (suffix.equals(".doc") || suffix.equals(".docx") || suffix.equals(".xls") || suffix.equals(".xlsx") || suffix.equals(".ppt") || suffix.equals(".pptx"));
        }

        /**
         * @return 是否为版式文档?
         */
        public boolean isOFDFile() {
            return suffix != null && (suffix.equals(".ofd"));
        }

        public OfficeVersion toOfficeVersion() {
            // The suffix must be non-null, so FOLDER cannot be passed. Only the three older
            // suffixes give COMPATIBLE, and every other type gives LATEST, including PDF, images
            // and UNKNOWN.
            if (suffix.equals(".doc") || suffix.equals(".xls") || suffix.equals(".ppt")) {
                return OfficeVersion.COMPATIBLE;
            }
            return OfficeVersion.LATEST;
        }
    }

    /**
     * 文档来源源. 本地文档, 远程文档, 本地新建文档
     */
    public enum SourceType {
        /**
         * mID is separate from the ordinal. For example, UNKNOWN has mID -1 but ordinal 0, and the
         * Parcel stores the ordinal.
         */
        UNKNOWN(-1),
        LOCAL(0),
        REMOTE(1),
        NEW(2),
        MEMORY(3);

        int mID;

        SourceType(int id) {
            this.mID = id;
        }

        /**
         * 根据ID值重新创建文档源
         *
         * @param id 文档源ID
         * @return SourceType
         * @throws IllegalArgumentException 不在定义范围内的值都抛出错误
         */
        public static SourceType createFromId(int id) {
            // Accepts only ids 0 to 2. MEMORY's id 3 and UNKNOWN's id -1 both throw
            // IllegalArgumentException, so those two constants cannot be rebuilt through this
            // method.
            switch (id) {
                case 0:
                    return LOCAL;
                case 1:
                    return REMOTE;
                case 2:
                    return NEW;
                default:
                    throw new IllegalArgumentException("invalid Source Type id:" + id);
            }
        }

        /**
         * 本地文档, 远程文档, 本地新建文档
         * <p>
         * 文档源类型文字说明
         *
         * @param type 需要获取文档源类型说明的类型
         * @return 文档源类型说明
         */
        public static String describe(SourceType type) {
            // type must be non-null, because a switch on a null enum throws. MEMORY and UNKNOWN
            // return an empty string.
            switch (type) {
                case LOCAL:
                    return "本地文档";
                case REMOTE:
                    return "远程文档";
                case NEW:
                    return "新建文档";
                default:
                    return "";
            }
        }

        public static SourceType fromName(String name) {
            // Matching is trimmed and case-insensitive. " remote " gives REMOTE, a blank or null
            // name gives UNKNOWN, and every other value, including "MEMORY" and "UNKNOWN", gives
            // LOCAL.
            if (name == null || name.trim().equals("")) {
                return UNKNOWN;
            }
            if (name.trim().toUpperCase().equals("NEW")) {
                return NEW;
            }
            if (name.trim().toUpperCase().equals("REMOTE")) {
                return REMOTE;
            }
            return LOCAL;
        }

        public static boolean valid(String name) {
            // Exact and case-sensitive. "local" and "NEW" return false, and a null name throws.
            return (name.equals("LOCAL") || name.equals("REMOTE"));
        }

        @Override
        public String toString() {
            // Returns the constant name, which fromName reads back for LOCAL, REMOTE and NEW.
            // "UNKNOWN" and "MEMORY" read back as LOCAL.
            return name();
        }
    }

    /**
     * 文档打开调用通道.
     */
    public enum SourceChannel {
        UEX_PLUGIN,
        CORDOVA_PLUGIN,
        DOCUMENT_FLOW,
        IOS_WEBVIEWER_PLUGIN,
        ANDROID_WEBVIEWER_PLUGIN,
        NATIVE;

        public static SourceChannel typeOf(String sourceChannelName) {
            // Blank or null input gives NATIVE, the same default the constructors use.
            if (sourceChannelName == null || sourceChannelName.trim().length() == 0) {
                return NATIVE;
            }
            // Trimming and upper-casing make the match case-insensitive, so " cordova_plugin "
            // gives CORDOVA_PLUGIN. Any unrecognised name falls through to NATIVE.
            sourceChannelName = sourceChannelName.trim().toUpperCase();
            if (sourceChannelName.equals("UEX_PLUGIN")) {
                return UEX_PLUGIN;
            }
            if (sourceChannelName.equals("CORDOVA_PLUGIN")) {
                return CORDOVA_PLUGIN;
            }
            if (sourceChannelName.equals("DOCUMENT_FLOW")) {
                return DOCUMENT_FLOW;
            }
            if (sourceChannelName.equals("IOS_WEBVIEWER_PLUGIN")) {
                return IOS_WEBVIEWER_PLUGIN;
            }
            if (sourceChannelName.equals("ANDROID_WEBVIEWER_PLUGIN")) {
                return ANDROID_WEBVIEWER_PLUGIN;
            }
            return NATIVE;
        }
    }
}
