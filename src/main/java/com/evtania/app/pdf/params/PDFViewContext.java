package com.evtania.app.pdf.params;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;

import com.evtania.app.base.event.EventBroadcaster;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

import java.util.Map;

/**
 * Viewer view context
 */
public interface PDFViewContext {

    /**
     * @deprecated 参考{@link PDFViewContext#CONTENT_ANNOTATION}
     */
    @Deprecated
    int CONTENT_WRITE = 1;

    /**
     * 标识手写签名等内容模式(原 CONTENT_WRITE)
     */
    int CONTENT_ANNOTATION = 1;
    // 标识密写签等内容模式
    int CONTENT_SIGN = 1;

    // 标识只读模式，非编辑模式
    int CONTENT_READ = 0;

    @Deprecated
    int CONTENT_SELECT = 2;

    /**
     * 文本选择、文本高亮、文本校对等
     */
    int CONTENT_TEXT = 2;

    /**
     * 文本笔记
     */
    int CONTENT_TEXT_NOTE = 4;

    /**
     * 印章内容模式
     */
    int CONTENT_STAMP = 3;

    enum PenType {
        /**
         * 硬质笔
         */
        HARD_TRIMMED,
        /**
         * 软笔
         */
        SOFT,
        /**
         *  橡皮擦
         */
        ERASER
    }

    @Deprecated
    void showPresetSignaturesView();

    /**
     * 数字签名查询事件响应回调
     */
    interface DigitalSignatureRetrieveCallback {

        /**
         * 返回有效的文档数字签名
         *
         * @param digitalSignatureSparseArray 每页的所有数字签名
         * @param <T>                         数字签名对象必须继承{@link PDFDigitalSignature}
         */
        <T extends PDFDigitalSignature> void onDigitalSignatureListRetrieved(Map<Integer, SparseArray<T>> digitalSignatureSparseArray);

        /**
         * 返回有效的文档数字签名
         *
         * @param digitalSignatureSparseArray 每页的所有数字签名
         */
        void onDigitalSignaturesRetrieved(Map<Integer, SparseArray<PDFDigitalSignature>> digitalSignatureSparseArray);
    }

    interface PDFPageEventListener {

        /**
         * 处理当前页码切换事件
         *
         * @param currentPage  当前页索引
         * @param previousPage 上一页索引
         */
        void onPageChanged(int currentPage, int previousPage);

        /**
         * 处理当前页面模式改变事件
         * @param previousViewMode 文档页面显示方向
         * @param currentViewMode 文档页面显示方向
         */
        void onViewDirectionChanged(RhPDFViewDirection previousViewMode, RhPDFViewDirection currentViewMode);

        /**
         * 手写批注已应用
         *
         * @param changed 是否应用手写批注
         */
        void onHandWrittenDataApplied(boolean changed);

        /**
         * 切换软笔、硬笔和擦除等工具事件响应回调
         * @param previousPenType 之前的工具类型
         * @param currentPenType 当前的工具类型
         */
        void onPenTypeChanged(PenType previousPenType, PenType currentPenType);
    }

    interface PDFContentModeEventListener {

        void onContentModeChanged(int currentMode);

    }


    /**
     * 默认{@link ErrorCallback}空实现
     */
    abstract class ErrorAdaptor implements ErrorCallback {

        @Override
        public void onErrorRaised(Throwable e) {
            // Empty implementation
        }

        @Deprecated
        @Override
        public void onOutOfMemory() {
        }

        /**
         * 文档保存被忽略时的回调
         *
         * @param cause 保存被忽略事件
         */
        @Override
        public <T extends PDFDocumentSaveIgnoredEvent> void onSaveIgnored(T cause) {
            // Empty implementation.
        }
    }

    /**
     * 错误回调接口，出错时调用
     *
     * @see com.evtania.app.pdf.params.PDFViewContext.ErrorAdaptor
     */
    interface ErrorCallback {

        /**
         * 内部错误相关描述信息
         *
         * @param throwable
         */
        void onErrorRaised(Throwable throwable);

        /**
         * 内存不足异常响应回调
         */
        void onOutOfMemory();

        /**
         * 文档保存被忽略时的回调
         *
         * @param cause 保存被忽略事件
         */
        <T extends PDFDocumentSaveIgnoredEvent> void onSaveIgnored(T cause);
    }

    /**
     * Retrieve stamps under current page.
     *
     * @see PDFViewContext#retrieveStamps()
     */
    interface StampsInfoRetrieveCallback {

        /**
         * 返回印章数据
         *
         * @param stampSparseArray 包含所有页的印章数据，每一个数组元素内都包含对应页码的所有印章
         * @param <T>              印章数据对象, 目前是{@link PDFStampItem}
         */
        <T extends PDFStampItem> void onStampListRetrieved(Map<Integer, SparseArray<T>> stampSparseArray);

        /**
         * 返回所有页的电子印章
         *
         * @param stampSparseArray 包含所有页的印章数据，每一个数组元素内都包含对应页码的所有印章
         */
        void onStampsRetrieved(Map<Integer, SparseArray<PDFStampItem>> stampSparseArray);
    }

