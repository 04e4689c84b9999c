/*
 * Carries the options for opening a word-processing document and moves them between components,
 * either as an Android Parcel or as an in-memory copy. The options cover the reviewer name, ink
 * settings, revision and review display, pen mode, screenshot permission, initial view and
 * watermark, plus three list objects that restrict menus and actions. Each field starts at the
 * default given in its declaration and changes only through plain setters that do no validation.
 * writeToParcel and the Parcel constructor handle this class's fields in one fixed order and then
 * hand over to the base class's writeParcel and readParcel. copy duplicates the same fields and
 * selected base-class values without using a Parcel.
 */
package com.evtania.app.wps.params;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Copyable;
import com.evtania.app.support.RhLogger;

public class WPSWordParameters extends WPSDocumentParameters
        implements Parcelable, Copyable<WPSWordParameters> {
    private String username;
    /**
     * The setter stores any int here without checking that it is a valid ARGB color.
     */
    private int inkColor = Color.BLACK;
    /**
     * No unit or range is enforced for the width.
     */
    private float inkWidth = 8.8f;
    /**
     * Booleans without an initializer start false; showReviewPanel, showReviewMarkup and
     * screenshotAllowed start true.
     */
    private boolean revisionMode;
    private boolean showReviewPanel = true;
    private boolean showReviewMarkup = true;
    private boolean usePenMode;
    private boolean screenshotAllowed = true;
    /**
     * This flag stays on this instance only, because writeToParcel, the Parcel constructor and
     * copy all skip it; a parcelled or copied object sees false.
     */
    @Deprecated
    private boolean deleteLocalFile;
    /**
     * getFixedOpenInView rewrites one value of this field before it is handed on.
     */
    private String openInView = "Normal";
    /**
     * Watermark text starts null; its color defaults to opaque red.
     */
    private String watermark;
    private int watermarkColor = Color.RED;
    /**
     * The three lists start as fresh instances, so their getters return non-null until a setter
     * stores null, which is accepted unchecked.
     */
    private WPSMenuBarViewDisabledList menuBarViewDisabledList = new WPSMenuBarViewDisabledList();
    private WPSMenuBarViewHiddenList menuBarViewHiddenList = new WPSMenuBarViewHiddenList();
    private WPSDisallowedActionList disallowedActionList = new WPSDisallowedActionList();

    public WPSWordParameters() {
    }

    @Override
    public String getUsername() {
        return this.username;
    }

    @Override
    public boolean isRevisionMode() {
        return this.revisionMode;
    }

    @Override
    public boolean isShowReviewPanel() {
        return showReviewPanel;
    }

    @Override
    public boolean isUsePenMode() {
        return this.usePenMode;
    }

    @Override
    public WPSMenuBarViewDisabledList getMenuBarViewDisabledList() {
        return this.menuBarViewDisabledList;
    }

    @Override
    public WPSMenuBarViewHiddenList getMenuBarViewHiddenList() {
        return this.menuBarViewHiddenList;
    }

    @Override
    public WPSDisallowedActionList getDisallowedActionList() {
        return this.disallowedActionList;
    }

    public boolean isShowReviewMarkup() {
        return this.showReviewMarkup;
    }

    public boolean isScreenshotAllowed() {
        return this.screenshotAllowed;
    }

    @Deprecated
    public boolean isDeleteLocalFile() {
        return this.deleteLocalFile;
    }

    public String getOpenInView() {
        return openInView;
    }

    public String getWatermark() {
        return watermark;
    }

    public int getWatermarkColor() {
        return watermarkColor;
    }

    public int getInkColor() {
        return this.inkColor;
    }

    public float getInkWidth() {
        return this.inkWidth;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setInkColor(int inkColor) {
        this.inkColor = inkColor;
    }

    public void setInkWidth(float inkWidth) {
        this.inkWidth = inkWidth;
    }

    public void setRevisionMode(boolean revisionMode) {
        this.revisionMode = revisionMode;
    }

    public void setShowReviewPanel(boolean showReviewPanel) {
        this.showReviewPanel = showReviewPanel;
    }

    public void setShowReviewMarkup(boolean showReviewMarkup) {
        this.showReviewMarkup = showReviewMarkup;
    }

    public void setUsePenMode(boolean usePenMode) {
        this.usePenMode = usePenMode;
    }

    public void setScreenshotAllowed(final boolean screenshotAllowed) {
        this.screenshotAllowed = screenshotAllowed;
    }

    /**
     * 删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。
     */
    @Deprecated
    public void setDeleteLocalFile(boolean deleteLocalFile) {
        // Logs the deprecation notice on every call and still stores the flag.
        RhLogger.d("删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。");
        this.deleteLocalFile = deleteLocalFile;
    }

    public void setOpenInView(String openInView) {
        this.openInView = openInView;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public void setWatermarkColor(int watermarkColor) {
        this.watermarkColor = watermarkColor;
    }

    public void setMenuBarViewDisabledList(
            WPSMenuBarViewDisabledList menuBarViewDisabledList) {
        this.menuBarViewDisabledList = menuBarViewDisabledList;
    }

    public void setMenuBarViewHiddenList(WPSMenuBarViewHiddenList menuBarViewHiddenList) {
        this.menuBarViewHiddenList = menuBarViewHiddenList;
    }

    public void setDisallowedActionList(
            WPSDisallowedActionList disallowedActionList) {
        this.disallowedActionList = disallowedActionList;
    }

    /**
     * Maps "EditMode2" to "EditMode" and returns any other value unchanged, so "Normal" gives
     * "Normal". A null openInView returns null, because the literal is the receiver of equals.
     */
    public String getFixedOpenInView() {
        if ("EditMode2".equals(openInView)) {
            return "EditMode";
        }
        return openInView;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data carries no field names, so this order must match the Parcel constructor
        // exactly; adding or moving a field on one side only shifts every later read.
        dest.writeString(this.username);
        dest.writeInt(this.inkColor);
        dest.writeFloat(this.inkWidth);
        // Each boolean goes out as one byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        dest.writeByte(this.revisionMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showReviewPanel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showReviewMarkup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.usePenMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.screenshotAllowed ? (byte) 1 : (byte) 0);
        dest.writeString(this.openInView);
        dest.writeString(this.watermark);
        dest.writeInt(this.watermarkColor);
        // writeParcelable records the class name with each list so readParcelable can rebuild it;
        // a null list round-trips as null.
        dest.writeParcelable(this.menuBarViewDisabledList, flags);
        dest.writeParcelable(this.menuBarViewHiddenList, flags);
        dest.writeParcelable(this.disallowedActionList, flags);
        // Base-class fields follow this class's fields, which matches readParcel running last in
        // the Parcel constructor.
        writeParcel(dest, flags);
    }

    /**
     * A field-by-field copy that does not go through a Parcel. Of the base class it copies the
     * download address, identifier, upload alert, original-name flag and data type.
     */
    @Override
    public WPSWordParameters copy() {
        WPSWordParameters params = new WPSWordParameters();

        params.username = this.username;
        params.inkColor = this.inkColor;
        params.inkWidth = this.inkWidth;
        params.revisionMode = this.revisionMode;
        params.showReviewPanel = this.showReviewPanel;
        params.showReviewMarkup = this.showReviewMarkup;
        params.usePenMode = this.usePenMode;
        params.screenshotAllowed = this.screenshotAllowed;
        params.openInView = this.openInView;
        params.watermark = this.watermark;
        params.watermarkColor = this.watermarkColor;
        // The lists are shared by reference, so changing one through the copy also changes it in
        // the original.
        params.menuBarViewDisabledList = this.menuBarViewDisabledList;
        params.menuBarViewHiddenList = this.menuBarViewHiddenList;
        params.disallowedActionList = this.disallowedActionList;

        params.setWpsAppDownloadURL(getWpsAppDownloadURL());
        params.setUniqueIdentifier(getUniqueIdentifier());
        params.setAlertOnUploadFailed(shouldAlertOnUploadFailed());
        params.setKeepOriginalName(isKeepOriginalName());
        params.setDataType(getDataType());

        return params;
    }

    /**
     * Called through CREATOR; it overwrites each declared default with the parcelled value before
     * the base class reads its own part.
     */
    protected WPSWordParameters(Parcel in) {
        this.username = in.readString();
        this.inkColor = in.readInt();
        this.inkWidth = in.readFloat();
        this.revisionMode = in.readByte() != 0;
        this.showReviewPanel = in.readByte() != 0;
        this.showReviewMarkup = in.readByte() != 0;
        this.usePenMode = in.readByte() != 0;
        this.screenshotAllowed = in.readByte() != 0;
        this.openInView = in.readString();
        this.watermark = in.readString();
        this.watermarkColor = in.readInt();
        // Passing each list class's loader lets the Parcel resolve the class name written by
        // writeParcelable.
        this.menuBarViewDisabledList = in.readParcelable(WPSMenuBarViewDisabledList.class.getClassLoader());
        this.menuBarViewHiddenList = in.readParcelable(WPSMenuBarViewHiddenList.class.getClassLoader());
        this.disallowedActionList = in.readParcelable(WPSDisallowedActionList.class.getClassLoader());
        readParcel(in);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled data holds no file descriptors.
        return 0;
    }

    /**
     * Android's Parcel machinery looks up this public static CREATOR field to rebuild instances;
     * newArray returns a typed array of the requested size holding nulls.
     */
    public static final Creator<WPSWordParameters> CREATOR = new Creator<WPSWordParameters>() {
        @Override
        public WPSWordParameters createFromParcel(Parcel source) {
            return new WPSWordParameters(source);
        }

        @Override
        public WPSWordParameters[] newArray(int size) {
            return new WPSWordParameters[size];
        }
    };
}
