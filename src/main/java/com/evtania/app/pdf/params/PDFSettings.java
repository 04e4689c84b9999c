/*
 * Holds the options for a PDF viewing, annotating and signing session and passes them between
 * Android components as a Parcelable. Callers build an instance with a constructor and setters.
 * Several setters normalize their input: they clamp the line width and the start page, trim the
 * annotation password, and turn a null page fit, page layout or signature password into a default.
 * merge pulls another instance's options into this one, mostly by sharing references.
 * writeToParcel and the Parcel constructor must walk the fields in exactly the same order, with
 * enums stored as ordinals and -1 for null.
 */
package com.evtania.app.pdf.params;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtania.app.R;
import com.evtania.app.pdf.params.mod.PDFUISpecification;
import com.evtania.app.pdf.viewer.component.PenColorViewAdapter;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.FontFile;
import com.evtania.app.support.appcompat.ImageStamp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable bag of options with no synchronization. An instance handed to several components, or
 * merged into another, shares its lists, map and nested objects with them, so a change made
 * through one holder is seen by all.
 */
public class PDFSettings implements Parcelable {

    /**
     * A public, non-final static, so a change made anywhere applies to every instance in the
     * process. It is not written to the parcel and merge does not copy it.
     */
    public static int READ_FILE_INTO_MEMORY_SIZE_LIMIT = 10;
    /**
     * Overwritten by both constructors. The no-arg path replaces this initial value with
     * Integer.MIN_VALUE, so it only shows through the Parcel constructor before the parcel value
     * is read.
     */
    private int annotationColor = R.color.mosdk_pdf_squiggly;
    private int annotationLineWidth = 15;
    /**
     * An empty string means no annotation password. isSecureAnnotations derives its answer from
     * this field being non-empty.
     */
    private String annotationPassword = "";
    private boolean autoFitPageOnSign = true;
    private boolean callbackOnStampAdded = true;
    private boolean deleteLocalFile;
    private boolean disableTextMode = true;
    private boolean disableTextNote = true;
    private boolean lazyLoadAnnotations;
    private boolean promptUserToSaveSignature = true;
    private boolean readOnly;
    /**
     * Cached flag. isSecureAnnotations recomputes it from annotationPassword on every call, so a
     * value stored by setSecureAnnotations lasts only until the next such call.
     */
    private boolean secureAnnotations;
    private boolean showProgressDialogOnUploading;
    private boolean shrinkAnnotationBoundsOnErase;
    private boolean uploadFileToSignServerAndSign;
    private CustomFields customAnnotationData = new CustomFields();
    /**
     * Maps a key to an array of menus. writeToParcel iterates this map directly, so it is expected
     * to be non-null when the object is parcelled.
     */
    private Map<String, CustomMenu[]> customMenus = new HashMap<>();

    private String warningOnCancelUploading;
    private PDFCommentType commentType = PDFCommentType.USE_FINGER;
    private PDFDrawType drawType = PDFDrawType.DEFAULT;
    private List<FontFile> textNoteFonts = new ArrayList<>();
    /**
     * Zero-based start page. setViewPage keeps it at 0 or above, but merge and the Parcel
     * constructor assign it without that clamp.
     */
    private int viewPage = 0;

    /**
     * Holds one of the DRAW_QUALITY_* constants declared below. setDrawQuality stores any int
     * without checking it against them.
     */
    private int drawQuality = DRAW_QUALITY_HIGH;
    @Deprecated
    private boolean enableEbenStylusPad = false;

    @Deprecated
    private boolean enableSlideOut = false;
    @Deprecated
    private boolean enableSlideToViewAttachment = false;
    @Deprecated
    private boolean forceUploading;

    @Deprecated
    private boolean hideActionButton = true;

    private boolean highlightSignatures = true;
    private boolean historicalStampsPreserved = true;
    private boolean interactiveSign = true;
    private boolean digitalSignMode = false;
    /**
     * Filled through addKeyStores, which drops null or invalid entries, or replaced wholesale by
     * merge or the parcel.
     */
    private List<UserKeyStore> keyStores = new ArrayList<>();
    private List<ImageStamp> imageStamps = new ArrayList<>();
    private PDFMenuOptions menuOptions = new PDFMenuOptions();
    private PDFPageOrientation orientation = PDFPageOrientation.VERTICAL;
    private PDFPageFit pageFit = PDFPageFit.AUTO;
    private boolean preloadPageToMemory = true;
    @Deprecated
    private boolean saveAnnotationOnViewTouch;
    private PDFDigitalSignatureAppearance signatureAppearance = new PDFDigitalSignatureAppearance();
    /**
     * Semi-transparent grey: alpha 50 of 255 over RGB 50,50,50.
     */
    private int signatureBackgroundHighlightColor = Color.argb(50, 50, 50, 50);
    private String signaturePassword = "";
    /**
     * The same grey as the background highlight, but fully opaque.
     */
    private int signatureTitleHighlightColor = Color.rgb(50, 50, 50);
    private boolean slideOutWithAlert = true;
    private boolean trackingUserLocation = false;
    /**
     * Only valid entries enter through addTrustCertificate. Outside readers get a read-only view
     * from getTrustCertificateEntries.
     */
    private List<TrustCertificateEntry> trustCertificateEntries = new ArrayList<>();
    private PDFUISpecification uiSpecification = new PDFUISpecification();
    private boolean verifyDigitalSignatureCert = true;
    private boolean omitSignatureDigestError = true;
    private boolean hideSignatureOnBleedingArea = false;
    private boolean hidePenConfigOnCustomMenuEnabled = false;
    private PDFViewMode viewMode = PDFViewMode.READ;
    private PDFWatermark watermark;
    private SignServer signServer;
    private String resourceServer;
    private boolean nightMode;
    private boolean hideNightModeMenu;
    private PDFPageLayout pageLayout = PDFPageLayout.MULTI_PAGES;