    /**
     * 关闭预览界面
     */
    void close();

    /**
     * 手动保存
     */
    void save();

    /**
     * 保存到特定路径及特定名称文件(docv)
     *
     * @param fileName   文件名称
     * @param backupPath 备份路径：此处应填写备份文件所在的目录路径。
     */
    void saveAs(String fileName, String backupPath);

    /**
     * 上传 PDF/PDFV 文档
     *
     * @param url      服务器地址（相对地址，例如：/upload/example.pdfv）
     * @param paramStr 参数以字符串的形式传递（例如：key1=value1&key2=value2）
     */
    void upload(String url, String paramStr);

    /**
     * 上传 PDF/PDFV 文档
     *
     * @param url 服务器地址（相对地址，例如：/upload/example.pdfv）
     */
    void upload(String url);

    /**
     * 私有事件传输通道
     */
    EventBroadcaster createMessagePoster();

    /**
     * 当前 Android 环境上下文
     *
     * @return Activity instance
     */
    Activity getContext();

    /**
     * 返回 UC、数字签、印章其自定义的键值对
     *
     * @return
     */
    <T extends CustomFields> T getCustomFields();

    /**
     * @return 当前打开 PDF 文件的路径
     */
    String getFilePath();

    /**
     * @return 当前打开 PDF 文件的名称
     */
    String getFileName();

    /**
     * @return 当前打开文档的路径或者 URL
     */
    String getFilePathOrUrl();

    /**
     * 文档当前页面显示模式
     *
     * @return 当前文档页面显示方向
     * @see RhPDFViewDirection
     */
    RhPDFViewDirection getPageViewDirection();

    /**
     * 返回外部参数对象
     *
     * @return ExtraParams
     */
    <T extends Params> T getParams();

    /**
     * @return 当前的手写笔预设类型
     */
    PenType getPenType();

    /**
     * @return 当前 RPDF 参数设定
     */
    <T extends PDFSettings> T getSettings();

    /**
     * @return 是否有未保存的手写标注
     */
    boolean hasHandWrittenData();

    /**
     * Is night mode enabled or not currently.
     *
     * @return {@code true} if current theme is dark, {@code false} otherwise.
     */
    boolean isNightModeEnabled();

    void onBackPressed();

    /**
     * @param newConfig
     * @see Activity#onConfigurationChanged(Configuration)
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * 弹出图片批注编辑框
     */
    void openImageAnnotationView();

    /**
     * 弹出键盘输入
     */
    void openTextAnnotationView(String commentText);

    /**
     * 发送上下文事件
     *
     * @param type
     * @param extras
     */
    void postContextEvent(String type, Bundle extras);

    void retrieveDigitalSignatures();

    void retrieveStamps();

    /**
     * 设置文档页面显示模式
     *
     * @param rhPDFViewDirection
     */
    void setPageViewDirection(RhPDFViewDirection rhPDFViewDirection);

    /**
     * 设置手写笔的预设类型
     * <ul>
     *     <li>
     *         硬笔
     *     </li>
     *     <li>
     *         软笔
     *     </li>
     *     <li>
     *         橡皮擦，可以把已有的标痕擦除掉
     *     </li>
     * </ul>
     *
     * @param span 笔类型
     */
    void setPenType(PenType span);

    /**
     * Set the new pen color.
     *
     * @param penColor
     */
    void setPenColor(int penColor);

    /**
     * Set the new pen width.
     *
     * @param penWidth
     */
    void setPenWidth(int penWidth);

    /**
     * 设置数字签名查询事件回调
     *
     * @param callback 数字签名查询异步事件响应回调
     * @see com.evtania.app.pdf.params.PDFViewContext.DigitalSignatureRetrieveCallback
     */
    <T extends DigitalSignatureRetrieveCallback> void setDigitalSignatureRetrieveCallback(T callback);

    /**
     * 设置错误回调事件监听
     *
     * @param callback 错误回调
     */
    <T extends ErrorCallback> void setErrorCallback(T callback);

    /**
     * 设置页面改变监听
     *
     * @param listener 页面事件监听
     */
    <T extends PDFPageEventListener> void setPageEventListener(T listener);

    /**
     * @deprecated 参考 {@link PDFViewContext#setPageViewDirection(RhPDFViewDirection)}
     */
    @Deprecated
    void setPageViewDirection(PDFPageOrientation orientation);

    /**
     * 查询盖章信息回调
     *
     * @param callback 回调事件
     */
    <T extends StampsInfoRetrieveCallback> void setStampsInfoRetrieveCallback(T callback);

    /**
     * Set the new view content view mode.
     *
     * @param viewMode {@link PDFViewMode}
     */
    void setViewMode(PDFViewMode viewMode);

    void showPenColorSettingsView();

    void showPenWidthSettingsView();

    void showSearchView();

    void showThumbnailsView();

    void selectNavigationTabByTitle(String titleString);

    void clearUserSignatures();

    /**
     * 设置内容视图模式监听
     *
     * @param listener 内容视图模式编辑监听
     */
    <T extends PDFContentModeEventListener> void setContentModeEventListener(T listener);

}