    /**
     * Int codes rather than an enum, so they travel through the parcel with writeInt and need no
     * ordinal mapping.
     */
    public static final int DRAW_QUALITY_HIGH = 0;
    public static final int DRAW_QUALITY_BASIC = 1;


    /**
     * Android needs this static CREATOR to rebuild instances. Each one is rebuilt through the
     * protected Parcel constructor.
     */
    public static final Creator<PDFSettings> CREATOR = new Creator<PDFSettings>() {
        @Override
        public PDFSettings createFromParcel(Parcel source) {
            return new PDFSettings(source);
        }

        @Override
        public PDFSettings[] newArray(int size) {
            return new PDFSettings[size];
        }
    };

    /**
     * Delegates with Integer.MIN_VALUE as the color and 15 as the width. The field initializers
     * run first and are then overwritten, so the field's resource default is replaced by that
     * marker value.
     */
    public PDFSettings() {
        this(Integer.MIN_VALUE, 15);
    }

    /**
     * Stores the color and width exactly as given. The 12..50 clamp of setAnnotationLineWidth(int)
     * is not applied here. viewMode is set to READ again even though the initializer already chose
     * it.
     */
    public PDFSettings(int annotationColorRes,
                       int annotationLineWidth) {
        this.annotationColor = annotationColorRes;
        this.annotationLineWidth = annotationLineWidth;
        this.viewMode = PDFViewMode.READ;
    }

    /**
     * Wraps the single color in a one-element array and forwards it to the same static adapter
     * method as the array overload.
     */
    public void addCustomAnnotationColor(int color) {
        PenColorViewAdapter.addColors(new int[]{color});
    }

    /**
     * Colors go to a static method of PenColorViewAdapter, not to a field of this object. They are
     * therefore not parcelled and not copied by merge.
     */
    public void addCustomAnnotationColor(int[] colors) {
        PenColorViewAdapter.addColors(colors);
    }

    /**
     * Switches digital signing on before the check. A null or invalid key store still leaves
     * digitalSignMode true, while adding nothing to the list.
     */
    public void addKeyStores(UserKeyStore keyStore) {
        digitalSignMode = true;
        if (null != keyStore && keyStore.isValid()) {
            this.keyStores.add(keyStore);
        }
    }

    /**
     * Appends without any null or duplicate check, so the same font can appear more than once.
     */
    public void addTextNoteFonts(FontFile fontFile) {
        this.textNoteFonts.add(fontFile);
    }

    public void addTextNoteFonts(String name, File file) {
        this.textNoteFonts.add(new FontFile(name, file));
    }

    /**
     * Silently drops null entries and entries whose isValid() is false.
     */
    public void addTrustCertificate(TrustCertificateEntry entry) {
        if (null != entry && entry.isValid()) {
            this.trustCertificateEntries.add(entry);
        }
    }

    public int getAnnotationColorRes() {
        return annotationColor;
    }

    public int getAnnotationLineWidth() {
        return this.annotationLineWidth;
    }

    public String getAnnotationPassword() {
        return annotationPassword;
    }

    @Deprecated
    public int getAnnotationThickness() {
        return annotationLineWidth;
    }

    @Deprecated
    public PDFCommentType getCommentType() {
        return commentType;
    }

    public CustomFields getCustomAnnotationData() {
        return customAnnotationData;
    }

    public Map<String, CustomMenu[]> getCustomMenus() {
        return customMenus;
    }

    public int getDrawQuality() {
        return drawQuality;
    }

    public PDFDrawType getDrawType() {
        return drawType;
    }

    public List<ImageStamp> getImageStamps() {
        return imageStamps;
    }

    public List<UserKeyStore> getKeyStores() {
        return keyStores;
    }

    public PDFMenuOptions getMenuOptions() {
        return menuOptions;
    }

    public PDFPageOrientation getOrientation() {
        return orientation;
    }

    public PDFPageFit getPageFit() {
        return pageFit;
    }

    /**
     * Repairs a null left by the parcel's -1 ordinal by storing MULTI_PAGES back into the field,
     * so later reads and writeToParcel see the default too.
     */
    public PDFPageLayout getPageLayout() {
        if (pageLayout == null) {
            pageLayout = PDFPageLayout.MULTI_PAGES;
        }
        return pageLayout;
    }

    public String getResourceServer() {
        return resourceServer;
    }

    public SignServer getSignServer() {
        return signServer;
    }

    public PDFDigitalSignatureAppearance getSignatureAppearance() {
        return signatureAppearance;
    }

    public int getSignatureBackgroundHighlightColor() {
        return signatureBackgroundHighlightColor;
    }

    public String getSignaturePassword() {
        return signaturePassword;
    }

    public int getSignatureTitleHighlightColor() {
        return signatureTitleHighlightColor;
    }

    public List<FontFile> getTextNoteFonts() {
        return textNoteFonts;
    }

    /**
     * Callers cannot add to or remove from this view. Changes go through addTrustCertificate, and
     * the view still reflects later additions to the backing list.
     */
    public List<TrustCertificateEntry> getTrustCertificateEntries() {
        return Collections.unmodifiableList(this.trustCertificateEntries);
    }

    public PDFUISpecification getUiSpecification() {
        return this.uiSpecification;
    }

    /**
     * Falls back to READ without storing it, unlike getPageLayout. A null set by setViewMode or by
     * the parcel therefore stays in the field and is written as -1.
     */
    public PDFViewMode getViewMode() {
        return null == viewMode ? PDFViewMode.READ : viewMode;
    }

    public int getViewPage() {
        return viewPage;
    }

    public String getWarningOnCancelUploading() {
        return warningOnCancelUploading;
    }

    public PDFWatermark getWatermark() {
        return watermark;
    }

    public boolean isAutoFitPageOnSign() {
        return autoFitPageOnSign;
    }

    public boolean isCallbackOnStampAdded() {
        return this.callbackOnStampAdded;
    }

    public boolean isDeleteLocalFile() {
        return deleteLocalFile;
    }

    public boolean isDigitalSignMode() {
        return digitalSignMode;
    }

    public boolean isDisableTextMode() {
        return disableTextMode;
    }

    public boolean isDisableTextNote() {
        return disableTextNote;
    }

    @Deprecated
    public boolean isEnableEbenStylusPad() {
        return enableEbenStylusPad;
    }

    public boolean isEnableSlideOut() {
        return enableSlideOut;
    }

    @Deprecated
    public boolean isEnableSlideToViewAttachment() {
        return enableSlideToViewAttachment;
    }

    @Deprecated
    public boolean isForceUploading() {
        return forceUploading;
    }

    @Deprecated
    public boolean isHideActionButton() {
        return this.hideActionButton;
    }

    public boolean isHideNightModeMenu() {
        return hideNightModeMenu;
    }

    public boolean isHidePenConfigOnCustomMenuEnabled() {
        return hidePenConfigOnCustomMenuEnabled;
    }

    public boolean isHideSignatureOnBleedingArea() {
        return this.hideSignatureOnBleedingArea;
    }

    public boolean isHighlightSignatures() {
        return highlightSignatures;
    }

    public boolean isHistoricalStampsPreserved() {
        return historicalStampsPreserved;
    }

    public boolean isInteractiveSign() {
        return interactiveSign;
    }

    public boolean isLazyLoadAnnotations() {
        return lazyLoadAnnotations;
    }

    public boolean isNightMode() {
        return this.nightMode;
    }

    public boolean isOmitSignatureDigestError() {
        return this.omitSignatureDigestError;
    }

    public boolean isPreloadPageToMemory() {
        return preloadPageToMemory;
    }

    public boolean isPromptUserToSaveSignature() {
        return promptUserToSaveSignature;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @Deprecated
    public boolean isSaveAnnotationOnViewTouch() {
        return saveAnnotationOnViewTouch;
    }

    /**
     * Derives the flag from the password and writes it back into the field. Example:
     * setSecureAnnotations(true) with an empty password still yields false here, and that false is
     * what writeToParcel later emits.
     */
    public boolean isSecureAnnotations() {
        secureAnnotations = !TextUtils.isEmpty(this.annotationPassword);
        return secureAnnotations;
    }

    /**
     * Has no backing flag. It is true exactly when signaturePassword is non-empty, and
     * setSignaturePassword never lets that field be null.
     */
    public boolean isSecureSignatures() {
        return !TextUtils.isEmpty(this.signaturePassword);
    }

    public boolean isShowProgressDialogOnUploading() {
        return showProgressDialogOnUploading;
    }

    public boolean isShrinkAnnotationBoundsOnErase() {
        return shrinkAnnotationBoundsOnErase;
    }

    public boolean isSlideOutWithAlert() {
        return slideOutWithAlert;
    }

    public boolean isTrackingUserLocation() {
        return trackingUserLocation;
    }

    public boolean isUploadFileToSignServerAndSign() {
        return uploadFileToSignServerAndSign;
    }

    public boolean isVerifyDigitalSignatureCert() {
        return verifyDigitalSignatureCert;
    }

    /**
     * A null source leaves this object unchanged. Collections, the map and nested objects are
     * assigned by reference, so both instances then share textNoteFonts, keyStores, imageStamps,
     * customMenus, menuOptions and the rest. autoFitPageOnSign, drawQuality, pageFit and
     * trackingUserLocation are not assigned here and keep this object's values.
     */
    public void merge(PDFSettings copyFrom) {
        if (null != copyFrom) {
            readOnly = copyFrom.isReadOnly();
            deleteLocalFile = copyFrom.isDeleteLocalFile();

            // Calling the source's isSecureAnnotations recomputes its flag from its own password.
            // The flag copied here therefore agrees with the password copied on the next line.
            secureAnnotations = copyFrom.isSecureAnnotations();
            annotationPassword = copyFrom.getAnnotationPassword();
            signaturePassword = copyFrom.getSignaturePassword();
            forceUploading = copyFrom.isForceUploading();
            showProgressDialogOnUploading = copyFrom.isShowProgressDialogOnUploading();
            warningOnCancelUploading = copyFrom.getWarningOnCancelUploading();
            viewPage = copyFrom.getViewPage();
            // Both values are copied straight across rather than through setCommentType. drawType
            // keeps the source's value instead of being derived again from the comment type.
            commentType = copyFrom.getCommentType();
            drawType = copyFrom.getDrawType();

            annotationColor = copyFrom.getAnnotationColorRes();
            annotationLineWidth = copyFrom.getAnnotationLineWidth();
            saveAnnotationOnViewTouch = copyFrom.isSaveAnnotationOnViewTouch();
            lazyLoadAnnotations = copyFrom.isLazyLoadAnnotations();
            promptUserToSaveSignature = copyFrom.isPromptUserToSaveSignature();
            callbackOnStampAdded = copyFrom.isCallbackOnStampAdded();
            hideActionButton = copyFrom.isHideActionButton();
            disableTextMode = copyFrom.isDisableTextMode();
            disableTextNote = copyFrom.isDisableTextNote();
            // Shares the source's list rather than copying it, so a later addTextNoteFonts on
            // either object changes both.
            textNoteFonts = copyFrom.getTextNoteFonts();

            enableSlideOut = copyFrom.isEnableSlideOut();
            enableSlideToViewAttachment = copyFrom.isEnableSlideToViewAttachment();
            slideOutWithAlert = copyFrom.isSlideOutWithAlert();
            enableEbenStylusPad = copyFrom.isEnableEbenStylusPad();
            shrinkAnnotationBoundsOnErase = copyFrom.isShrinkAnnotationBoundsOnErase();
            historicalStampsPreserved = copyFrom.isHistoricalStampsPreserved();

            verifyDigitalSignatureCert = copyFrom.isVerifyDigitalSignatureCert();
            omitSignatureDigestError = copyFrom.isOmitSignatureDigestError();
            hideSignatureOnBleedingArea = copyFrom.isHideSignatureOnBleedingArea();
            hidePenConfigOnCustomMenuEnabled = copyFrom.isHidePenConfigOnCustomMenuEnabled();
            interactiveSign = copyFrom.isInteractiveSign();

            digitalSignMode = copyFrom.isDigitalSignMode();
            highlightSignatures = copyFrom.isHighlightSignatures();
            signatureBackgroundHighlightColor = copyFrom.getSignatureBackgroundHighlightColor();
            signatureTitleHighlightColor = copyFrom.getSignatureTitleHighlightColor();

            // This shares the source list itself, not the read-only view returned by the getter.
            trustCertificateEntries = copyFrom.trustCertificateEntries;
            preloadPageToMemory = copyFrom.isPreloadPageToMemory();

            menuOptions = copyFrom.getMenuOptions();
            signatureAppearance = copyFrom.getSignatureAppearance();
            // Goes through the getter, so a null in the source arrives here as READ.
            viewMode = copyFrom.getViewMode();
            orientation = copyFrom.getOrientation();
            customAnnotationData = copyFrom.getCustomAnnotationData();
            customMenus = copyFrom.getCustomMenus();
            uiSpecification = copyFrom.getUiSpecification();
            watermark = copyFrom.getWatermark();

            signServer = copyFrom.getSignServer();
            keyStores = copyFrom.getKeyStores();
            imageStamps = copyFrom.getImageStamps();
            resourceServer = copyFrom.getResourceServer();
            uploadFileToSignServerAndSign = copyFrom.isUploadFileToSignServerAndSign();
            nightMode = copyFrom.isNightMode();
            hideNightModeMenu = copyFrom.isHideNightModeMenu();
            // The getter turns a null in the source into MULTI_PAGES, storing it in both objects.
            pageLayout = copyFrom.getPageLayout();
        }
    }

    /**
     * 设置批注的默认颜色
     * <p>
     * 传入的颜色值不会被使用，批注颜色会被设为 R.color.mosdk_black。
     * 使用 {@link #setAnnotationColorRes(int)} 设置颜色资源
     *
     * @param color 颜色值
     */
    @Deprecated
    public void setAnnotationColor(int color) {
        // The given color is ignored; the default color is set to black.
        setAnnotationColorRes(R.color.mosdk_black);
    }

    public void setAnnotationColorRes(int annotationColorRes) {
        this.annotationColor = annotationColorRes;
    }

    /**
     * Rounds to the nearest int before the int overload clamps. Example: 12.6 becomes 13, which is
     * inside the range and stays 13.
     */
    public void setAnnotationLineWidth(float annotationLineWidth) {
        setAnnotationLineWidth(Math.round(annotationLineWidth));
    }

    public void setAnnotationLineWidth(int annotationLineWidth) {
        // Clamps to 12..50. Example: 8 becomes max(12, 8) = 12, and 60 becomes min(60, 50) = 50.
        this.annotationLineWidth = Math.min(Math.max(12, annotationLineWidth), 50);
    }

    public void setAnnotationPassword(String password) {
        String trimmedPassword;
        // Null, empty and all-whitespace passwords all fall to the else branch. Example: "  abc "
        // is stored as "abc", while "   " trims to length 0 and becomes "".
        if (!TextUtils.isEmpty(password) && (trimmedPassword = password.trim()).length() > 0) {
            this.secureAnnotations = true;
            this.annotationPassword = trimmedPassword;
        }
        else {
            // secureAnnotations is not reset on this path, but isSecureAnnotations recomputes it
            // from the now-empty password the next time it is read.
            this.annotationPassword = "";
        }
    }

    /**
     * Writes the field directly, so unlike setAnnotationLineWidth the 12..50 clamp does not apply.
     */
    @Deprecated
    public void setAnnotationThickness(int annotationThickness) {
        this.annotationLineWidth = annotationThickness;
    }

    public void setAutoFitPageOnSign(boolean autoFitPageOnSign) {
        this.autoFitPageOnSign = autoFitPageOnSign;
    }

    public void setCallbackOnStampAdded(boolean invokeCallbackOnStampAdded) {
        this.callbackOnStampAdded = invokeCallbackOnStampAdded;
    }

    @Deprecated
    public void setCommentType(PDFCommentType commentType) {
        this.commentType = commentType;
        // USE_PEN maps to DEFAULT and every other non-null type maps to STYLUS. A null comment
        // type is stored but leaves drawType as it was.
        if (commentType != null) {
            // Detect draw type according to comment type.
            setDrawType(PDFCommentType.USE_PEN == commentType ? PDFDrawType.DEFAULT : PDFDrawType.STYLUS);
        }
    }

    public void setCustomAnnotationData(CustomFields customAnnotationData) {
        this.customAnnotationData = customAnnotationData;
    }

    public void setCustomMenus(Map<String, CustomMenu[]> customMenuArray) {
        this.customMenus = customMenuArray;
    }

    public void setDeleteLocalFile(boolean deleteLocalCopy) {
        this.deleteLocalFile = deleteLocalCopy;
    }

    public void setDisableTextMode(boolean disableTextMode) {
        this.disableTextMode = disableTextMode;
    }

    public void setDisableTextNote(boolean disableTextNote) {
        this.disableTextNote = disableTextNote;
    }

    public void setDrawQuality(int drawQuality) {
        this.drawQuality = drawQuality;
    }

    public void setDrawType(PDFDrawType drawType) {
        this.drawType = drawType;
    }

    @Deprecated
    public void setEnableEbenStylusPad(boolean enableEbenStylusPad) {
        this.enableEbenStylusPad = enableEbenStylusPad;
    }

    @Deprecated
    public void setEnableSlideOut(boolean enableSlideOut) {
        this.enableSlideOut = enableSlideOut;
    }

    @Deprecated
    public void setEnableSlideToViewAttachment(boolean enableSlideToViewAttachment) {
        this.enableSlideToViewAttachment = enableSlideToViewAttachment;
    }

    @Deprecated
    public void setForceUploading(boolean forceUploading) {
        this.forceUploading = forceUploading;
    }

    @Deprecated
    public void setHideActionButton(boolean hideActionButton) {
        this.hideActionButton = hideActionButton;
    }

    public void setHideNightModeMenu(boolean hideNightModeMenu) {
        this.hideNightModeMenu = hideNightModeMenu;
    }

    public void setHidePenConfigOnCustomMenuEnabled(boolean hidePenConfigOnCustomMenuEnabled) {
        this.hidePenConfigOnCustomMenuEnabled = hidePenConfigOnCustomMenuEnabled;
    }

    public void setHideSignatureOnBleedingArea(boolean hideSignatureOnBleedingArea) {
        this.hideSignatureOnBleedingArea = hideSignatureOnBleedingArea;
    }

    public void setHighlightSignatures(boolean highlightSig) {
        this.highlightSignatures = highlightSig;
    }

    public void setHistoricalStampsPreserved(boolean historicalStampsPreserved) {
        this.historicalStampsPreserved = historicalStampsPreserved;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list show up here.
     */
    public void setImageStamps(List<ImageStamp> imageStampList) {
        this.imageStamps = imageStampList;
    }

    public void setInteractiveSign(boolean interactiveSign) {
        this.interactiveSign = interactiveSign;
    }

    public void setLazyLoadAnnotations(boolean lazyLoadAnnotations) {
        this.lazyLoadAnnotations = lazyLoadAnnotations;
    }

    public void setMenuOptions(PDFMenuOptions menuOptions) {
        this.menuOptions = menuOptions;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setOmitSignatureDigestError(boolean mOmitSignaturesDigestError) {
        this.omitSignatureDigestError = mOmitSignaturesDigestError;
    }

    public void setOrientation(PDFPageOrientation orientation) {
        this.orientation = orientation;
    }

    public void setPageFit(PDFPageFit pageFit) {
        // Null becomes AUTO, so this setter never stores null. The parcel can still restore a null
        // from a -1 ordinal.
        this.pageFit = pageFit == null ? PDFPageFit.AUTO : pageFit;
    }

    public void setPageLayout(PDFPageLayout pageLayout) {
        // Null becomes MULTI_PAGES, the same default getPageLayout repairs to.
        this.pageLayout = pageLayout == null ? PDFPageLayout.MULTI_PAGES : pageLayout;
    }

    public void setPreloadPageToMemory(boolean preloadPageToMemory) {
        this.preloadPageToMemory = preloadPageToMemory;
    }

    public void setPromptUserToSaveSignature(boolean promptUserAfterSign) {
        this.promptUserToSaveSignature = promptUserAfterSign;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setResourceServer(String resourceServer) {
        this.resourceServer = resourceServer;
    }

    @Deprecated
    public void setSaveAnnotationOnViewTouch(boolean saveAnnotationOnTouch) {
        this.saveAnnotationOnViewTouch = saveAnnotationOnTouch;
    }

    /**
     * Only lasts until isSecureAnnotations next runs, because that call rewrites the field from
     * annotationPassword.
     */
    public void setSecureAnnotations(boolean secureAnnotations) {
        this.secureAnnotations = secureAnnotations;
    }

    public void setShowProgressDialogOnUploading(boolean showProgressDialogOnUploading) {
        this.showProgressDialogOnUploading = showProgressDialogOnUploading;
    }

    public void setShrinkAnnotationBoundsOnErase(boolean shrinkAnnotationBoundsOnErase) {
        this.shrinkAnnotationBoundsOnErase = shrinkAnnotationBoundsOnErase;
    }

    public void setSignServer(SignServer signServer) {
        this.signServer = signServer;
    }

    public void setSignatureAppearance(
            PDFDigitalSignatureAppearance signatureAppearance) {
        this.signatureAppearance = signatureAppearance;
    }

    public void setSignatureBackgroundHighlightColor(int signatureBackgroundHighlightColor) {
        this.signatureBackgroundHighlightColor = signatureBackgroundHighlightColor;
    }

    public void setSignaturePassword(String signaturePassword) {
        // Null becomes "". Unlike setAnnotationPassword, the value is not trimmed, so a
        // whitespace-only password counts as secure.
        this.signaturePassword = null == signaturePassword ? "" : signaturePassword;
    }

    public void setSignatureTitleHighlightColor(int signatureTitleHighlightColor) {
        this.signatureTitleHighlightColor = signatureTitleHighlightColor;
    }

    public void setSlideOutWithAlert(boolean slideOutWithAlert) {
        this.slideOutWithAlert = slideOutWithAlert;
    }

    public void setTextNoteFonts(List<FontFile> textNoteFontFiles) {
        this.textNoteFonts = textNoteFontFiles;
    }

    public void setTrackingUserLocation(boolean trackingUserLocation) {
        this.trackingUserLocation = trackingUserLocation;
    }

    public void setUiSpecification(PDFUISpecification uiSpecification) {
        this.uiSpecification = uiSpecification;
    }

    public void setUploadFileToSignServerAndSign(boolean uploadFileToSignServerAndSign) {
        this.uploadFileToSignServerAndSign = uploadFileToSignServerAndSign;
    }

    public void setVerifyDigitalSignatureCert(boolean verifyCert) {
        this.verifyDigitalSignatureCert = verifyCert;
    }

    public void setViewMode(PDFViewMode viewMode) {
        // Null is stored as given. getViewMode reports READ for it, and writeToParcel writes -1.
        this.viewMode = viewMode;
    }

    public void setViewPage(int viewPage) {
        // Negative pages become 0. Example: -3 becomes max(0, -3) = 0.
        this.viewPage = Math.max(0, viewPage);
    }

    public void setWarningOnCancelUploading(String warningOnCancelUploading) {
        this.warningOnCancelUploading = warningOnCancelUploading;
    }

    public void setWatermark(PDFWatermark watermark) {
        this.watermark = watermark;
    }

    public int describeContents() {
        // Zero tells Android the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Every value is written in a fixed order that the Parcel constructor reads back in the same
     * order. Adding, removing or moving a write without the matching read shifts every later
     * field. Booleans go as one byte, 1 or 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.annotationColor);
        dest.writeInt(this.annotationLineWidth);
        dest.writeString(this.annotationPassword);
        dest.writeByte((byte) (this.autoFitPageOnSign ? 1 : 0));
        dest.writeByte((byte) (this.callbackOnStampAdded ? 1 : 0));
        // Enums travel as ordinals, with -1 for null. Reordering or inserting constants in these
        // enums changes what an already-written ordinal decodes to.
        dest.writeInt(null == this.commentType ? -1 : this.commentType.ordinal());
        dest.writeParcelable(this.customAnnotationData, flags);
        // Writes the entry count first, then a key and its typed array for each entry, so the
        // reader knows how many pairs follow. No ordering is needed because every key is written.
        dest.writeInt(this.customMenus.size());
        for (Map.Entry<String, CustomMenu[]> entry : customMenus.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeTypedArray(entry.getValue(), flags);
        }
        dest.writeByte((byte) (this.deleteLocalFile ? 1 : 0));
        dest.writeByte((byte) (this.disableTextMode ? 1 : 0));
        dest.writeByte((byte) (this.disableTextNote ? 1 : 0));
        dest.writeTypedList(this.textNoteFonts);
        dest.writeInt(this.drawQuality);
        dest.writeInt(null == this.drawType ? -1 : this.drawType.ordinal());
        dest.writeByte((byte) (this.enableEbenStylusPad ? 1 : 0));
        dest.writeByte((byte) (this.shrinkAnnotationBoundsOnErase ? 1 : 0));
        dest.writeByte((byte) (this.enableSlideOut ? 1 : 0));
        dest.writeByte((byte) (this.enableSlideToViewAttachment ? 1 : 0));
        dest.writeByte((byte) (this.forceUploading ? 1 : 0));
        dest.writeByte((byte) (this.hideActionButton ? 1 : 0));
        dest.writeByte((byte) (this.highlightSignatures ? 1 : 0));
        dest.writeByte((byte) (this.historicalStampsPreserved ? 1 : 0));
        dest.writeByte((byte) (this.interactiveSign ? 1 : 0));
        dest.writeByte((byte) (this.digitalSignMode ? 1 : 0));
        dest.writeTypedList(this.keyStores);
        dest.writeTypedList(this.imageStamps);
        dest.writeByte((byte) (this.lazyLoadAnnotations ? 1 : 0));
        dest.writeParcelable(this.menuOptions, flags);
        dest.writeInt(null == this.orientation ? -1 : this.orientation.ordinal());
        dest.writeInt(null == this.pageFit ? -1 : this.pageFit.ordinal());
        dest.writeByte((byte) (this.preloadPageToMemory ? 1 : 0));
        dest.writeByte((byte) (this.promptUserToSaveSignature ? 1 : 0));
        dest.writeByte((byte) (this.readOnly ? 1 : 0));
        dest.writeByte((byte) (this.saveAnnotationOnViewTouch ? 1 : 0));
        dest.writeByte((byte) (this.secureAnnotations ? 1 : 0));
        dest.writeByte((byte) (this.showProgressDialogOnUploading ? 1 : 0));
        dest.writeString(this.resourceServer);
        dest.writeParcelable(this.signServer, flags);
        dest.writeByte((byte) (this.uploadFileToSignServerAndSign ? 1 : 0));
        dest.writeParcelable(this.signatureAppearance, flags);
        dest.writeInt(this.signatureBackgroundHighlightColor);
        dest.writeString(this.signaturePassword);
        dest.writeInt(this.signatureTitleHighlightColor);
        dest.writeByte((byte) (this.slideOutWithAlert ? 1 : 0));
        dest.writeByte((byte) (this.trackingUserLocation ? 1 : 0));
        dest.writeTypedList(this.trustCertificateEntries);
        dest.writeParcelable(this.uiSpecification, flags);
        dest.writeByte((byte) (this.verifyDigitalSignatureCert ? 1 : 0));
        dest.writeByte((byte) (this.omitSignatureDigestError ? 1 : 0));
        dest.writeByte((byte) (this.hideSignatureOnBleedingArea ? 1 : 0));
        dest.writeByte((byte) (this.hidePenConfigOnCustomMenuEnabled ? 1 : 0));
        dest.writeInt(null == this.viewMode ? -1 : this.viewMode.ordinal());
        dest.writeInt(this.viewPage);
        dest.writeString(this.warningOnCancelUploading);
        dest.writeParcelable(this.watermark, flags);
        dest.writeByte((byte) (this.nightMode ? 1 : 0));
        dest.writeByte((byte) (this.hideNightModeMenu ? 1 : 0));
        // Last field written. New fields appended after it must also be read after the page layout
        // in the Parcel constructor.
        dest.writeInt(null == this.pageLayout ? -1 : this.pageLayout.ordinal());
    }

    /**
     * Field initializers run before this body and are then overwritten. Values are assigned
     * directly, so setter rules such as the line-width clamp or null-to-default replacement are
     * not reapplied.
     */
    protected PDFSettings(Parcel in) {
        this.annotationColor = in.readInt();
        this.annotationLineWidth = in.readInt();
        this.annotationPassword = in.readString();
        this.autoFitPageOnSign = in.readByte() != 0;
        this.callbackOnStampAdded = in.readByte() != 0;
        int tmpCommentType = in.readInt();
        // -1 restores null. Any other value indexes values(), so an ordinal outside the current
        // enum's range throws ArrayIndexOutOfBoundsException.
        this.commentType = tmpCommentType == -1 ? null : PDFCommentType.values()[tmpCommentType];
        this.customAnnotationData = in.readParcelable(CustomFields.class.getClassLoader());
        int customMenusSize = in.readInt();
        // Presizes the map with the written count, then reads exactly that many key and array
        // pairs, mirroring the loop in writeToParcel.
        this.customMenus = new HashMap<>(customMenusSize);
        for (int i = 0; i < customMenusSize; i++) {
            String key = in.readString();
            CustomMenu[] args = in.createTypedArray(CustomMenu.CREATOR);
            this.customMenus.put(key, args);
        }
        this.deleteLocalFile = in.readByte() != 0;
        this.disableTextMode = in.readByte() != 0;
        this.disableTextNote = in.readByte() != 0;
        // Each list is rebuilt as a new ArrayList from its element type's CREATOR, so the reader
        // holds its own list rather than the writer's.
        this.textNoteFonts = in.createTypedArrayList(FontFile.CREATOR);
        this.drawQuality = in.readInt();
        int tmpDrawType = in.readInt();
        this.drawType = tmpDrawType == -1 ? null : PDFDrawType.values()[tmpDrawType];
        this.enableEbenStylusPad = in.readByte() != 0;
        this.shrinkAnnotationBoundsOnErase = in.readByte() != 0;
        this.enableSlideOut = in.readByte() != 0;
        this.enableSlideToViewAttachment = in.readByte() != 0;
        this.forceUploading = in.readByte() != 0;
        this.hideActionButton = in.readByte() != 0;
        this.highlightSignatures = in.readByte() != 0;
        this.historicalStampsPreserved = in.readByte() != 0;
        this.interactiveSign = in.readByte() != 0;
        this.digitalSignMode = in.readByte() != 0;
        this.keyStores = in.createTypedArrayList(UserKeyStore.CREATOR);
        this.imageStamps = in.createTypedArrayList(ImageStamp.CREATOR);
        this.lazyLoadAnnotations = in.readByte() != 0;
        this.menuOptions = in.readParcelable(PDFMenuOptions.class.getClassLoader());
        int tmpOrientation = in.readInt();
        this.orientation = tmpOrientation == -1 ? null : PDFPageOrientation.values()[tmpOrientation];
        int tmpPageFit = in.readInt();
        this.pageFit = tmpPageFit == -1 ? null : PDFPageFit.values()[tmpPageFit];
        this.preloadPageToMemory = in.readByte() != 0;
        this.promptUserToSaveSignature = in.readByte() != 0;
        this.readOnly = in.readByte() != 0;
        this.saveAnnotationOnViewTouch = in.readByte() != 0;
        this.secureAnnotations = in.readByte() != 0;
        this.showProgressDialogOnUploading = in.readByte() != 0;
        this.resourceServer = in.readString();
        this.signServer = in.readParcelable(SignServer.class.getClassLoader());
        this.uploadFileToSignServerAndSign = in.readByte() != 0;
        this.signatureAppearance = in.readParcelable(
                PDFDigitalSignatureAppearance.class.getClassLoader());
        this.signatureBackgroundHighlightColor = in.readInt();
        this.signaturePassword = in.readString();
        this.signatureTitleHighlightColor = in.readInt();
        this.slideOutWithAlert = in.readByte() != 0;
        this.trackingUserLocation = in.readByte() != 0;
        this.trustCertificateEntries = in.createTypedArrayList(TrustCertificateEntry.CREATOR);
        this.uiSpecification = in.readParcelable(PDFUISpecification.class.getClassLoader());
        this.verifyDigitalSignatureCert = in.readByte() != 0;
        this.omitSignatureDigestError = in.readByte() != 0;
        this.hideSignatureOnBleedingArea = in.readByte() != 0;
        this.hidePenConfigOnCustomMenuEnabled = in.readByte() != 0;
        int tmpViewMode = in.readInt();
        this.viewMode = tmpViewMode == -1 ? null : PDFViewMode.values()[tmpViewMode];
        this.viewPage = in.readInt();
        this.warningOnCancelUploading = in.readString();
        this.watermark = in.readParcelable(PDFWatermark.class.getClassLoader());
        this.nightMode = in.readByte() != 0;
        this.hideNightModeMenu = in.readByte() != 0;
        int tmpPageLayout = in.readInt();
        // May leave pageLayout null, which getPageLayout later replaces with MULTI_PAGES.
        this.pageLayout = tmpPageLayout == -1 ? null : PDFPageLayout.values()[tmpPageLayout];
    }
}
